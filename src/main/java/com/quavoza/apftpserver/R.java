package com.quavoza.apftpserver;

public final class R {
    public static final class array {
        public static final int background_entries=0x7f050004;
        public static final int background_values=0x7f050005;
        public static final int entries_button_style=0x7f050000;
        public static final int entries_list_preference=0x7f050002;
        public static final int entryvalues_button_style=0x7f050001;
        public static final int entryvalues_list_preference=0x7f050003;
        public static final int help_entries=0x7f050006;
    }
    public static final class attr {
        public static final int adBannerAnimation=0x7f010004;
        /**  refresh the ad interval 
         */
        public static final int adInterval=0x7f010002;
        /**  banner ad measure 
         */
        public static final int adMeasure=0x7f010003;
        /**  ad position to appear 
         */
        public static final int adPosition=0x7f010001;
        /**  set the debugging state 
         */
        public static final int debug=0x7f010000;
        public static final int backgroundColor=0x7f010005;
        public static final int textColor=0x7f010006;
        public static final int testing=0x7f010007;
        public static final int refreshInterval=0x7f010008;
    }
    public static final class drawable {
        public static final int aahenjihei=0x7f020000;
        public static final int abyuesehei=0x7f020001;
        public static final int ackelihei=0x7f020002;
        public static final int adwenliqing=0x7f020003;
        public static final int aewenlihui=0x7f020004;
        public static final int afshengjilv=0x7f020005;
        public static final int agqingxinlv=0x7f020006;
        public static final int ahhuawenlv=0x7f020007;
        public static final int aihuawenlan=0x7f020008;
        public static final int ajhuawenbai=0x7f020009;
        public static final int akkobe=0x7f02000a;
        public static final int alandroid=0x7f02000b;
        public static final int amjack=0x7f02000c;
        public static final int ankeji=0x7f02000d;
        public static final int aojordan=0x7f02000e;
        public static final int bottom_menu_bg=0x7f02000f;
        public static final int button_bg=0x7f020010;
        public static final int button_bg_blue=0x7f020011;
        public static final int button_bg_bzaalightblue=0x7f020012;
        public static final int button_bg_bzabgreen=0x7f020013;
        public static final int button_help_30=0x7f020014;
        public static final int button_quit_30=0x7f020015;
        public static final int button_selectap_bg=0x7f020016;
        public static final int button_settings_30=0x7f020017;
        public static final int button_start_30=0x7f020018;
        public static final int button_stop_30=0x7f020019;
        public static final int button_widget_30=0x7f02001a;
        public static final int common_inputfield_selected=0x7f02001b;
        public static final int icon=0x7f02001c;
        public static final int server_ip=0x7f02001d;
        public static final int settings_icon_wifi_off=0x7f02001e;
        public static final int settings_icon_wifi_off_50=0x7f02001f;
        public static final int settings_icon_wifi_on_50=0x7f020020;
        public static final int settings_icon_wifirouter_off=0x7f020021;
        public static final int settings_icon_wifirouter_off_50=0x7f020022;
        public static final int settings_icon_wifirouter_on=0x7f020023;
        public static final int settings_icon_wifirouter_on_50=0x7f020024;
        public static final int settings_switch_off=0x7f020025;
        public static final int settings_switch_on=0x7f020026;
        public static final int settings_switchbg__off=0x7f020027;
        public static final int settings_switchbg_on=0x7f020028;
        public static final int softap_bg=0x7f020029;
        public static final int usb_start=0x7f02002a;
        public static final int usb_stop=0x7f02002b;
        public static final int zap_divider=0x7f02002c;
        public static final int zswitch_server=0x7f02002d;
        public static final int zzbutton_ap_30=0x7f02002e;
        public static final int zzbutton_back_30=0x7f02002f;
    }
    public static final class id {
        public static final int background_settings=0x7f070000;
        public static final int adSettingsAll=0x7f070001;
        public static final int adSettings=0x7f070002;
        public static final int ad_overlay=0x7f070003;
        public static final int main=0x7f070004;
        public static final int ad_overlay_first=0x7f070007;
        public static final int adFirst=0x7f070005;
        public static final int adLayoutFirst=0x7f070006;
        public static final int hotSpace=0x7f070008;
        public static final int getHelp=0x7f070009;
        public static final int toAddWidget=0x7f07000b;
        public static final int useSoftAP=0x7f07000a;
        public static final int switch_icon=0x7f07000c;
        public static final int switch_state=0x7f07000d;
        public static final int selectAP=0x7f07000e;
        public static final int path=0x7f07000f;
        public static final int ip=0x7f070010;
        public static final int others=0x7f070011;
        public static final int setting=0x7f070012;
        public static final int quit=0x7f070013;
        public static final int service_switch=0x7f070014;
        public static final int on=0x7f070015;
        public static final int off=0x7f070016;
        public static final int ad=0x7f070017;
        public static final int adLayout=0x7f070018;
        public static final int main_help=0x7f070019;
        public static final int help=0x7f07001a;
        public static final int main_softap=0x7f07001b;
        public static final int adAPAll=0x7f07001c;
        public static final int adAP=0x7f07001d;
        public static final int APswitch=0x7f07001e;
        public static final int softAP=0x7f07001f;
        public static final int serverSwitch=0x7f070020;
        public static final int addServerAP=0x7f070021;
        public static final int blank_space=0x7f070022;
        public static final int serverState=0x7f070023;
        public static final int serverPath=0x7f070024;
        public static final int serverIP=0x7f070025;
        public static final int serverHelpText=0x7f070026;
        public static final int serviceAP_switch=0x7f070027;
        public static final int startServiceAP=0x7f070028;
        public static final int stopServiceAP=0x7f070029;
    }
    public static final class layout {
        public static final int adview=0x7f030000;
        public static final int ap_widget_main=0x7f030001;
        public static final int ap_widget_provider=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main_help=0x7f030004;
        public static final int main_softap=0x7f030005;
    }
    public static final class string {
        public static final int hello=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int getHelp=0x7f060002;
        public static final int useSoftAP=0x7f060003;
        public static final int widget=0x7f060004;
        public static final int toSelectWifi=0x7f060005;
        public static final int toOpen=0x7f060006;
        public static final int useInIE=0x7f060007;
        public static final int useInWebkit=0x7f060008;
        public static final int useWLAN=0x7f060009;
        public static final int useWidget=0x7f06000a;
        public static final int settings=0x7f06000b;
        public static final int helpText=0x7f06000c;
        public static final int serverSwitch=0x7f06000d;
    }
    public static final class styleable {
        public static final int[] com_madhouse_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_madhouse_android_ads_AdView_adBannerAnimation = 4;
        public static final int com_madhouse_android_ads_AdView_adInterval = 2;
        public static final int com_madhouse_android_ads_AdView_adMeasure = 3;
        public static final int com_madhouse_android_ads_AdView_adPosition = 1;
        public static final int com_madhouse_android_ads_AdView_debug = 0;
        public static final int[] com_wooboo_adlib_android_WoobooAdView = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor = 0;
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval = 3;
        public static final int com_wooboo_adlib_android_WoobooAdView_testing = 2;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 1;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
