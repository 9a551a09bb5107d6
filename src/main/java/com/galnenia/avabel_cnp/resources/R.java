package com.galnenia.avabel_cnp.resources;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7F050000;
        public static final int AppTheme=0x7F050002;
    }
    public static final class string {
        public static final int app_id=0x7F040012;
        public static final int app_name=0x7F040011;
        public static final int ga_trackingId=0x7F040013;
        public static final int url_host=0x7F040014;
        public static final int url_scheme=0x7F040015;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7F080000;
    }
    public static final class drawable {
        public static final int app_logo=0x7F020002;
        public static final int ic_notify=0x7F020019;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7F060000;
        public static final int ga_reportUncaughtExceptions=0x7F060001;
    }
}
