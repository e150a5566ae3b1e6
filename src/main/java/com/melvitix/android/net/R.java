package com.melvitix.android.net;

public final class R {
}
