package com.pelvavik.android.wallpaper.paris.lite;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int designHeight=0x7f010001;
        public static final int designWidth=0x7f010000;
    }
    public static final class drawable {
        public static final int btn_bkg=0x7f020000;
        public static final int btn_bkg_pressed=0x7f020001;
        public static final int down=0x7f020002;
        public static final int icon=0x7f020003;
    }
    public static final class id {
        public static final int buyButton=0x7f060005;
        public static final int buyTextView=0x7f060004;
        public static final int otherWallpapersLandscape=0x7f060008;
        public static final int otherWallpapersPortrait=0x7f060007;
        public static final int rateButton=0x7f060006;
        public static final int scrollView=0x7f060000;
        public static final int setWallpaper=0x7f060003;
        public static final int textView1=0x7f060001;
        public static final int textView2=0x7f060002;
    }
    public static final class layout {
        public static final int activity_first_questions=0x7f030000;
    }
    public static final class string {
        public static final int application_label=0x7f050000;
        public static final int buy_buttontext=0x7f050001;
        public static final int buy_text=0x7f050002;
        public static final int demo_text=0x7f050003;
        public static final int description=0x7f050004;
        public static final int fast_preview_text=0x7f050005;
        public static final int rate_buttontext=0x7f050006;
        public static final int service_label=0x7f050007;
        public static final int set_wallpaper_buttontext=0x7f050008;
        public static final int set_wallpaper_text=0x7f050009;
        public static final int set_wallpaper_text_old=0x7f05000a;
        public static final int settings_name=0x7f05000b;
        public static final int settings_other_wallpapers=0x7f05000c;
        public static final int key=0x7f05000d;
        public static final int paid_package=0x7f05000e;
        public static final int preview_offset=0x7f05000f;
        public static final int source_lat=0x7f050010;
        public static final int source_lon=0x7f050011;
    }
    public static final class styleable {
        public static final int[] ScalingLinearLayout = { 0x7f010000, 
    0x7f010001 };
        public static final int ScalingLinearLayout_designHeight=1;
        public static final int ScalingLinearLayout_designWidth=0;
    };
    public static final class xml {
        public static final int livewallpaper=0x7f040000;
    }
}
