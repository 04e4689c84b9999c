package com.chat.waverecord;

/** The R class is used to reference your app's resources at run time.
 * R 类用于在运行时引用您应用程序的资源。
For Android apps, resources are included in your application's res directory.
 对于 Android 应用程序，资源包含在应用程序的 res 目录中。
The R class defines the way you can reference those resources in your Java code.
 R 类定义了如何在 Java 代码中引用这些资源的方法。
*/
public final class R {
    private R() {}

    public static final class animator {
        public static int view_wave_record_button=2130837538;
        public static int view_wave_record_button_background=2130837539;
        public static int view_wave_record_button_icon=2130837540;
        public static int view_wave_record_text=2130837541;

        private animator() {}
    }

    public static final class color {
        public static int black = 2131099736;
        public static int recognize_dialog_active = 2131100902;
        public static int recognize_dialog_cancel = 2131100903;
        public static int text_value = 2131100979;
        public static int view_wave_record_send_text_button_selector = 2131101013;
        public static int view_wave_record_send_text_icon_selector = 2131101014;
        public static int wave_record_button_dark = 2131101016;
        public static int wave_record_button_light = 2131101017;
        public static int white = 2131101018;

        private color() {}
    }

    public static final class drawable {
        public static int ic_arrow_down=2131231683;
        public static int ic_baseline_check_24=2131231686;
        public static int ic_baseline_close_24=2131231687;
        public static int ic_baseline_translate_24=2131231689;
        public static int ic_baseline_volume_up_24=2131231690;
        public static int recognize_dialog_background=2131232252;
        public static int view_wave_record_button=2131232522;

        private drawable() {}
    }

    public static final class id {
        public static int audioWaveView=2131362026;
        public static int clButton=2131362376;
        public static int ivArrow=2131363135;
        public static int ivSend=2131363249;
        public static int ivSendBackground=2131363250;
        public static int llRecognizeCancel=2131363573;
        public static int llRecognizeSendAudio=2131363574;
        public static int llRoot=2131363581;
        public static int rlCancel=2131364439;
        public static int rlDialog=2131364453;
        public static int rlRecognize=2131364484;
        public static int rlRecognizeControl=2131364485;
        public static int rlRecognizeSendText=2131364486;
        public static int rlSend=2131364493;
        public static int tag_wave_record=2131365065;
        public static int tvCancel=2131365268;
        public static int tvRecognize=2131365438;
        public static int tvRecognizeFailed=2131365439;
        public static int tvRecognizeResult=2131365440;
        public static int tvSend=2131365480;
        public static int tvTimeLeft=2131365512;
        public static int vDialog=2131365798;

        private id() {}
    }

    public static final class integer {
        public static int wave_record_anim_time=2131427412;

        private integer() {}
    }

    public static final class layout {
        public static int view_recognize_dialog=2131559669;
        public static int view_wave_dialog_default=2131559673;
        public static int view_wave_dialog_recognize=2131559674;
        public static int view_wave_record=2131559675;

        private layout() {}
    }

    public static final class string {
        public static int btn_record_cancel=2131951897;
        public static int btn_record_recognize=2131951898;
        public static int btn_record_send=2131951899;
        public static int btn_send_original_audio=2131951901;
        public static int tip_recognize_failed=2131955475;
        public static int tip_record_time_left_place_holder=2131955479;

        private string() {}
    }

    public static final class style {
        public static int BottomDialog=2132017460;

        private style() {}
    }
}
