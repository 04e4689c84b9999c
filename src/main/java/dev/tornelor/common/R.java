package dev.tornelor.common;

public final class R {
    private R() {}

    /**
     * Bool resources.
     */
    public static final class bool {
        private bool() {}

        public static int biometric_compat_is_tablet = 2131034121;
    }
    /**
     * String resources.
     */
    public static final class string {
        private string() {}

        public static int biometriccompat_allow_notifications_channel_perm = 2131951856;
        public static int biometriccompat_allow_notifications_perm = 2131951857;
        public static int biometriccompat_channel_id = 2131951858;
        public static int biometriccompat_permissions_request_failed = 2131951859;
        public static int biometriccompat_request_perm = 2131951860;
    }
}
