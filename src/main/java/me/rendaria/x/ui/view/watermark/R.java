package me.rendaria.x.ui.view.watermark;

/** @noinspection all*/
public final class R {
    private R() {}

    public static final class attr {

        public static int water_mark_align = 2130970483;

        public static int water_mark_degree = 2130970484;

        public static int water_mark_dx = 2130970485;

        public static int water_mark_dy = 2130970486;

        public static int water_mark_sync = 2130970487;

        public static int water_mark_text = 2130970488;

        public static int water_mark_textBold = 2130970489;

        public static int water_mark_textColor = 2130970490;

        public static int water_mark_textSize = 2130970491;

        private attr() {}
    }

    public static final class id {

        public static int CENTER = 2131361795;

        public static int LEFT = 2131361801;

        public static int RIGHT = 2131361809;

        private id() {}
    }

    public static final class layout {

        public static int view_water_mark = 2131559672;

        private layout() {}
    }

    public static final class string {

        public static int app_name = 2131951772;

        private string() {}
    }

    public static final class styleable {

        public static int WaterMarkView_water_mark_align = 0;

        public static int WaterMarkView_water_mark_degree = 1;

        public static int WaterMarkView_water_mark_dx = 2;

        public static int WaterMarkView_water_mark_dy = 3;

        public static int WaterMarkView_water_mark_sync = 4;

        public static int WaterMarkView_water_mark_text = 5;

        public static int WaterMarkView_water_mark_textBold = 6;

        public static int WaterMarkView_water_mark_textColor = 7;

        public static int WaterMarkView_water_mark_textSize = 8;

        public static int[] WaterMarkView = {
                2130970483, 2130970484, 2130970485, 2130970486, 2130970487, 2130970488, 2130970489, 2130970490, 2130970491
        };

        private styleable() {}
    }
}
