package com.melvitix.vpplus.com.csii.vpplus.shared.shared;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0f0058;
    }
}
