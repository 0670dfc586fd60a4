package com.lanmerix.threekcgo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int accent=0x7f040000;
        public static int colorPrimary=0x7f040003;
        public static int colorPrimaryDark=0x7f040004;
        public static int dialogbackgournd=0x7f040010;
        public static int windowBackground=0x7f040013;
    }
    public static final class dimen {
        private dimen() {}
        public static int activity_horizontal_margin=0x7f050000;
        public static int activity_vertical_margin=0x7f050001;
        public static int text_size_large=0x7f050018;
        public static int text_size_normal=0x7f050019;
    }
    public static final class drawable {
        private drawable() {}
        public static int splash=0x7f060021;
    }
    public static final class id {
        private id() {}
        public static int button1=0x7f07002b;
        public static int editText1=0x7f07002f;
        public static int imageView1=0x7f070035;
        public static int mainLayout=0x7f07003b;
        public static int webView1=0x7f07005b;
    }
    public static final class layout {
        private layout() {}
        public static int splash=0x7f090007;
        public static int tutorial=0x7f090008;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int border_1=0x7f0a0000;
        public static int border_2=0x7f0a0001;
        public static int border_3=0x7f0a0002;
        public static int border_4=0x7f0a0003;
        public static int icon=0x7f0a0004;
        public static int qihoo=0x7f0a0005;
        public static int round_icon=0x7f0a0006;
        public static int splash=0x7f0a0007;
        public static int splash2=0x7f0a0008;
    }
    public static final class string {
        private string() {}
        public static int android_version=0x7f0c0000;
        public static int app_id=0x7f0c0001;
        public static int app_info=0x7f0c0002;
        public static int app_name=0x7f0c0003;
        public static int app_name_mail=0x7f0c0004;
        public static int device_lang=0x7f0c0017;
        public static int device_model=0x7f0c0018;
        public static int signin_failure=0x7f0c001a;
        public static int signin_other_error=0x7f0c001b;
        public static int waiting=0x7f0c001d;
        public static int warning_dpi=0x7f0c001e;
        public static int warning_title=0x7f0c001f;
    }
    public static final class style {
        private style() {}
        public static int AppTheme=0x7f0d0000;
    }
}
