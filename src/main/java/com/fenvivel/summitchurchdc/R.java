package com.fenvivel.summitchurchdc;

public final class R {
    public static final class xml {
        public static final int config = 2131427328;
        public static final int emailcomposer_provider_paths = 2131427329;
        public static final int opener_paths = 2131427330;
        public static final int provider_paths = 2131427331;
        public static final int sharing_paths = 2131427332;
    }

    public static final class string {
        public static final int activity_name = 2131296256;
        public static final int app_name = 2131296257;
        public static final int common_google_play_services_enable_button = 2131296258;
        public static final int common_google_play_services_enable_text = 2131296259;
        public static final int common_google_play_services_enable_title = 2131296260;
        public static final int common_google_play_services_install_button = 2131296261;
        public static final int common_google_play_services_install_text = 2131296262;
        public static final int common_google_play_services_install_title = 2131296263;
        public static final int common_google_play_services_notification_channel_name = 2131296264;
        public static final int common_google_play_services_notification_ticker = 2131296265;
        public static final int common_google_play_services_unknown_issue = 2131296266;
        public static final int common_google_play_services_unsupported_text = 2131296267;
        public static final int common_google_play_services_update_button = 2131296268;
        public static final int common_google_play_services_update_text = 2131296269;
        public static final int common_google_play_services_update_title = 2131296270;
        public static final int common_google_play_services_updating_text = 2131296271;
        public static final int common_google_play_services_wear_update_text = 2131296272;
        public static final int common_open_on_phone = 2131296273;
        public static final int common_signin_button_text = 2131296274;
        public static final int common_signin_button_text_long = 2131296275;
        public static final int gcm_fallback_notification_channel_label = 2131296276;
        public static final int launcher_name = 2131296277;
        public static final int md_bold = 2131296278;
        public static final int md_header = 2131296279;
        public static final int md_help = 2131296280;
        public static final int md_italic = 2131296281;
        public static final int md_list = 2131296282;
        public static final int md_quote = 2131296283;
        public static final int menu_done = 2131296284;
        public static final int menu_save = 2131296285;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = { 2130837505, 2130837507, 2130837508 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 2130837504, 2130837506, 2130837509 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class menu {
        public static final int markdown_editor = 2131165184;
        public static final int markdown_editor_menu = 2131165185;
    }

    public static final class mipmap {
        public static final int icon = 2131230720;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131099648;
    }

    public static final class id {
        public static final int adjust_height = 2131034112;
        public static final int adjust_width = 2131034113;
        public static final int auto = 2131034114;
        public static final int bold = 2131034115;
        public static final int dark = 2131034116;
        public static final int done = 2131034117;
        public static final int header = 2131034118;
        public static final int help = 2131034119;
        public static final int icon_only = 2131034120;
        public static final int italic = 2131034121;
        public static final int light = 2131034122;
        public static final int list = 2131034123;
        public static final int none = 2131034124;
        public static final int quote = 2131034125;
        public static final int save = 2131034126;
        public static final int standard = 2131034127;
        public static final int wide = 2131034128;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130968576;
        public static final int common_google_signin_btn_icon_dark = 2130968577;
        public static final int common_google_signin_btn_icon_dark_focused = 2130968578;
        public static final int common_google_signin_btn_icon_dark_normal = 2130968579;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130968580;
        public static final int common_google_signin_btn_icon_disabled = 2130968581;
        public static final int common_google_signin_btn_icon_light = 2130968582;
        public static final int common_google_signin_btn_icon_light_focused = 2130968583;
        public static final int common_google_signin_btn_icon_light_normal = 2130968584;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130968585;
        public static final int common_google_signin_btn_text_dark = 2130968586;
        public static final int common_google_signin_btn_text_dark_focused = 2130968587;
        public static final int common_google_signin_btn_text_dark_normal = 2130968588;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130968589;
        public static final int common_google_signin_btn_text_disabled = 2130968590;
        public static final int common_google_signin_btn_text_light = 2130968591;
        public static final int common_google_signin_btn_text_light_focused = 2130968592;
        public static final int common_google_signin_btn_text_light_normal = 2130968593;
        public static final int common_google_signin_btn_text_light_normal_background = 2130968594;
        public static final int googleg_disabled_color_18 = 2130968595;
        public static final int googleg_standard_color_18 = 2130968596;
        public static final int ic_action_next_item = 2130968597;
        public static final int ic_action_previous_item = 2130968598;
        public static final int ic_action_remove = 2130968599;
        public static final int screen = 2130968600;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130903040;
        public static final int common_google_signin_btn_text_dark_default = 2130903041;
        public static final int common_google_signin_btn_text_dark_disabled = 2130903042;
        public static final int common_google_signin_btn_text_dark_focused = 2130903043;
        public static final int common_google_signin_btn_text_dark_pressed = 2130903044;
        public static final int common_google_signin_btn_text_light = 2130903045;
        public static final int common_google_signin_btn_text_light_default = 2130903046;
        public static final int common_google_signin_btn_text_light_disabled = 2130903047;
        public static final int common_google_signin_btn_text_light_focused = 2130903048;
        public static final int common_google_signin_btn_text_light_pressed = 2130903049;
        public static final int common_google_signin_btn_tint = 2130903050;
    }

    public static final class attr {
        public static final int buttonSize = 2130837504;
        public static final int circleCrop = 2130837505;
        public static final int colorScheme = 2130837506;
        public static final int imageAspectRatio = 2130837507;
        public static final int imageAspectRatioAdjust = 2130837508;
        public static final int scopeUris = 2130837509;
    }

    public static final class anim {
        public static final int slide_in_left = 2130771968;
        public static final int slide_in_right = 2130771969;
        public static final int slide_out_left = 2130771970;
        public static final int slide_out_right = 2130771971;
    }
}
