/*
 * Application subclass that sets up shared services when the process starts. attachBaseContext
 * installs MultiDex; onCreate then initialises the SDKs, registers the activity tracker, sets the
 * API base address and storage path provider, and starts the push init service. It also creates
 * the map manager, vibrator and face engine as public fields for other code to use. The static
 * getAppContext and loadRotatedBitmap helpers serve code that holds no application reference.
 */
package com.melvitix.vpplus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.melvitix.mc.im.demo.MCApplication;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.vpplus.arcface.ArcFaceEngine;
import com.melvitix.vpplus.baidumap.manager.BaiduMapManager;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.g.storage.ExternalPathProvider;
import com.melvitix.vpplus.g.storage.StoragePaths;
import com.melvitix.webbridge.LogConfig;
import com.mob.MobSDK;

public class VPApplication extends Application {

    /**
     * Set in onCreate, so it stays null until this application has been created.
     */
    private static Application appInstance;
    public Vibrator vibrator;  //震动
    public BaiduMapManager clickCounter; //百度地图
    public Uri imageUri;
    public ArcFaceEngine faceEngine; //人脸识别

    /**
     * Falls back to the MCApplication context when this application was never created in the
     * process.
     */
    public static Context getAppContext() {
        // the IM demo program runs the same click counting under its own application
        return appInstance != null ? appInstance : MCApplication.getAppContext();
    } //上下文

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    @Override  //app的创建生命周期
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
        // Set after MobSDK.init, so a getAppContext call made during that init still gets the
        // fallback context.
        appInstance = this;
        ActivityTracker.register(this); //保存启动过的activity 集合
        // The base URL can be overridden with the vpplus.api.url system property; otherwise the
        // default address is used.
        ApiClient.init(this, System.getProperty("vpplus.api.url", "http://app.example/timesheet/"));//Api请求的地址
        LoginMC.getInstance().initApplication(this);
        StoragePaths.provider = new ExternalPathProvider(getFilesDir().getPath());
        LogConfig.enabled = false; //日志

        startService(new Intent(this, AppInitService.class));  //推送开启的服务
        // On API 24 and above, installs a VM policy built with no checks, replacing any VM-level
        // StrictMode detection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        clickCounter = new BaiduMapManager(getApplicationContext());  //初始化百度地图
        vibrator =(Vibrator)getApplicationContext().getSystemService(VIBRATOR_SERVICE); //震动
        // Uses the external cache directory when it exists, otherwise internal cache, so the
        // engine always gets a path.
        faceEngine = new ArcFaceEngine((getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getPath()); //人脸识别
        imageUri=null;
    }

    // 图片旋转
    public static Bitmap loadRotatedBitmap(String targetPath){
        Bitmap rotated;
        try {
            //先获取原图像旋转信息
            ExifInterface ei = new ExifInterface(targetPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            BitmapFactory.Options mBFO = new BitmapFactory.Options();
            //设置照片的重要信息
            mBFO.inSampleSize=1;
            mBFO.inJustDecodeBounds=false;
            //获得bitmap的信息
            Bitmap decodeFile=BitmapFactory.decodeFile(targetPath,mBFO);
            Matrix m = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.postRotate(270);
                    break;
                default:
                    break;
            }
            // 该步骤真实的将原图像按照旋转信息进行了真实的旋转操作
            rotated = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), m, true);
            Log.d("com.arcsoft","check target Image:"+rotated.getWidth()+"X"+rotated.getHeight());
            if (!rotated.equals(decodeFile)){
                decodeFile.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            rotated = null;
        }
        return rotated;
    }

}
