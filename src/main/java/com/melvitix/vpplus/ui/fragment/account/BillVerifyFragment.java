/*
 * Lets the user photograph a bill or pick a bill image, uploads it for recognition and lists the
 * answers that come back. A button click is wrapped in a BillVerifyClickClosure and handed to
 * ClickCounter, and the button logic in onButtonClicked asks for permissions and then starts
 * either the camera or an image picker. For the camera, createImageFile supplies the output file.
 * onActivityResult turns a picked image into a file path (through queryDataColumn for content
 * URIs), scales and JPEG-encodes the image, posts it as Base64 to InvoiceIdentity.json and fills
 * recyclerView from the reply. imagePath links the two halves: createImageFile sets it for the
 * camera, onActivityResult sets it for the album, and the upload reads it.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.event.ErrorEvent;
import com.melvitix.vpplus.event.LogoutEvent;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.common.ApiClient.StringCallback;
import com.melvitix.vpplus.g.image.BitmapSampler;
import com.melvitix.vpplus.ui.adapter.UploadPhotoAdapter;
import com.melvitix.vpplus.ui.dialog.MessageDialog;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 票据验证
 */
public class BillVerifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 拍照
     */
    private Button takePhotoButton;

    /**
     * 从相册选择
     */
    private Button albumButton;


    /**
     * 图片路径
     */
    private String imagePath;

    /**
     * Output URI handed to the camera, or the URI returned by the picker; the upload itself works
     * only from imagePath.
     */
    Uri imageUri;

    /**
     * Lists the recognition answers, one row per item; it is emptied on every button click.
     */
    RecyclerView recyclerView;

    /**
     * 创建实例
     */
    public static BillVerifyFragment newInstance() {
        Bundle args = new Bundle();
        BillVerifyFragment fragment = new BillVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceStatus) {
        super.onViewCreated(view, savedInstanceStatus);
        setTitle("验证票据");
        takePhotoButton = (Button) findView(R.id.take_photo);
        albumButton = (Button) findView(R.id.sel_album);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//这里用线性显示 类似于listview
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));//添加分割线
        // Both buttons share onClick; onButtonClicked tells them apart by view id.
        takePhotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    /**
     * Index 0 (camera) and index 1 (storage) are requested one at a time with codes 100 and 101;
     * the camera path needs both, the album path only index 1.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onClick(View v) {
        // Packs this fragment, the view and a join point for this call into a closure and hands it
        // to ClickCounter; the button logic itself is in onButtonClicked, which the closure's run
        // calls.
        ClickCounter.getInstance().countViewClick(new BillVerifyClickClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    private static final JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Builds the static join point describing onClick's signature once, at class load; every
        // click reuses it in makeJP.
        Factory factory = new Factory("BillVerifyFragment.java", BillVerifyFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.BillVerifyFragment", "android.view.View", "v", "", "void"), 107);
    }

    static final void onButtonClicked(final BillVerifyFragment fragment, View v) {
        // Drops the previous result list before a new image is chosen, so old answers are not
        // shown next to the next upload.
        fragment.recyclerView.setAdapter(null);
        switch (v.getId()) {
            case R.id.take_photo://拍照
                // Storage permission is requested only inside the camera-granted callback, so the
                // camera opens only when both are granted; refusing either one shows its own
                // toast.
                fragment.activity.requestPermission(100, PERMISSIONS[0], new Runnable() {
                    @Override
                    public void run() {
                        fragment.activity.requestPermission(101, PERMISSIONS[1], new Runnable() {
                            @Override
                            public void run() {
                                //创建intent对象
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                //创建临时文件
                                File tempFile = fragment.createImageFile();
                                // createImageFile returns null when the temp file cannot be
                                // created, and the camera is not started without a target file.
                                if (tempFile == null) {
                                    fragment.showToast("不能打开相机");
                                    return;
                                }
                                //获取拍照得到的图片的Uri
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配7.0
                                    fragment.imageUri = FileProvider.getUriForFile(fragment.getActivity(), "com.melvitix.vpplus.FileProvider", tempFile);
                                } else {
                                    fragment.imageUri = Uri.fromFile(tempFile);
                                }
                                // With EXTRA_OUTPUT the camera writes the full image to this URI
                                // instead of returning a thumbnail, and onActivityResult later
                                // reads that file through imagePath.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
                                //打开照相机
                                fragment.startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                fragment.showToast("访问存储权限不足");//此处是用户拒绝的回调函数
                            }
                        });
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        fragment.showToast("不能打开相机");//此处是用户拒绝的回调函数
                    }
                });
                break;
            case R.id.sel_album://相册

                // Browsing images needs only the storage permission.
                fragment.activity.requestPermission(101, PERMISSIONS[1], new Runnable() {
                    @Override
                    public void run() {
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        fragment.startActivityForResult(photoPickerIntent, REQUEST_ALBUM);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        fragment.showToast("相册不能打开");//此处是用户拒绝的回调函数
                    }
                });
                break;
        }

    }

    /**
     * Request codes that onActivityResult compares against to tell a picker result from a camera
     * result.
     */
    private static final int REQUEST_CAMERA = 1;//照相
    private static final int REQUEST_ALBUM = 2;//相册

    //拼装照片的文件名 并获取照片路径
    final File createImageFile() {
        File localFile;
        String pictureFile;
        // Uses the external storage root when it is mounted, otherwise the download cache
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            localFile = Environment.getExternalStorageDirectory();
        } else {
            localFile = Environment.getDownloadCacheDirectory();
        }
        File imageFile = null;
        try {
            //以当前时间为文件的名称
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = "PNG_" + formatter.format(new Date()) + "_";
            //创建临时文件
            imageFile = File.createTempFile(currentDateandTime, ".png", localFile);
            pictureFile = imageFile.getAbsolutePath();
            // Records the path the camera will write to; the upload in onActivityResult reads it
            // from here.
            imagePath = pictureFile;
        } catch (IOException e) {
            // On failure imageFile stays null and imagePath keeps its earlier value; the caller
            // checks for null.
            e.printStackTrace();
        }
        return imageFile;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_verify_bill;
    }

    //返回图片后自动调用
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Cancelled results do nothing. For REQUEST_CAMERA nothing is resolved here: the upload
        // below uses the imagePath that createImageFile set.
        if (resCode == Activity.RESULT_OK) {
            if (reqCode == REQUEST_ALBUM) {
                if (data == null) {
                    Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_SHORT).show();
                } else {//直接返回了图片文件的uri类型
                    imageUri = data.getData();

                    if (imageUri == null) {
                        Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_LONG).show();
                    } else {//经过处理返回真实路径
                        imageUri = data.getData();
                        // Cleared first, so a URI that cannot be resolved leaves it null and the
                        // upload below ends in the invalid-image message instead of resending an
                        // older image.
                        imagePath = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // For Kitkat
                            Uri uri = data.getData();
                            // Document URIs from the system picker carry a document id, which has
                            // to be mapped to a media or download row before the DATA column can
                            // be read.
                            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                                String docId = DocumentsContract.getDocumentId(uri);
                                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                    // Media document ids look like image:42; the part after the
                                    // colon is the row id, giving the selection _id=42.
                                    String id = docId.split(":")[1]; // 解析出数字格式的id
                                    String selection = MediaStore.Images.Media._ID + "=" + id;
                                    imagePath = queryDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                                    try {
                                        // Download document ids are numeric and are appended to
                                        // the public downloads URI; a non-numeric id leaves
                                        // imagePath null.
                                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                                        imagePath = queryDataColumn(contentUri, null);
                                    } catch (NumberFormatException e) {
                                        imagePath = null;
                                    }
                                }
                            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                                // Plain content URIs are queried directly; file URIs already hold
                                // the path.
                                imagePath = queryDataColumn(uri, null);
                            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                                imagePath = uri.getPath();
                            }
                        } else {// 4.4以下下系统调用方法
                            // Before 4.4 the returned URI is queried directly, with no document-id
                            // step.
                            imagePath = queryDataColumn(data.getData(), null);
                        }
                    }
                }
            }
            try {
                final Dialog dialog = DialogUtil.createLoadingDialog(getActivity(), "加载中,请稍后...");
                // The user cannot dismiss the loading dialog; it is cancelled only in the inner
                // catch, in callback or in onError.
                dialog.setCancelable(false);
                dialog.show();
                JSONObject json = null;
                try {
                    // Keeps the text after the last slash, so /storage/x/PNG_a.png gives
                    // PNG_a.png; a null imagePath throws here and ends in the invalid-image
                    // message.
                    final String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    String picPath = imagePath;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode reads only the dimensions into opts, so BitmapSampler can
                    // pick a sample size from opts before any pixels are loaded; the second decode
                    // then loads a reduced bitmap.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picPath, opts);
                    opts.inSampleSize = BitmapSampler.calculateInSampleSize(opts);
                    opts.inJustDecodeBounds = false;
                    Bitmap upload = BitmapFactory.decodeFile(picPath, opts);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 80, whatever its source format
                    // was.
                    upload.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] buffer = baos.toByteArray();
                    // NO_WRAP keeps the Base64 text on one line inside the JSON string.
                    String str = new String(Base64.encode(buffer, Base64.NO_WRAP));
                    json = new JSONObject();
                    json.put("fileName", fileName);
                    json.put("file", str);
                } catch (Exception e) {
                    // Any decode or encode failure, including a null bitmap from an unreadable
                    // file, cancels the dialog and is rethrown, so the outer catch shows the
                    // invalid-image message.
                    dialog.cancel();
                    throw new Exception("请选择合法的图片");
                }

                // Sends fileName and the Base64 image; the reply arrives in callback, or onError
                // is called on a network failure.
                ApiClient.postText("InvoiceIdentity.json", json.toString(), new StringCallback() {
                    @Override
                    public void callback(String result) {
                        String text = result;
                        dialog.cancel();
                        try {
                            JSONObject json = new JSONObject(text);

                            String errmsg = json.optString("errmsg");
                            String errcode = json.optString("errcode");
                            // errcode 0, or the image-not-recognised message, is shown in a single
                            // message dialog with no list; any other reply treats errmsg as the
                            // answers.
                            if ("0".equals(errcode) || "图片未被识别!请重新上传!".equals(errmsg)) {
                                MessageDialog md = MessageDialog.createSingleButton(activity);
                                md.message = errmsg;
                                md.show();
                                return;
                            }
                            // Answers are separated by the Chinese enumeration comma, so A、B、C
                            // gives three rows in the adapter.
                            String[] answers = errmsg.split("、");
                            final UploadPhotoAdapter adapter = new UploadPhotoAdapter(Arrays.asList(answers));
                            // 设置适配器
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not a JSON object gets a generic server-error
                            // message.
                            MessageDialog md = MessageDialog.createSingleButton(activity);
                            md.message = "服务器返回数据错误,请稍后重试";
                            md.show();
                        }
                    }

                    @Override
                    public boolean onError(Throwable t) {
                        dialog.cancel();
                        String msg = null;
                        // A timeout posts a LogoutEvent and an ErrorEvent over EventBus instead of
                        // showing a dialog here.
                        if (t instanceof SocketTimeoutException) {
                            EventBus.getDefault().post(new LogoutEvent());
                            EventBus.getDefault().post(new ErrorEvent("连接超时,请检查网络设置后重试"));
                            return false;
                        } else if (t instanceof ConnectException) {
                            msg = "无法连接到服务器，请稍后重试";
                        } else {
                            // An empty message gives the generic network text; a message
                            // containing EACCES or Permission gives the blocked-network text; any
                            // other message is shown as it is.
                            msg = (TextUtils.isEmpty(t.getMessage())) ? "网络连接错误,请检查网络设置后重试" : (t.getMessage().contains("EACCES") || t.getMessage().contains("Permission")) ? "应用被禁止联网,请检查您的权限设置." : t.getMessage();
                        }
                        MessageDialog md = MessageDialog.createSingleButton(activity);
                        md.message = msg;
                        md.show();
                        return false;
                    }
                });
            } catch (Exception e) {
                // Reached when the image could not be decoded or encoded; the inner catch has
                // already cancelled the loading dialog.
                MessageDialog md = MessageDialog.createSingleButton(context);
                md.message = "请选择合法的图片";
                md.show();
            }
        }
    }

    //查找图片路径
    private String queryDataColumn(Uri data, final String selection) {
        String imagePath = null;
        // Queries all columns with the given selection, but reads only the DATA column of the
        // first row.
        Cursor cursor = getActivity().getContentResolver().query(data, null, selection, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Returns null when the cursor is null, when the DATA column is absent or when there
            // are no rows.
            if (index >= 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(index);
            }
            cursor.close();
        }
        return imagePath;
    }
}
