/*
 * Loads a local image file as a scaled bitmap in the background and shows it in a PhotoView,
 * switching a progress bar during the load. onPreExecute reads the file's rotation degree on the
 * UI thread and shows the progress bar only when that degree is non-zero. doInBackground decodes
 * the file scaled to the given width and height. onPostExecute hides the bar, caches a successful
 * bitmap under the file path, and otherwise shows a bundled placeholder.
 */
package com.melvitix.mc.im.demo.imlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.melvitix.mc.im.photoview.PhotoView;
import com.melvitix.mc.im.tools.ImageCache;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.imdemo_v2.R;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private String               path;
    private Context              context;
    private PhotoView            photoView;
    private ProgressBar          pb;
    private int                  width;
    private int                  height;

    public LoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar pb,
                               int width, int height) {
        super();
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.pb = pb;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Returns null when decoding fails, which sends onPostExecute to its placeholder branch.
        return MediaUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        pb.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            // The cache key is the file path, so later views of the same file can find it there.
            ImageCache.getInstance().put(path, bitmap);
        } else {
            // The placeholder is not cached, so a failed path is decoded again on the next
            // attempt.
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.mc_signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A degree of 0 means no rotation; the photo view is then shown at once and the bar stays
        // hidden.
        int degree = MediaUtils.readPictureDegree(path);
        if (degree != 0) {
            pb.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }
}
