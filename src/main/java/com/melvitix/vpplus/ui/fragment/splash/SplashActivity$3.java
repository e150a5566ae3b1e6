/*
 * Callback chain for sequential package downloads. Each time a download finishes, handleResponse
 * removes the next VXFile from the shared remaining list and starts it with itself as callback.
 * Once the list is empty, the outer callback gets null.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.VXFile;

import java.util.List;

final class SplashActivity$3 extends ResponseHandler {
    final SplashActivity activity;
    final List remaining;
    final ResponseHandler callback;

    SplashActivity$3(SplashActivity splashActivity, List list, ResponseHandler responseHandler) {
        this.activity = splashActivity;
        this.remaining = list;
        this.callback = responseHandler;
    }

    @Override
    public final void handleResponse(String response) {
        if (this.remaining.size() > 0) {
            VXFile vxFile = (VXFile) this.remaining.remove(0);
            SplashActivity.startZipDownload(this.activity, vxFile, this);
        } else if (this.callback != null) {
            this.callback.handleResponse(null);
        }
    }
}
