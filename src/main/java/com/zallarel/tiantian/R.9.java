package com.zallarel.tiantian;

/**
 * Resource id constants for colors, booleans, attributes, arrays and animations.
 */
public final class R {

    public static final class color {

        public static final int action__bar_title_color = 0x7F0C0000;

        public static final int action_bar_bg_color = 0x7F0C0001;

        public static final int action_bar_button_selected_color = 0x7F0C0002;

        public static final int action_bar_button_unselected_color = 0x7F0C0003;

        public static final int action_bar_camera_bg_color = 0x7F0C0004;

        public static final int action_bar_color = 0x7F0C0005;

        public static final int action_bar_text_color = 0x7F0C0006;

        public static final int action_bar_title_shadow = 0x7F0C0007;

        public static final int action_bar_title_text = 0x7F0C0008;

        public static final int action_bar_title_textview_dark = 0x7F0C0009;

        public static final int action_bar_title_textview_shadow_dark = 0x7F0C000A;

        public static final int actionbar_bg = 0x7F0C000B;

        public static final int activity_bg_color = 0x7F0C000C;

        public static final int activity_transparen = 0x7F0C000D;

        public static final int alt_list_bg_color = 0x7F0C000E;

        public static final int app_blue = 0x7F0C000F;

        public static final int appcancel_lan = 0x7F0C0010;

        public static final int appexit_red = 0x7F0C0011;

        public static final int bd_wallet_black = 0x7F0C0012;

        public static final int bd_wallet_black3 = 0x7F0C0013;

        public static final int bd_wallet_blue = 0x7F0C0014;

        public static final int bd_wallet_blue_sectips = 0x7F0C0015;

        public static final int bd_wallet_circle_blue = 0x7F0C0016;

        public static final int bd_wallet_circle_gray = 0x7F0C0017;

        public static final int bd_wallet_dialog_bg = 0x7F0C0018;

        public static final int bd_wallet_dialog_btndisable = 0x7F0C0019;

        public static final int bd_wallet_dialog_btnpress_bg = 0x7F0C001A;

        public static final int bd_wallet_dialog_contenttext = 0x7F0C001B;

        public static final int bd_wallet_dialog_lineblue = 0x7F0C001C;

        public static final int bd_wallet_dialog_linegray = 0x7F0C001D;

        public static final int bd_wallet_dialog_titletext = 0x7F0C001E;

        public static final int bd_wallet_discount_normal = 0x7F0C001F;

        public static final int bd_wallet_discount_selected = 0x7F0C0020;

        public static final int bd_wallet_fp_text_error = 0x7F0C0021;

        public static final int bd_wallet_fp_text_white = 0x7F0C0022;

        public static final int bd_wallet_gray = 0x7F0C0023;

        public static final int bd_wallet_item_bg_blue = 0x7F0C0024;

        public static final int bd_wallet_item_bg_blue_hover = 0x7F0C0025;

        public static final int bd_wallet_listitem_bg_grey2 = 0x7F0C0026;

        public static final int bd_wallet_login_light_gray = 0x7F0C0027;

        public static final int bd_wallet_pwdpay_light_gray = 0x7F0C0028;

        public static final int bd_wallet_pwdpay_text_before_channel = 0x7F0C0029;

        public static final int bd_wallet_pwdpay_text_blue = 0x7F0C002A;

        public static final int bd_wallet_pwdpay_title_bg = 0x7F0C002B;

        public static final int bd_wallet_text_e4e4e4 = 0x7F0C002C;

        public static final int bd_wallet_text_gray = 0x7F0C002D;

        public static final int bd_wallet_text_gray2 = 0x7F0C002E;

        public static final int bd_wallet_text_press_bg_color = 0x7F0C002F;

        public static final int bd_wallet_white = 0x7F0C0030;

        public static final int bg_color = 0x7F0C0031;

        public static final int bg_gray = 0x7F0C0032;

        public static final int black = 0x7F0C0033;

        public static final int black_text_color = 0x7F0C0034;

        public static final int btn_nav = 0x7F0C00C8;

        public static final int btn_nav_selected = 0x7F0C00C9;

        public static final int button_blue = 0x7F0C0035;

        public static final int button_blue_light = 0x7F0C0036;

        public static final int button_filter_normal = 0x7F0C0037;

        public static final int button_filter_selected = 0x7F0C0038;

