package com.melvitix.mc.im.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.message.FileMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.tools.ImageCache;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.MediaUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Loads a chat image thumbnail off the UI thread. Parameters, in order: thumbnail path, local
 * full-size path, remote url, ChatType (not used), ImageView, Context, MCMessage, the full-size viewer class.
 * A thumbnail that is not on disk is downloaded from the remote url first. The shown bitmap is
 * cached under the thumbnail path, and a tap opens the viewer.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    private String thumbnailPath;
    private String localFullSizePath;
    private String remotePath;
    private ImageView imageView;
    private Context context;
    private MCMessage message;
    private Class showBigImageClass;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        imageView = (ImageView) args[4];
        context = (Context) args[5];
        message = (MCMessage) args[6];
        showBigImageClass = (Class) args[7];
        return loadThumbnail(context, thumbnailPath, remotePath);
    }

    /**
     * Downloads the thumbnail at path from url when it is not on disk, then decodes it; null while
     * it is still missing. LoadVideoImageTask loads its thumbnails the same way.
     */
    static Bitmap loadThumbnail(Context context, String path, String url) {
        if (!new File(path).exists() && url != null) {
            new HttpFileManager(context, MCConfig.getInstance().getStorageUrl()).downloadFile(url, path,
                    new HashMap<String, String>(), new HttpFileCallback() {
                        @Override
                        public void onError(String error) {
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onSuccess(String successInfo) {
                        }
                    });
        }
        if (new File(path).exists()) {
            return MediaUtils.decodeScaleImage(path, 160, 160);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageCache.getInstance().put(thumbnailPath, bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, showBigImageClass);
                if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                    intent.putExtra("uri", Uri.fromFile(new File(localFullSizePath)));
                } else {
                    intent.putExtra("secret", ((FileMessageBody) message.getBody()).getSecret());
                    intent.putExtra("remotepath", remotePath);
                    intent.putExtra("filename", ((FileMessageBody) message.getBody()).getFileName());
                }
                ((Activity) context).startActivityForResult(intent, 10);
            }
        });
    }
}
