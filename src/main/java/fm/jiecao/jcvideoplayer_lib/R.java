package fm.jiecao.jcvideoplayer_lib;

public final class R {
    private R() {}

    /**
     * Animation resources.
     */
    public static final class anim {
        private anim() {}

        public static int translate_dialog_in = 2130772159;
        public static int translate_dialog_out = 2130772160;
    }
    /**
     * Color resources.
     */
    public static final class color {
        private color() {}

        public static int black = 2131099736;
        public static int transparent = 2131100986;
    }
    /**
     * Dimension resources.
     */
    public static final class dimen {
        private dimen() {}

        public static int jc_start_button_w_h_fullscreen = 2131165902;
        public static int jc_start_button_w_h_normal = 2131165903;
    }
    /**
     * Drawable resources.
     */
    public static final class drawable {
        private drawable() {}

        public static int bg_for_shatup = 2131230962;
        public static int jc_add_volume = 2131231929;
        public static int jc_back_tiny_normal = 2131231930;
        public static int jc_back_tiny_pressed = 2131231931;
        public static int jc_backward_icon = 2131231932;
        public static int jc_bottom_bg = 2131231933;
        public static int jc_bottom_progress = 2131231934;
        public static int jc_bottom_seek_progress = 2131231935;
        public static int jc_bottom_seek_thumb = 2131231936;
        public static int jc_brightness_video = 2131231937;
        public static int jc_click_back_tiny_selector = 2131231938;
        public static int jc_click_error_selector = 2131231939;
        public static int jc_click_pause_selector = 2131231940;
        public static int jc_click_play_selector = 2131231941;
        public static int jc_close_volume = 2131231942;
        public static int jc_dialog_progress = 2131231943;
        public static int jc_dialog_progress_bg = 2131231944;
        public static int jc_enlarge = 2131231945;
        public static int jc_error_normal = 2131231946;
        public static int jc_error_pressed = 2131231947;
        public static int jc_forward_icon = 2131231948;
        public static int jc_loading = 2131231949;
        public static int jc_loading_bg = 2131231950;
        public static int jc_pause_normal = 2131231951;
        public static int jc_pause_pressed = 2131231952;
        public static int jc_play_normal = 2131231953;
        public static int jc_play_pressed = 2131231954;
        public static int jc_seek_thumb_normal = 2131231955;
        public static int jc_seek_thumb_pressed = 2131231956;
        public static int jc_shrink = 2131231957;
        public static int jc_title_bg = 2131231958;
    }
    /**
     * ID resources.
     */
    public static final class id {
        private id() {}

        public static int back = 2131362071;
        public static int back_tiny = 2131362073;
        public static int bottom_progress = 2131362124;
        public static int bottom_seek_progress = 2131362126;
        public static int brightness_progressbar = 2131362132;
        public static int current = 2131362479;
        public static int duration_image_tip = 2131362646;
        public static int duration_progressbar = 2131362647;
        public static int fullscreen = 2131362891;
        public static int gotoanother = 2131362922;
        public static int layout_bottom = 2131363428;
        public static int layout_top = 2131363446;
        public static int loading = 2131363704;
        public static int start = 2131364959;
        public static int surface_container = 2131365007;
        public static int thumb = 2131365143;
        public static int title = 2131365163;
        public static int total = 2131365203;
        public static int tv1 = 2131365236;
        public static int tv2 = 2131365237;
        public static int tv3 = 2131365238;
        public static int tvCancel = 2131365268;
        public static int tv_brightness = 2131365570;
        public static int tv_current = 2131365596;
        public static int tv_duration = 2131365611;
        public static int tv_volume = 2131365753;
        public static int volume_image_tip = 2131365889;
        public static int volume_progressbar = 2131365890;
    }
    /**
     * Layout resources.
     */
    public static final class layout {
        private layout() {}

        public static int dialog_sava_video = 2131559018;
        public static int jc_dialog_brightness = 2131559238;
        public static int jc_dialog_progress = 2131559239;
        public static int jc_dialog_volume = 2131559240;
        public static int jc_layout_base = 2131559241;
        public static int jc_layout_forchat = 2131559242;
        public static int jc_layout_standard = 2131559243;
    }
    /**
     * String resources.
     */
    public static final class string {
        private string() {}

        public static int no_url = 2131954126;
        public static int sava_video = 2131954571;
        public static int tips_not_wifi = 2131955616;
        public static int tips_not_wifi_cancel = 2131955617;
        public static int tips_not_wifi_confirm = 2131955618;
        public static int video_already_exists = 2131955842;
        public static int video_saved_jv = 2131955862;
    }
    /**
     * Style resources.
     */
    public static final class style {
        private style() {}

        public static int BottomDialog = 2132017460;
        public static int BottomDialog_Animation = 2132017461;
        public static int jc_popup_toast_anim = 2132018558;
        public static int jc_style_dialog_progress = 2132018559;
    }
}