        public static final int button_filter_text_color = 0x7F0C00CA;

        public static final int button_filter_text_normal = 0x7F0C0039;

        public static final int button_filter_text_selected = 0x7F0C003A;

        public static final int button_top_color = 0x7F0C003B;

        public static final int color_background_gray = 0x7F0C003C;

        public static final int color_line_gray = 0x7F0C003D;

        public static final int color_text_blue = 0x7F0C003E;

        public static final int color_text_dark_gray = 0x7F0C003F;

        public static final int color_text_gray = 0x7F0C0040;

        public static final int color_text_hint = 0x7F0C0041;

        public static final int color_text_less_dark_gray = 0x7F0C0042;

        public static final int color_text_light_black = 0x7F0C0043;

        public static final int color_text_light_blue = 0x7F0C0044;

        public static final int color_text_light_blue_login = 0x7F0C0045;

        public static final int color_text_light_gray = 0x7F0C0046;

        public static final int content_bg_color = 0x7F0C0047;

        public static final int cpv_default_color = 0x7F0C0048;

        public static final int crop__button_bar = 0x7F0C0049;

        public static final int crop__button_text = 0x7F0C004A;

        public static final int crop__selector_focused = 0x7F0C004B;

        public static final int crop__selector_pressed = 0x7F0C004C;

        public static final int crop_bg = 0x7F0C004D;

        public static final int dark_gray = 0x7F0C004E;

        public static final int dark_silver = 0x7F0C004F;

        public static final int ebpay_black = 0x7F0C0050;

        public static final int ebpay_black_transparent = 0x7F0C0051;

        public static final int ebpay_blue = 0x7F0C0052;

        public static final int ebpay_gray = 0x7F0C0053;

        public static final int ebpay_gray2 = 0x7F0C0054;

        public static final int ebpay_gray3 = 0x7F0C0055;

        public static final int ebpay_gray4 = 0x7F0C0056;

        public static final int ebpay_gray_disable = 0x7F0C0057;

        public static final int ebpay_gray_pressed = 0x7F0C0058;

        public static final int ebpay_list_ffe09f = 0x7F0C0059;

        public static final int ebpay_login_btn_pressed = 0x7F0C005A;

        public static final int ebpay_red = 0x7F0C005B;

        public static final int ebpay_scroll_bar = 0x7F0C005C;

        public static final int ebpay_text_333 = 0x7F0C005D;

        public static final int ebpay_text_blue = 0x7F0C005E;

        public static final int ebpay_text_blue2 = 0x7F0C005F;

        public static final int ebpay_text_blue3 = 0x7F0C0060;

        public static final int ebpay_text_gray = 0x7F0C0061;

        public static final int ebpay_text_hint = 0x7F0C0062;

        public static final int ebpay_text_link_hover = 0x7F0C0063;

        public static final int ebpay_text_link_nomal = 0x7F0C0064;

        public static final int ebpay_text_normal = 0x7F0C0065;

        public static final int ebpay_text_orange = 0x7F0C0066;

        public static final int ebpay_text_orange1 = 0x7F0C0067;

        public static final int ebpay_text_red = 0x7F0C0068;

        public static final int ebpay_title_bg = 0x7F0C0069;

        public static final int ebpay_toast_bg = 0x7F0C006A;

        public static final int ebpay_translucence_color = 0x7F0C006B;

        public static final int ebpay_transparent = 0x7F0C006C;

        public static final int ebpay_white = 0x7F0C006D;

        public static final int event_capture_bg_color = 0x7F0C006E;

        public static final int event_capture_bg_pressed_color = 0x7F0C006F;

        public static final int event_light_text_color = 0x7F0C0070;

        public static final int event_online_text_color = 0x7F0C0071;

        public static final int follow_button_shadow_color_blue = 0x7F0C0072;

        public static final int follow_button_shadow_color_green = 0x7F0C0073;

        public static final int gray = 0x7F0C0074;

        public static final int gray_background = 0x7F0C0075;

        public static final int gray_middle = 0x7F0C0076;

        public static final int green = 0x7F0C0077;

        public static final int homepage_black_text_color = 0x7F0C0078;

        public static final int homepage_line = 0x7F0C0079;

        public static final int horizontal_divider = 0x7F0C007A;

        public static final int horizontal_vertical = 0x7F0C007B;

