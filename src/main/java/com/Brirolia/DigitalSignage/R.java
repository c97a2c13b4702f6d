package com.Brirolia.DigitalSignage;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class array {
        public static final int count_array=0x7f090000;
    }
    public static final class attr {
        public static final int visibleItems=0x7f010000;
        public static final int isAllVisible=0x7f010001;
        public static final int itemOffsetPercent=0x7f010002;
        public static final int itemsPadding=0x7f010003;
        public static final int selectionDividerDimmedAlpha=0x7f010004;
        public static final int selectionDividerActiveAlpha=0x7f010005;
        public static final int selectionDivider=0x7f010006;
        public static final int itemsDimmedAlpha=0x7f010007;
        public static final int isCyclic=0x7f010008;
        public static final int selectionDividerHeight=0x7f010009;
        public static final int selectionDividerWidth=0x7f01000a;
        public static final int metaButtonBarStyle=0x7f01000c;
        public static final int metaButtonBarButtonStyle=0x7f01000d;
        public static final int abstractWheelViewStyle=0x7f01000b;
    }
    public static final class color {
        public static final int black_overlay=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int cameleon_banner=0x7f020001;
        public static final int cameleon_landscape=0x7f020002;
        public static final int cameleon_portrait=0x7f020003;
        public static final int divider_dark_gradient_horizontal=0x7f020004;
        public static final int dslogo=0x7f020005;
        public static final int wheel_bg_hor=0x7f020006;
        public static final int wheel_bg_ver=0x7f020007;
        public static final int wheel_val=0x7f020008;
    }
    public static final class id {
        public static final int ProgressBar=0x7f0b0019;
        public static final int TableRow1=0x7f0b000a;
        public static final int dummy_button=0x7f0b0002;
        public static final int frame_layout=0x7f0b0009;
        public static final int fullscreen_content=0x7f0b0000;
        public static final int fullscreen_content_controls=0x7f0b0001;
        public static final int gui_layout_id=0x7f0b0006;
        public static final int gui_linear_layout_id=0x7f0b0005;
        public static final int image_layout_id=0x7f0b0008;
        public static final int image_linear_layout_id=0x7f0b0007;
        public static final int order_button=0x7f0b0013;
        public static final int people_count=0x7f0b000f;
        public static final int people_count_id_textview=0x7f0b000e;
        public static final int root=0x7f0b0003;
        public static final int surface=0x7f0b0016;
        public static final int tableRow2=0x7f0b000d;
        public static final int tableRow3=0x7f0b0012;
        public static final int tableRow4=0x7f0b0010;
        public static final int text=0x7f0b001a;
        public static final int textView1=0x7f0b0004;
        public static final int text_layout_id=0x7f0b0015;
        public static final int text_linear_layout_id=0x7f0b0014;
        public static final int webview=0x7f0b0018;
        public static final int webview_linear_layout_id=0x7f0b0017;
        public static final int your_name_textview=0x7f0b000b;
        public static final int yourid_edittext=0x7f0b0011;
        public static final int yourname_edittext=0x7f0b000c;
    }
    public static final class layout {
        public static final int activity_fullscreen=0x7f030000;
        public static final int digital_signage_activity=0x7f030001;
        public static final int gui_player_fragment=0x7f030002;
        public static final int image_player_fragment=0x7f030003;
        public static final int sharkclient_start_activity=0x7f030004;
        public static final int ticker_player_fragment=0x7f030005;
        public static final int video_player_fragment=0x7f030006;
        public static final int web_player_fragment=0x7f030007;
        public static final int wheel_text_centered=0x7f030008;
        public static final int wheel_text_centered_dark_back=0x7f030009;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int dummy_button=0x7f080027;
        public static final int dummy_content=0x7f080028;
        public static final int hello_blank_fragment=0x7f080006;
        public static final int hello_world=0x7f080002;
        public static final int msg_contents_notfound=0x7f080012;
        public static final int msg_contents_updating=0x7f080013;
        public static final int msg_database_invalid=0x7f080017;
        public static final int msg_database_no_newest=0x7f080016;
        public static final int msg_database_no_registration=0x7f080014;
        public static final int msg_decryption_error=0x7f080015;
        public static final int msg_descryption_error_guide=0x7f08001a;
        public static final int msg_error=0x7f080009;
        public static final int msg_external_storage_notfound=0x7f080011;
        public static final int msg_nfcon=0x7f08001e;
        public static final int msg_notification=0x7f080007;
        public static final int msg_permanent_license=0x7f080018;
        public static final int msg_sdcard_notmounted=0x7f08000e;
        public static final int msg_sdcard_readonly=0x7f08000b;
        public static final int msg_storage_readonly=0x7f08000a;
        public static final int msg_usb_detection_error=0x7f08000c;
        public static final int msg_usb_invalid_contents=0x7f08000d;
        public static final int msg_usb_notfound=0x7f080010;
        public static final int msg_usb_readonly=0x7f08000f;
        public static final int msg_volitile_license=0x7f080019;
        public static final int msg_warning=0x7f080008;
        public static final int order_button=0x7f080022;
        public static final int people_count_label=0x7f080025;
        public static final int registration=0x7f080020;
        public static final int shop_information=0x7f080021;
        public static final int title_activity_alert_dialog=0x7f080003;
        public static final int title_activity_beam=0x7f08001c;
        public static final int title_activity_digital_intro=0x7f080004;
        public static final int title_activity_fullscreen=0x7f080026;
        public static final int title_activity_image_view=0x7f080005;
        public static final int title_activity_registration=0x7f08001f;
        public static final int title_activity_tag=0x7f08001d;
        public static final int version=0x7f08001b;
        public static final int your_id_label=0x7f080024;
        public static final int your_name_label=0x7f080023;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int ButtonBar=0x7f0a0003;
        public static final int ButtonBarButton=0x7f0a0004;
        public static final int FullscreenActionBarStyle=0x7f0a0005;
        public static final int FullscreenTheme=0x7f0a0002;
    }
    public static final class styleable {
        public static final int[] AbstractWheelView={
            0x7f010000,0x7f010001,0x7f010002,0x7f010003,
            0x7f010004,0x7f010005,0x7f010006,0x7f010007,
            0x7f010008
        };
        public static final int[] ButtonBarContainerTheme={
            0x7f01000c,0x7f01000d
        };
        public static final int[] WheelHorizontalView={
            0x7f01000a
        };
        public static final int[] WheelVerticalView={
            0x7f010009
        };
        public static final int AbstractWheelView_isAllVisible = 1;
        public static final int AbstractWheelView_isCyclic = 8;
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        public static final int AbstractWheelView_itemsDimmedAlpha = 7;
        public static final int AbstractWheelView_itemsPadding = 3;
        public static final int AbstractWheelView_selectionDivider = 6;
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
        public static final int AbstractWheelView_visibleItems = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        public static final int WheelVerticalView_selectionDividerHeight = 0;
    }
    public static final class xml {
        public static final int nfc_tech_filter=0x7f050000;
    }
}
