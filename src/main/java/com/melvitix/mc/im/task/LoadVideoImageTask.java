package com.melvitix.mc.im.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.mc.im.tools.ImageCache;

/**
 * Loads the thumbnail of a video message off the UI thread. Parameters, in order: local thumbnail
 * path, thumbnail url, ImageView, Activity, MCMessage, ChatAdapter (not used), the video player class. A
 * missing thumbnail is downloaded first; a tap on the shown thumbnail plays the video.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
    private String localThumb;
    private String thumbnailUrl;
    private ImageView imageView;
    private Activity activity;
    private MCMessage message;
    private Class showVideoClass;

    @Override
    protected Bitmap doInBackground(Object... args) {
        localThumb = (String) args[0];
        thumbnailUrl = (String) args[1];
        imageView = (ImageView) args[2];
        activity = (Activity) args[3];
        message = (MCMessage) args[4];
        showVideoClass = (Class) args[6];
        return LoadImageTask.loadThumbnail(activity, localThumb, thumbnailUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageCache.getInstance().put(localThumb, bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                Intent intent = new Intent(activity, showVideoClass);
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                activity.startActivity(intent);
            }
        });
    }
}