        public static final int img_bg = 0x7F0C007C;

        public static final int inform_bg = 0x7F0C007D;

        public static final int light_blue = 0x7F0C007E;

        public static final int light_gray = 0x7F0C007F;

        public static final int line_color1 = 0x7F0C0080;

        public static final int lineview = 0x7F0C0081;

        public static final int link_color = 0x7F0C0082;

        public static final int list_bg_color = 0x7F0C0083;

        public static final int list_dialog_item_text_color = 0x7F0C00CB;

        public static final int login_bg = 0x7F0C0084;

        public static final int login_text = 0x7F0C0085;

        public static final int login_text1 = 0x7F0C0086;

        public static final int login_view = 0x7F0C0087;

        public static final int metadata_gray = 0x7F0C0088;

        public static final int new_blue = 0x7F0C0089;

        public static final int on_viewfinder_label_background_color = 0x7F0C008A;

        public static final int profile_button_pressed_color = 0x7F0C008B;

        public static final int red = 0x7F0C008C;

        public static final int row_divider = 0x7F0C008D;

        public static final int row_divider_color = 0x7F0C008E;

        public static final int setting_bg_color = 0x7F0C008F;

        public static final int setting_color_white = 0x7F0C0090;

        public static final int setting_line_color = 0x7F0C0091;

        public static final int setting_text_color_black = 0x7F0C0092;

        public static final int statusbar_bg = 0x7F0C0093;

        public static final int swipe_listview_divider = 0x7F0C0094;

        public static final int switch_bar_text_color_gray = 0x7F0C0095;

        public static final int tab_bar_button_bg_selected_color = 0x7F0C0096;

        public static final int tab_bar_button_bg_unselected_color = 0x7F0C0097;

        public static final int tb_munion_item_force = 0x7F0C0098;

        public static final int text_black_light = 0x7F0C0099;

        public static final int text_dialog_message = 0x7F0C009A;

        public static final int text_dialog_message_shadow = 0x7F0C009B;

        public static final int text_gray_light = 0x7F0C009C;

        public static final int text_gray_light_light = 0x7F0C009D;

        public static final int text_hit_color = 0x7F0C009E;

        public static final int text_light_black = 0x7F0C009F;

        public static final int text_shadow_blue_button = 0x7F0C00A0;

        public static final int text_shadow_green_button = 0x7F0C00A1;

        public static final int text_signup = 0x7F0C00A2;

        public static final int timestamp_color = 0x7F0C00A3;

        public static final int title_bar_title_shadow = 0x7F0C00A4;

        public static final int title_color = 0x7F0C00A5;

        public static final int title_select_color = 0x7F0C00A6;

        public static final int titlebar_switch_line = 0x7F0C00A7;

        public static final int translucence = 0x7F0C00A8;

        public static final int transparent = 0x7F0C00A9;

        public static final int txt_color_black = 0x7F0C00AA;

        public static final int txt_color_blue = 0x7F0C00AB;

        public static final int txt_color_info = 0x7F0C00AC;

        public static final int umeng_fb_audo_dialog_bg = 0x7F0C00AD;

        public static final int umeng_fb_background = 0x7F0C00AE;

        public static final int umeng_fb_gray = 0x7F0C00AF;

        public static final int umeng_fb_lightblue = 0x7F0C00B0;

        public static final int umeng_fb_line = 0x7F0C00B1;

        public static final int umeng_fb_secondary_text_light = 0x7F0C00B2;

        public static final int umeng_fb_tab_bg_pressed = 0x7F0C00B3;

        public static final int umeng_fb_white = 0x7F0C00B4;

        public static final int umeng_socialize_color_group = 0x7F0C00B5;

        public static final int umeng_socialize_comments_bg = 0x7F0C00B6;

        public static final int umeng_socialize_divider = 0x7F0C00B7;

        public static final int umeng_socialize_edit_bg = 0x7F0C00B8;

        public static final int umeng_socialize_grid_divider_line = 0x7F0C00B9;

        public static final int umeng_socialize_list_item_bgcolor = 0x7F0C00BA;

        public static final int umeng_socialize_list_item_textcolor = 0x7F0C00BB;

        public static final int umeng_socialize_text_friends_list = 0x7F0C00BC;

        public static final int umeng_socialize_text_share_content = 0x7F0C00BD;

        public static final int umeng_socialize_text_time = 0x7F0C00BE;

