package com.braletec.livewallpaperfree;

public final class R {
    public static final class array {
        public static final int lightMode=0x7f060000;
        public static final int lightModeValues=0x7f060001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int ambilwarna_hsvHeight=0x7f050000;
        public static final int ambilwarna_hsvWidth=0x7f050001;
        public static final int ambilwarna_hueWidth=0x7f050002;
        public static final int ambilwarna_spacer=0x7f050003;
    }
    public static final class drawable {
        public static final int ambilwarna_arrow_down=0x7f020000;
        public static final int ambilwarna_arrow_right=0x7f020001;
        public static final int ambilwarna_cursor=0x7f020002;
        public static final int ambilwarna_hue=0x7f020003;
        public static final int ambilwarna_target=0x7f020004;
        public static final int icon=0x7f020005;
    }
    public static final class id {
        public static final int ambilwarna_cursor=0x7f090004;
        public static final int ambilwarna_dialogView=0x7f090000;
        public static final int ambilwarna_pref_widget_kotak=0x7f090009;
        public static final int ambilwarna_state=0x7f090006;
        public static final int ambilwarna_target=0x7f090005;
        public static final int ambilwarna_viewContainer=0x7f090001;
        public static final int ambilwarna_viewHue=0x7f090003;
        public static final int ambilwarna_viewSatBri=0x7f090002;
        public static final int ambilwarna_warnaBaru=0x7f090008;
        public static final int ambilwarna_warnaLama=0x7f090007;
    }
    public static final class layout {
        public static final int ambilwarna_dialog=0x7f030000;
        public static final int ambilwarna_pref_widget=0x7f030001;
    }
    public static final class string {
        public static final int app_description=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int doubleTapSummary=0x7f070006;
        public static final int doubleTapTitle=0x7f070005;
        public static final int fullVersionTitle=0x7f07000b;
        public static final int lightModeSummary=0x7f07000a;
        public static final int lightModeTitle=0x7f070009;
        public static final int rateTitle=0x7f07000c;
        public static final int simulateSwipeSummary=0x7f070008;
        public static final int simulateSwipeTitle=0x7f070007;
        public static final int touch_effectSummary=0x7f070004;
        public static final int touch_effectTitle=0x7f070003;
        public static final int wallpaper_settings=0x7f070002;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
        public static final int wallpaper_settings=0x7f040001;
    }
}
