package com.telbevan.telbevan;

public final class R {
	public static final class color {
		public static final int a111 = 0x7f0c0000;
		public static final int b222 = 0x7f0c0016;
    }
	public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060049;
    }
	public static final class drawable {
        public static final int ic_launcher = 0x7f020046;
        public static final int tv_selector = 0x7f02004d;
    }
	public static final class id {
        public static final int action_settings = 0x7f0d00ce;
    }
	public static final class layout {
        public static final int activity_main = 0x7f040021;
    }
	public static final class menu {
        public static final int main = 0x7f0e0000;
    }
	public static final class string {
        public static final int app_name = 0x7f070015;
		public static final int action_settings = 0x7f070010;
        public static final int hello_world = 0x7f07005e;
    }
	public static final class style {
        public static final int AppBaseTheme = 0x7f0a0002;
        public static final int AppTheme = 0x7f0a0065;
        public static final int tv = 0x7f0a010c;

    }
}
