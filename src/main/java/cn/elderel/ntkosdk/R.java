package cn.elderel.ntkosdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131099786;
        public static int colorPrimary = 2131099792;
        public static int colorPrimaryDark = 2131099793;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_attach_file_black_36dp = 2131231684;
        public static int ic_baseline_list_alt_24px = 2131231688;
        public static int ic_border_color_black_36dp = 2131231691;
        public static int ic_chat_black_36dp = 2131231702;
        public static int ic_clear_all_black_36dp = 2131231705;
        public static int ic_close_black_36dp = 2131231708;
        public static int ic_create_black_36dp = 2131231716;
        public static int ic_delete_sweep_black_24dp = 2131231717;
        public static int ic_exit_to_app_black_36dp = 2131231722;
        public static int ic_folder_open_black_36dp = 2131231744;
        public static int ic_g_translate_black_36dp = 2131231746;
        public static int ic_gesture_black_36dp = 2131231747;
        public static int ic_history_black_36dp = 2131231748;
        public static int ic_info_outline_black_36dp = 2131231750;
        public static int ic_launcher_background = 2131231753;
        public static int ic_line_weight_black_24dp = 2131231759;
        public static int ic_pen_black_36dp = 2131231797;
        public static int ic_save_black_24dp = 2131231806;
        public static int ic_spellcheck_black_36dp = 2131231813;
        public static int ic_swap_calls_black_36dp = 2131231815;
        public static int ic_tab_black_36dp = 2131231817;
        public static int ic_youtube_searched_for_black_36dp = 2131231829;

        private drawable() {
        }
    }

    public static final class layout {
        public static int office_load = 2131559420;

        private layout() {
        }
    }

    public static final class string {
        public static int alias_hint = 2131951743;
        public static int error_alias_empty = 2131952661;
        public static int error_network = 2131952668;
        public static int error_style_empty = 2131952673;
        public static int error_tag_empty = 2131952674;
        public static int error_tag_gs_empty = 2131952675;
        public static int jg_channel_name_p_default = 2131953303;
        public static int jg_channel_name_p_high = 2131953304;
        public static int jg_channel_name_p_low = 2131953305;
        public static int jg_channel_name_p_min = 2131953306;
        public static int logining = 2131953448;
        public static int mobilenumber_empty_guide = 2131953640;
        public static int mobilenumber_hint = 2131953641;
        public static int setting_su = 2131954759;
        public static int style_hint = 2131954889;
        public static int tag_hint = 2131954950;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017174;
        public static int MyDialogStyle = 2132017631;
        public static int push_alias = 2132018565;
        public static int push_mobilenumber = 2132018566;
        public static int push_style = 2132018567;
        public static int push_tag = 2132018568;

        private style() {
        }
    }
}
