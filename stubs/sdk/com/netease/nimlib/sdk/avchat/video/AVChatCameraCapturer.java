// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {
    private boolean front = true;
    private int zoom;
    private boolean flash;

    public int switchCamera() {
        front = !front;
        zoom = 0;
        flash = false;
        return 0;
    }

    public boolean isFront() {
        return front;
    }

    public int getMaxZoom() {
        return 10;
    }

    public int setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(getMaxZoom(), zoom));
        return this.zoom;
    }

    public int getCurrentZoom() {
        return zoom;
    }

    public int setFlash(boolean on) {
        flash = on && !front;
        return flash ? 0 : -1;
    }
}
