/*
 * Contract for starting fingerprint authentication with a cancellation signal, and for cancelling
 * it.
 */
package com.melvitix.vpplus.fingerprint;

import android.os.CancellationSignal;

interface FingerprintDelegate {
    void authenticate(CancellationSignal signal, FingerprintHelper.AuthCallback callback);

    void cancel();
}