        public static final int umeng_socialize_text_title = 0x7F0C00BF;

        public static final int umeng_socialize_text_ucenter = 0x7F0C00C0;

        public static final int umeng_socialize_ucenter_bg = 0x7F0C00C1;

        public static final int wallet_base_6c = 0x7F0C00C2;

        public static final int wallet_base_blue = 0x7F0C00C3;

        public static final int wallet_base_click_text_color = 0x7F0C00CC;

        public static final int wallet_base_dialog_btntext_color_selector = 0x7F0C00CD;

        public static final int wallet_base_text_blue = 0x7F0C00C4;

        public static final int wallet_base_window_bg = 0x7F0C00C5;

        public static final int white = 0x7F0C00C6;

        public static final int x5bg = 0x7F0C00C7;
    }

    public static final class bool {

        public static final int bd_wallet_switch_global_debug = 0x7F0B0000;

        public static final int cpv_default_anim_autostart = 0x7F0B0001;

        public static final int cpv_default_is_indeterminate = 0x7F0B0002;
    }

    public static final class attr {

        public static final int animate = 0x7F01004F;

        public static final int aspect = 0x7F010000;

        public static final int borderWidth = 0x7F01004A;

        public static final int border_color = 0x7F010018;

        public static final int border_overlay = 0x7F010019;

        public static final int border_width = 0x7F010017;

        public static final int childSize = 0x7F010001;

        public static final int color = 0x7F010002;

        public static final int cpv_animAutostart = 0x7F010022;

        public static final int cpv_animDuration = 0x7F01001C;

        public static final int cpv_animSteps = 0x7F010023;

        public static final int cpv_animSwoopDuration = 0x7F01001D;

        public static final int cpv_animSyncDuration = 0x7F01001E;

        public static final int cpv_color = 0x7F01001F;

        public static final int cpv_indeterminate = 0x7F010021;

        public static final int cpv_maxProgress = 0x7F01001B;

        public static final int cpv_progress = 0x7F01001A;

        public static final int cpv_thickness = 0x7F010020;

        public static final int decorate = 0x7F010003;

        public static final int decorateNewStyle = 0x7F010004;

        public static final int emojiconAlignment = 0x7F010029;

        public static final int emojiconSize = 0x7F010028;

        public static final int emojiconTextLength = 0x7F01002B;

        public static final int emojiconTextStart = 0x7F01002A;

        public static final int emojiconUseSystemDefault = 0x7F01002C;

        public static final int frame = 0x7F010005;

        public static final int fromDegrees = 0x7F010006;

        public static final int highlightColor = 0x7F010024;

        public static final int horizontal_spacing = 0x7F01002D;

        public static final int internalLayout = 0x7F010007;

        public static final int internalMaxHeight = 0x7F010008;

        public static final int internalMaxWidth = 0x7F010009;

        public static final int internalMinHeight = 0x7F01000A;

        public static final int internalMinWidth = 0x7F01000B;

        public static final int leftHolderWidth = 0x7F010042;

        public static final int numberPickerStyle = 0x7F01000C;

        public static final int offBorderColor = 0x7F01004B;

        public static final int offColor = 0x7F01004C;

        public static final int onColor = 0x7F01004D;

        public static final int placeholder = 0x7F01000D;

        public static final int ptrAdapterViewBackground = 0x7F01003F;

        public static final int ptrAnimationStyle = 0x7F01003B;

        public static final int ptrDrawable = 0x7F010035;

        public static final int ptrDrawableBottom = 0x7F010041;

        public static final int ptrDrawableEnd = 0x7F010037;

        public static final int ptrDrawableStart = 0x7F010036;

        public static final int ptrDrawableTop = 0x7F010040;

        public static final int ptrHeaderBackground = 0x7F010030;

        public static final int ptrHeaderSubTextColor = 0x7F010032;

        public static final int ptrHeaderTextAppearance = 0x7F010039;

        public static final int ptrHeaderTextColor = 0x7F010031;

        public static final int ptrListViewExtrasEnabled = 0x7F01003D;

        public static final int ptrMode = 0x7F010033;

        public static final int ptrOverScroll = 0x7F010038;

        public static final int ptrRefreshableViewBackground = 0x7F01002F;

        public static final int ptrRotateDrawableWhilePulling = 0x7F01003E;

