package com.galnenia.googlesigninmodule;

public final class R {
    public static final class styleable {
        public static final int[] LoadingImageView={
        0x7F010000, 0x7F010001, 0x7F010002
        };
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] SignInButton={
        0x7F010003, 0x7F010004, 0x7F010005
        };
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
    public static final class style {
        public static final int GoogleSignInThema=0x7F050003;
    }
    public static final class string {
        public static final int app_name=0x7F040011;
        public static final int common_google_play_services_enable_button=0x7F040000;
        public static final int common_google_play_services_enable_text=0x7F040001;
        public static final int common_google_play_services_enable_title=0x7F040002;
        public static final int common_google_play_services_install_button=0x7F040003;
        public static final int common_google_play_services_install_text=0x7F040004;
        public static final int common_google_play_services_install_title=0x7F040005;
        public static final int common_google_play_services_notification_ticker=0x7F040006;
        public static final int common_google_play_services_unknown_issue=0x7F040007;
        public static final int common_google_play_services_unsupported_text=0x7F040008;
        public static final int common_google_play_services_update_button=0x7F040009;
        public static final int common_google_play_services_update_text=0x7F04000A;
        public static final int common_google_play_services_update_title=0x7F04000B;
        public static final int common_google_play_services_updating_text=0x7F04000C;
        public static final int common_google_play_services_wear_update_text=0x7F04000D;
        public static final int common_open_on_phone=0x7F04000E;
        public static final int common_signin_button_text=0x7F04000F;
        public static final int common_signin_button_text_long=0x7F040010;
    }
    public static final class layout {
        public static final int activity_sign_in_activty=0x7F030000;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7F080000;
    }
    public static final class id {
        public static final int adjust_height=0x7F090000;
        public static final int adjust_width=0x7F090001;
        public static final int auto=0x7F090006;
        public static final int dark=0x7F090007;
        public static final int icon_only=0x7F090003;
        public static final int light=0x7F090008;
        public static final int none=0x7F090002;
        public static final int standard=0x7F090004;
        public static final int wide=0x7F090005;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7F020004;
        public static final int common_google_signin_btn_icon_dark=0x7F020005;
        public static final int common_google_signin_btn_icon_dark_focused=0x7F020006;
        public static final int common_google_signin_btn_icon_dark_normal=0x7F020007;
        public static final int common_google_signin_btn_icon_light=0x7F02000A;
        public static final int common_google_signin_btn_icon_light_focused=0x7F02000B;
        public static final int common_google_signin_btn_icon_light_normal=0x7F02000C;
        public static final int common_google_signin_btn_text_dark=0x7F02000E;
        public static final int common_google_signin_btn_text_dark_focused=0x7F02000F;
        public static final int common_google_signin_btn_text_dark_normal=0x7F020010;
        public static final int common_google_signin_btn_text_light=0x7F020013;
        public static final int common_google_signin_btn_text_light_focused=0x7F020014;
        public static final int common_google_signin_btn_text_light_normal=0x7F020015;
    }
    public static final class color {
        public static final int colorAccent=0x7F070000;
        public static final int colorPrimary=0x7F070001;
        public static final int colorPrimaryDark=0x7F070002;
        public static final int common_google_signin_btn_text_dark=0x7F07000B;
        public static final int common_google_signin_btn_text_dark_default=0x7F070003;
        public static final int common_google_signin_btn_text_dark_disabled=0x7F070004;
        public static final int common_google_signin_btn_text_dark_focused=0x7F070005;
        public static final int common_google_signin_btn_text_dark_pressed=0x7F070006;
        public static final int common_google_signin_btn_text_light=0x7F07000C;
        public static final int common_google_signin_btn_text_light_default=0x7F070007;
        public static final int common_google_signin_btn_text_light_disabled=0x7F070008;
        public static final int common_google_signin_btn_text_light_focused=0x7F070009;
        public static final int common_google_signin_btn_text_light_pressed=0x7F07000A;
    }
    public static final class attr {
        public static final int buttonSize=0x7F010003;
        public static final int circleCrop=0x7F010002;
        public static final int colorScheme=0x7F010004;
        public static final int imageAspectRatio=0x7F010001;
        public static final int imageAspectRatioAdjust=0x7F010000;
        public static final int scopeUris=0x7F010005;
    }
}
