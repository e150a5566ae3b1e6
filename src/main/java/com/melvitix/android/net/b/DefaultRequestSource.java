/*
 * Hands out an OkHttpClient through one lazily created singleton. A ClientSupplier placed in
 * clientSupplier takes over every call; otherwise a single client is built on first use, held
 * statically and reused.
 */
package com.melvitix.android.net.b;

import com.melvitix.android.net.c.ClientSupplier;

import okhttp3.OkHttpClient;

/**
 * 默认的OkHttp源: the client comes from the supplier set at start-up, else a plain client.
 */
public final class DefaultRequestSource implements ClientSupplier {
    private static DefaultRequestSource instance;
    private static OkHttpClient defaultClient;

    public ClientSupplier clientSupplier;

    public static synchronized DefaultRequestSource getInstance() {
        if (instance == null) {
            instance = new DefaultRequestSource();
        }
        return instance;
    }

    /**
     * Returns the same singleton as getInstance, typed as ClientSupplier.
     */
    public static ClientSupplier instance() {
        return getInstance();
    }

    @Override
    public OkHttpClient call() throws Exception {
        if (clientSupplier != null) {
            return clientSupplier.call();
        }
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }
}