        public static final int ptrScrollingWhileRefreshingEnabled = 0x7F01003C;

        public static final int ptrShowIndicator = 0x7F010034;

        public static final int ptrSubHeaderTextAppearance = 0x7F01003A;

        public static final int pulltoloadmore = 0x7F01000E;

        public static final int pulltorefresh = 0x7F01000F;

        public static final int selectionDivider = 0x7F010010;

        public static final int selectionDividerHeight = 0x7F010011;

        public static final int selectionDividersDistance = 0x7F010012;

        public static final int size = 0x7F010013;

        public static final int solidColor = 0x7F010014;

        public static final int toDegrees = 0x7F010015;

        public static final int vertical_spacing = 0x7F01002E;

        public static final int virtualButtonPressedDrawable = 0x7F010016;

        public static final int showCircle = 0x7F010026;

        public static final int showThirds = 0x7F010025;

        public static final int showHandles = 0x7F010027;

        public static final int sriv_left_top_corner_radius = 0x7F010043;

        public static final int sriv_right_top_corner_radius = 0x7F010044;

        public static final int sriv_left_bottom_corner_radius = 0x7F010045;

        public static final int sriv_right_bottom_corner_radius = 0x7F010046;

        public static final int sriv_border_width = 0x7F010047;

        public static final int sriv_border_color = 0x7F010048;

        public static final int sriv_oval = 0x7F010049;

        public static final int spotColor = 0x7F01004E;

    }

    public static final class array {

        public static final int umeng_fb_contact_key_array = 0x7F090000;

        public static final int umeng_fb_contact_type_array = 0x7F090001;

        public static final int umeng_fb_tabs_title = 0x7F090002;
    }

    public static final class anim {

        public static final int amin_change_header = 0x7F040000;

        public static final int decelerate_cubic = 0x7F040001;

        public static final int decelerate_quint = 0x7F040002;

        public static final int dialog_enter = 0x7F040003;

        public static final int dialog_exit = 0x7F040004;

        public static final int doubletap_heart = 0x7F040005;

        public static final int ebpay_slide_from_left = 0x7F040006;

        public static final int ebpay_slide_from_right = 0x7F040007;

        public static final int ebpay_slide_to_left = 0x7F040008;

        public static final int ebpay_slide_to_right = 0x7F040009;

        public static final int enteralpha = 0x7F04000A;

        public static final int exitalpha = 0x7F04000B;

        public static final int push_bottom_in = 0x7F04000C;

        public static final int push_buttom_out = 0x7F04000D;

        public static final int rotate = 0x7F04000E;

        public static final int rotate_spinner = 0x7F04000F;

        public static final int scalebig = 0x7F040010;

        public static final int scalebig1 = 0x7F040011;

        public static final int scalesmall = 0x7F040012;

        public static final int slide_in = 0x7F040013;

        public static final int slide_in_from_bottom = 0x7F040014;

        public static final int slide_in_from_top = 0x7F040015;

        public static final int slide_out = 0x7F040016;

        public static final int slide_out_to_bottom = 0x7F040017;

        public static final int slide_out_to_top = 0x7F040018;

        public static final int umeng_fb_audio_play_anim = 0x7F040019;

        public static final int umeng_fb_dialog_enter_anim = 0x7F04001A;

        public static final int umeng_fb_dialog_exit_anim = 0x7F04001B;

        public static final int umeng_socialize_fade_in = 0x7F04001C;

        public static final int umeng_socialize_fade_out = 0x7F04001D;

        public static final int umeng_socialize_shareboard_animation_in = 0x7F04001E;

        public static final int umeng_socialize_shareboard_animation_out = 0x7F04001F;

        public static final int umeng_socialize_slide_in_from_bottom = 0x7F040020;

        public static final int umeng_socialize_slide_out_from_bottom = 0x7F040021;

        public static final int wallet_base_dismiss_dialog_anim = 0x7F040022;

        public static final int wallet_base_show_dialog_anim = 0x7F040023;

        public static final int wallet_base_slide_from_left = 0x7F040024;

        public static final int wallet_base_slide_from_right = 0x7F040025;

        public static final int wallet_base_slide_to_left = 0x7F040026;

        public static final int wallet_base_slide_to_right = 0x7F040027;

        public static final int zoomin = 0x7F040028;

        public static final int zoomout = 0x7F040029;
    }
}
