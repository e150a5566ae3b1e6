/*
 * Runs fingerprint authentication through FingerprintManager and forwards the outcome to a
 * FingerprintHelper.AuthCallback. authenticate keeps the caller's CancellationSignal so that
 * cancel can stop the pending request. A match calls onSucceeded. A non-matching finger calls
 * onFailed, and so does an error not caused by cancelling.
 */
package com.melvitix.vpplus.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 基于 FingerprintManager 的指纹识别 (Android 6.0 及以上)
 */
final class LegacyFingerprintImpl implements FingerprintDelegate {
    final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    LegacyFingerprintImpl(Activity activity) {
        this.fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @Override
    public void authenticate(final CancellationSignal signal, final FingerprintHelper.AuthCallback callback) {
        cancellationSignal = signal;
        // Called with no crypto object, flags 0 and no handler of its own.
        fingerprintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error that our own cancel caused is not a failed attempt.
                if (!signal.isCanceled()) {
                    callback.onFailed();
                }
            }
        }, null);
    }

    @Override
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Cleared so that a second cancel does nothing until authenticate supplies a new
            // signal.
            cancellationSignal = null;
        }
    }
}
