/*
 * Reports whether fingerprint authentication can be used, and starts or cancels it. On API 23 and
 * above the constructor creates a LegacyFingerprintImpl delegate, and authenticate and
 * cancelAuthentication forward to it. The hardware and enrollment checks ask the system
 * FingerprintManager directly on API 28 and above. On API 23 to 27 they use the delegate's
 * fingerprintManager field instead, and below 23 they return false.
 */
package com.melvitix.vpplus.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public final class FingerprintHelper {
    private Activity activity;
    private FingerprintDelegate delegate;

    private FingerprintHelper(Activity activity) {
        this.activity = activity;
        if (isMarshmallowOrLater()) {
            this.delegate = new LegacyFingerprintImpl(activity);
        }
    }

    public static FingerprintHelper create(Activity activity) {
        return new FingerprintHelper(activity);
    }

    private static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Each call creates a fresh CancellationSignal; stopping is done through cancelAuthentication,
     * which calls delegate.cancel().
     */
    public final void authenticate(AuthCallback callback) {
        delegate.authenticate(new CancellationSignal(), callback);
    }

    public final boolean hasEnrolledFingerprints() {
        boolean has = false;

        if (isPieOrLater()) {
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            has = fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } else if (isMarshmallowOrLater()) {
            // The cast holds because the constructor assigns a LegacyFingerprintImpl whenever the
            // API level is 23 or above.
            LegacyFingerprintImpl legacyInternal = (LegacyFingerprintImpl) delegate;
            if (legacyInternal.fingerprintManager != null) {
                has = legacyInternal.fingerprintManager.hasEnrolledFingerprints();
            }
        }

        return has;
    }

    public final boolean isHardwareDetected() {
        boolean is = false;

        if (isPieOrLater()) {
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            is = fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } else if (isMarshmallowOrLater()) {
            LegacyFingerprintImpl legacyInternal = (LegacyFingerprintImpl) delegate;
            if (legacyInternal.fingerprintManager != null) {
                is = legacyInternal.fingerprintManager.isHardwareDetected();
            }
        }

        return is;
    }

    /**
     * Checks in order, stopping at the first false: API level, hardware, enrollment, then a secure
     * lock screen. For example, a device with hardware but no enrolled fingerprint returns false
     * before KeyguardManager is queried.
     */
    public final boolean canAuthenticate() {
        return isMarshmallowOrLater()
                && isHardwareDetected()
                && hasEnrolledFingerprints()
                && ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public final void cancelAuthentication() {
        delegate.cancel();
    }

    public interface AuthCallback {
        void onSucceeded();

        void onFailed();
    }
}
