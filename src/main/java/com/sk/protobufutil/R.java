package com.sk.protobufutil;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int btnConfirm = 2131362155;
        public static int etPassword = 2131362697;
        public static int llMore = 2131363554;
        public static int llSelectTime = 2131363589;
        public static int tvApiKey = 2131365254;
        public static int tvApiUrl = 2131365255;
        public static int tvAppName = 2131365256;
        public static int tvCompany = 2131365279;
        public static int tvCreateTime = 2131365288;
        public static int tvCustomer = 2131365292;
        public static int tvExpireTime = 2131365320;
        public static int tvLicInfo = 2131365369;
        public static int tvModules = 2131365395;
        public static int tvPublicKey = 2131365431;
        public static int tvSerial = 2131365482;
        public static int tvVersion = 2131365539;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_source_info = 2131558676;
        public static int activity_source_set = 2131558677;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131951772;
    }
}
