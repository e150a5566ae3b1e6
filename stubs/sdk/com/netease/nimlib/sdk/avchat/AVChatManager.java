// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
// Keeps the RTC state (enabled, video on, preview running, which account each renderer shows)
// and answers from it; checkPermission lists the missing CAMERA / RECORD_AUDIO grants.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private AVChatCameraCapturer capturer;
    private final List<AVChatSurfaceViewRenderer> renderers = new ArrayList<AVChatSurfaceViewRenderer>();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public static List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    public synchronized boolean disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        previewing = false;
        capturer = null;
        for (AVChatSurfaceViewRenderer renderer : renderers) {
            renderer.setAccount(null);
        }
        renderers.clear();
        return true;
    }

    public synchronized boolean isRtcEnabled() {
        return rtcEnabled;
    }

    public synchronized boolean enableVideo() {
        if (!rtcEnabled) {
            return false;
        }
        videoEnabled = true;
        return true;
    }

    public synchronized boolean disableVideo() {
        videoEnabled = false;
        return true;
    }

    public synchronized void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public synchronized boolean startVideoPreview() {
        if (!rtcEnabled || capturer == null) {
            return false;
        }
        previewing = true;
        return true;
    }

    public synchronized boolean stopVideoPreview() {
        previewing = false;
        return true;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    /**
     * This stub ignores mirror and scalingType, which the NIM SDK applies to the rendered video;
     * it only tags the renderer with the logged-in account.
     */
    public synchronized boolean setupLocalVideoRender(AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
        return bind(AuthService.Impl.currentAccount(), renderer);
    }

    public synchronized boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
        return bind(account, renderer);
    }

    private boolean bind(String account, AVChatSurfaceViewRenderer renderer) {
        if (!rtcEnabled || account == null) {
            return false;
        }
        if (renderer == null) {
            for (AVChatSurfaceViewRenderer bound : renderers) {
                if (account.equals(bound.getAccount())) {
                    bound.setAccount(null);
                }
            }
            return true;
        }
        renderer.setAccount(account);
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
        return true;
    }

    /** A snapshot needs a renderer that shows the account's video. */
    public synchronized boolean takeSnapshot(String account) {
        // This stub only reports whether some renderer shows the account and takes no picture,
        // unlike the NIM SDK, which captures a frame and hands it to its observer.
        if (!rtcEnabled || !videoEnabled || account == null) {
            return false;
        }
        for (AVChatSurfaceViewRenderer renderer : renderers) {
            if (account.equals(renderer.getAccount())) {
                return true;
            }
        }
        return false;
    }
}
