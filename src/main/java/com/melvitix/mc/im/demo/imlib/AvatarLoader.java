/*
 * Shows user avatars in ImageViews by trying three sources in order: an in-memory BitmapCache, a
 * file in the local avatar folder, and finally a background download. showAvatar,
 * showAddressBookAvatar and getAvatarBitmap all build a URL from a configured base plus the avatar
 * name, tag the view with that URL and call loadAvatar. loadAvatar returns a bitmap at once when
 * it is cached, local or a default name; otherwise it returns null and a pooled worker downloads
 * the image. The worker posts the image to a Handler on the calling thread, and the callback sets
 * it only if the view still carries the same tag.
 */
package com.melvitix.mc.im.demo.imlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.avatar.BitmapCache;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * download Avatar file.
 */
public class AvatarLoader {

    /**
     * Keyed by file name, not full URL, so two URLs that end in the same name after the last "="
     * share one entry.
     */
    private BitmapCache bitmapCache;
    /**
     * Caps concurrent downloads at 5; further requests wait in the executor's queue.
     */
    private static final int MAX_THREAD_NUM = 5;
    private Context context;
    /**
     * Never changed, so showAvatar and getAvatarBitmap always allow the local-file lookup and
     * saving to disk.
     */
    private boolean notAddressbook = false;
    private ExecutorService threadPools;
    private static final String TAG = LogUtils.makeLogTag(AvatarLoader.class);
    /**
     * create avatar loader,on param is users context.
     *
     * @param context context
     */
    public AvatarLoader(Context context) {
        threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
        bitmapCache = new BitmapCache();
        this.context = context;
    }

    /**
     * show avatar on ImageView with avatar filename,if exist,it will load from
     * the local avatar path directly,if not exist ,it will download from avatar
     * service.
     *
     * @param iv     ImageView for load avatar bitmap
     * @param avatar avatar file name without path
     */
    public Bitmap getAvatarBitmap(ImageView iv, String avatar) {
        // Concatenation never yields null, so the check below only guards against an empty result.
        final String url_avatar = MCConfig.getInstance()
                .getUrl(99) + avatar;
        iv.setTag(url_avatar);
        Bitmap bitmap = null;
        if (url_avatar != null && !url_avatar.equals("")) {
            // A non-null return means the image was ready synchronously; a null return means any
            // download result arrives later through the callback.
            bitmap = loadAvatar(iv, url_avatar, notAddressbook,
                    new AvatarDownloadedCallBack() {
                        @Override
                        public void onAvatarDownloaded(ImageView iv, Bitmap bitmap) {
                            // Reference comparison: a later call on the same view stores a new
                            // String object as the tag, so a slower earlier download cannot
                            // overwrite the newer avatar.
                            if (iv.getTag() == url_avatar) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });

            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }
        return bitmap;
    }



    /**
     * load avatar from cache or local file; otherwise download it in the
     * background and hand it to imageDownloadedCallBack when it succeeds.
     */
    @SuppressLint("HandlerLeak")
    public Bitmap loadAvatar(final ImageView imageView, final String imageUrl,
            final boolean isAddressBook,
            final AvatarDownloadedCallBack imageDownloadedCallBack) {
        // Takes the text after the last "=", so "x?f=a.jpg" gives "a.jpg"; with no "=",
        // lastIndexOf gives -1 and the whole URL is used.
        final String filename = imageUrl.substring(imageUrl.lastIndexOf("=") + 1);
        final String avatarPath = FileUtils.getInstance().getAvatarPath() + filename;
        Bitmap bitmap = bitmapCache.getBitmap(filename);
        if (bitmap == null) {
            // Default names map to the bundled placeholder drawable, which is decoded each time
            // and never put in the cache.
            if ("defaultAvatar.jpg".equals(filename) || "".equals(filename)
                    || filename == null || "defaultSAvatar.jpg".equals(filename)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.mc_default_avatar);
            } else if (!isAddressBook
                    && FileUtils.getInstance().isBitmapExists(filename)) {
                // Address-book requests skip this branch, so they always go to the network unless
                // already in memory.
                bitmap = BitmapFactory.decodeFile(avatarPath);
                bitmapCache.putBitmap(filename, bitmap);
            } else {
                if (imageUrl != null && !imageUrl.equals("")) {
                    // The no-argument Handler binds to the current thread's Looper, so loadAvatar
                    // must be called from a thread that has one, such as the UI thread, and the
                    // callback runs there.
                    @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                        @Override
                        @SuppressLint("HandlerLeak")
                        public void handleMessage(Message msg) {
                            // 111 is only the code the download sets below; any other message is
                            // ignored.
                            if (msg.what == 111
                                    && imageDownloadedCallBack != null) {
                                Bitmap bitmap = (Bitmap) msg.obj;
                                imageDownloadedCallBack.onAvatarDownloaded(
                                        imageView, bitmap);
                            }
                        }
                    };
                    // Only run() is used: the pool executes it on one of its own threads and this
                    // Thread object is never started.
                    Thread downloadThread = new Thread() {
                        @Override
                        @SuppressLint("NewApi")
                        public void run() {
                            Log.i(TAG, ">>>>>>" + Thread.currentThread().getName() + " is running");
                            HttpFileManager http = new HttpFileManager(context, imageUrl);
                            InputStream in = http.downloadFileStream();
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = false;
                            // inJustDecodeBounds false means a full decode at original size, with
                            // no downsampling.
                            Bitmap bitmap = BitmapFactory.decodeStream(in,null,opts);   
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    Log.i(TAG, "close avatar stream failed");
                                }
                            }
                            // On a failed download or decode nothing is cached or sent, so the
                            // view keeps its current image and the callback never fires.
                            if (bitmap != null) {
                                bitmapCache.putBitmap(filename, bitmap);
                                // Address-book avatars stay in memory only and are not written to
                                // the avatar folder.
                                if (!isAddressBook) {
                                    FileUtils.getInstance().saveBitmap(filename,
                                            bitmap);
                                }
                                Message msg = new Message();
                                msg.what = 111;
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                            }
                        }
                    };
                    threadPools.execute(downloadThread);
                }
            }
        }
        return bitmap;
    }

    /**
     * Called on the Handler's thread with the view passed to loadAvatar and the decoded bitmap.
     */
    public interface AvatarDownloadedCallBack {
        void onAvatarDownloaded(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Like showAvatar, but the caller picks whether the local file is used and saved; an empty
     * avatar name skips loading entirely, although the tag is still set.
     */
    public void showAddressBookAvatar(final ImageView iv, String avatar,
            boolean isAddressBook) {
        final String url_avatar = MCConfig.getInstance().getUrl(
                99)
                + avatar;
        iv.setTag(url_avatar);
        if (avatar != null && !avatar.equals("")) {
            Bitmap bitmap = loadAvatar(iv, url_avatar, isAddressBook,
                    new AvatarDownloadedCallBack() {
                        @Override
                        public void onAvatarDownloaded(ImageView iv, Bitmap bitmap) {
                            if (iv.getTag() == url_avatar) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });

            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }
    }

    public void showAvatar(final ImageView iv, String avatar) {
        final String url_avatar = MCConfig.getInstance().getUrl(
                99)
                + avatar;
        iv.setTag(url_avatar);
        if (avatar != null && !avatar.equals("")) {
            Bitmap bitmap = loadAvatar(iv, url_avatar, notAddressbook,
                    new AvatarDownloadedCallBack() {
                        @Override
                        public void onAvatarDownloaded(ImageView iv, Bitmap bitmap) {
                            if (iv.getTag() == url_avatar) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });

            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }
    }
}
