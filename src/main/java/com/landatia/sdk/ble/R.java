package com.landatia.sdk.ble;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200ba;
    }
    public static final class string {
        public static final int app_name=0x7f08004b;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f0a000c;
        /** Application theme. */
        public static final int AppTheme=0x7f0a0096;
    }
}
