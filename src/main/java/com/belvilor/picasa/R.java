package com.belvilor.picasa;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f020028;
    }
    public static final class id {
        public static final int menu_settings=0x7f070044;
    }
    public static final class menu {
        public static final int activity_main=0x7f0c0000;
    }
    public static final class string {
        public static final int app_name=0x7f050020;
        public static final int hello_world=0x7f050021;
        public static final int menu_settings=0x7f050022;
        public static final int title_activity_main=0x7f050023;
    }
    public static final class style {
        public static final int AppTheme=0x7f090004;
    }
}
