package com.zalrezo.ddy.thirdlib;

/**
 * 项目使用到的资源引用
 */
public final class R {

    private R() {//防止实例化
    }

    /**
     * 项目使用到的字符串资源
     */
    public static final class string {

        /**
         * 应用名字符串id
         */
        public static final int app_name = 2131689527;

        private string() {
        }
    }

    public static final class layout {
        public static final int upush_notification = 2131493367;
        public static final int upush_notification_banner_layout = 2131493368;
        public static final int upush_notification_shade_layout = 2131493369;
        public static final int upush_bar_image_notification = 2131493366;

        private layout() {
        }
    }

    public static final class id {
        public static final int upush_notification1 = 2131298230;
        public static final int upush_notification2 = 2131298231;
        public static final int upush_notification_small_icon = 2131298239;
        public static final int upush_notification_app_name = 2131298232;
        public static final int upush_notification_banner = 2131298233;
        public static final int upush_notification_large_iv = 2131298237;
        public static final int upush_notification_content = 2131298234;
        public static final int upush_notification_date = 2131298236;
        public static final int upush_notification_content_layout = 2131298235;
        public static final int upush_notification_title = 2131298240;
        public static final int upush_notification_top_layout = 2131298241;
        public static final int upush_notification_shade_iv = 2131298238;

        public static final int notification_text = 2131297534;
        public static final int notification_title = 2131297535;
        public static final int notification_large_icon1 = 2131297530;
        public static final int notification_large_icon2 = 2131297531;
        public static final int notification_bar_image = 2131297529;

        private id() {
        }
    }

    public static final class color {
        public static final int upush_notification_title_color = 2131099967;
        public static final int upush_notification_content_color = 2131099966;
        private color() {
        }
    }
}
