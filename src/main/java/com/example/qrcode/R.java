package com.example.qrcode;

public final class R {

    private R() {
    }

    public static final class color {

        public static int black = 2131099736;

        public static int scan_frame_green_color = 2131100936;

        public static int scan_line_color = 2131100937;

        public static int scan_view_bg = 2131100943;

        public static int scan_view_tip_color = 2131100944;

        public static int white = 2131101018;

        private color() {
        }
    }

    public static final class dimen {

        public static int scanner_view_corner_thick = 2131166602;

        public static int scanner_view_corner_width = 2131166603;

        public static int scanner_view_focus_line_thick = 2131166604;

        public static int scanner_view_tip_size = 2131166605;

        public static int scanner_view_tip_top = 2131166606;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int progressbar_drawable = 2131232244;

        private drawable() {
        }
    }

    public static final class id {

        public static int av_chat = 2131362060;

        public static int code_iv = 2131362396;

        public static int iv_title_left_first = 2131363374;

        public static int key_avatar = 2131363387;

        public static int key_downloader_create_view_aware = 2131363388;

        public static int key_downloader_view_aware = 2131363389;

        public static int mergerStatus = 2131363821;

        public static int scan_view = 2131364723;

        public static int selectable_helper = 2131364771;

        public static int surface = 2131365005;

        public static int tag_fire_time_message = 2131365048;

        public static int tag_key_cover = 2131365049;

        public static int tag_key_image_load = 2131365050;

        public static int tag_key_layout_change_listener = 2131365051;

        public static int tag_key_list_item_type = 2131365052;

        public static int tag_key_list_item_view = 2131365053;

        public static int tag_key_sending_dialog = 2131365054;

        public static int tag_video_thumbnail = 2131365064;

        public static int tag_web_view_title = 2131365066;

        public static int thumb_request = 2131365144;

        public static int tv_title_center = 2131365740;

        public static int tv_title_right = 2131365743;

        public static int vToolbarLine = 2131365813;

        private id() {
        }
    }

    public static final class layout {

        public static int fragment_scanner = 2131559089;

        public static int layout_activity_scanner = 2131559251;

        private layout() {
        }
    }

    public static final class mipmap {

        public static int return_icon = 2131755737;

        private mipmap() {
        }
    }

    public static final class raw {

        public static int beep = 2131886080;

        private raw() {
        }
    }

    public static final class string {

        public static int check_net = 2131952058;

        public static int photo_shop = 2131954274;

        public static int scanner_no_camera_permission = 2131954605;

        public static int scanner_view_tip_text = 2131954606;

        public static int tip_decode_failed = 2131955231;

        public static int title_qr_code_or_banner_code = 2131955650;

        private string() {
        }
    }

    public static final class style {

        public static int MyAppTheme = 2132017629;

        private style() {
        }
    }
}
