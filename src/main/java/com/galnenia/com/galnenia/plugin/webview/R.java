package com.galnenia.com.galnenia.plugin.webview;

public final class R {
    public static final class string {
        public static final int app_name=0x7F040011;
    }
    public static final class layout {
        public static final int web_view_plugin_layout=0x7F030001;
    }
    public static final class id {
        public static final int closebutton=0x7F09000B;
        public static final int fullscreenwebview=0x7F09000A;
        public static final int none=0x7F090002;
        public static final int webviewLayout=0x7F090009;
    }
	public static final class drawable {
		public static final int close=0x7F020003;
	}
}
