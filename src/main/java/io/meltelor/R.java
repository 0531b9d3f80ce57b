package io.meltelor;

public final class R {
  private R() {}

  public static final class animator {
    public static int slide_in_bottom=2130837537;

    public static int slide_in_left=2130837538;

    public static int slide_in_right=2130837539;

    public static int slide_out_bottom=2130837540;

    private animator() {}
  }

  public static final class array {
    public static int insight_categories=2130903044;

    public static int sub_ads_free_features=2130903046;

    public static int sub_basic_features=2130903047;

    public static int sub_basic_features_gpt=2130903048;

    public static int sub_free_features=2130903049;

    public static int sub_premium_features=2130903050;

    public static int sub_premium_features_gpt=2130903051;

    private array() {}
  }

  public static final class attr {
    public static int capFirstLetter=2130968741;

    public static int compoundDrawableHeight=2130968879;

    public static int compoundDrawableWidth=2130968880;

    public static int concat=2130968881;

    public static int customFont=2130968936;

    public static int fontName=2130969139;

    public static int heightPercent=2130969166;

    public static int heightRatio=2130969167;

    public static int placeHolderCharacter=2130969567;

    public static int placeHolderSize=2130969568;

    public static int showPlaceHolder=2130969716;

    public static int textColorPrimary=2130969900;

    public static int textColorPrimaryDark=2130969901;

    public static int textColorPrimaryLight=2130969902;

    public static int widthPercent=2130970046;

    private attr() {}
  }

  public static final class color {
    public static int colorAccent=2131099699;

    public static int colorAccentDisabled=2131099700;

    public static int colorAccentEnd=2131099701;

    public static int colorAccentLight=2131099702;

    public static int colorBlack=2131099704;

    public static int colorDivider=2131099705;

    public static int colorDividerNew=2131099706;

    public static int colorFacebook=2131099707;

    public static int colorGreen=2131099708;

    public static int colorHeaderLight=2131099709;

    public static int colorLTOAccent=2131099710;

    public static int colorLink=2131099711;

    public static int colorOnAccentSurface=2131099714;

    public static int colorOnDarkSurface=2131099715;

    public static int colorPrimary=2131099717;

    public static int colorPrimaryDark=2131099718;

    public static int colorPrimaryDarkSectionContrast=2131099722;

    public static int colorPrimaryDivider=2131099723;

    public static int colorPrimaryLight=2131099724;

    public static int colorPrimaryNew=2131099725;

    public static int colorPrimaryNewText=2131099726;

    public static int colorPrimaryNew_90=2131099727;

    public static int colorPrimaryPressed=2131099728;

    public static int colorPrimaryText=2131099729;

    public static int colorPrimary_75=2131099731;

    public static int colorPrimary_95=2131099732;

    public static int colorSecondaryNew=2131099733;

    public static int colorSecondaryNewText=2131099734;

    public static int colorSecondaryNew_10=2131099735;

    public static int colorSecondaryText=2131099736;

    public static int colorSection=2131099737;

    public static int colorSectionContent=2131099738;

    public static int colorSectionContrast=2131099739;

    public static int colorSelector=2131099740;

    public static int colorSurface=2131099743;

    public static int colorSurfaceDark=2131099744;

    public static int colorTextHeader=2131099746;

    public static int colorTextHeaderStroke=2131099747;

    public static int color_accent_button_state=2131099749;

    public static int color_accent_light_button_state=2131099750;

    public static int color_accent_state=2131099752;

    public static int color_gray_accent_light_state=2131099753;

    public static int color_white_accent_light_state=2131099759;

    public static int disabled_menu_item_color=2131099825;

    public static int ic_launcher_background=2131099851;

    public static int itemPressedColor=2131099852;

    public static int navigationBarColor=2131100405;

    public static int navigation_item_icon_color=2131100406;

    public static int navigation_item_text_color=2131100407;

    public static int stroke=2131100427;

    public static int toolbarTextColor=2131100434;

    public static int transparent=2131100437;

    public static int transparent_black_10=2131100438;

    public static int transparent_black_15=2131100439;

    public static int transparent_black_30=2131100440;

    public static int transparent_black_50=2131100442;

    public static int transparent_black_60=2131100443;

    public static int transparent_black_77=2131100444;

    public static int transparent_black_80=2131100445;

    public static int transparent_black_90=2131100446;

    public static int transparent_black_93=2131100447;

    public static int transparent_black_95=2131100448;

    public static int white=2131100474;

    public static int whiteSlightlyGrey=2131100475;

    private color() {}
  }

  public static final class dimen {
    public static int account_item_height=2131165925;

    public static int activity_horizontal_margin=2131165926;

    public static int activity_vertical_margin=2131165927;

    public static int add_account_message_font_size=2131165928;

    public static int banner_fab_margin=2131165930;

    public static int bottom_controls_height=2131165935;

    public static int fab_margin=2131166121;

    public static int feed_actions_modify_button_height=2131166125;

    public static int feed_actions_modify_button_width=2131166126;

    public static int feed_actions_primary_controls_height=2131166127;

    public static int feed_actions_primary_controls_icon_primary_size=2131166128;

    public static int feed_actions_primary_controls_icon_size=2131166129;

    public static int feed_actions_primary_controls_padding=2131166130;

    public static int feed_actions_primary_controls_radius=2131166131;

    public static int feed_actions_primary_controls_selector_height=2131166132;

    public static int feed_actions_primary_controls_selector_width=2131166133;

    public static int feed_actions_subtab_text_size=2131166134;

    public static int guides_short_item_height=2131166152;

    public static int item_offset=2131166160;

    public static int media_action_size=2131166495;

    public static int media_action_text_size=2131166496;

    public static int media_add_btn_size=2131166497;

    public static int media_select_simple_action_text_size=2131166498;

    public static int nav_header_vertical_spacing=2131166821;

    public static int navdrawer_profile_image_size=2131166822;

    public static int navigation_header_height=2131166823;

    public static int planner_media_padding=2131166842;

    public static int planner_media_size=2131166843;

    public static int plans_button_height=2131166844;

    public static int plans_features_linespacing=2131166845;

    public static int plans_vertical_margin=2131166846;

    public static int positionIndicatorSize=2131166847;

    public static int privacy_policy_text_size=2131166853;

    public static int recyclerview_padding=2131166855;

    public static int subs_card_features_text_size=2131166857;

    public static int subs_card_price_text_size=2131166858;

    public static int subs_card_subtitle_text_size=2131166859;

    public static int subs_card_title_text_size=2131166860;

    public static int subs_more_info_text_size=2131166861;

    public static int subs_restore_btn_text_size=2131166862;

    public static int subs_title_text_size=2131166863;

    public static int text_sidemenu_big=2131166865;

    public static int text_subtitle=2131166866;

    public static int text_title=2131166867;

    public static int text_username=2131166868;

    private dimen() {}
  }

  public static final class drawable {
    public static int a1_vector_anim=2131230765;

    public static int a1vd_anim=2131230766;

    public static int aesthetic_06=2131230850;

    public static int aesthetic_07=2131230851;

    public static int amazing_stories_placeholder=2131230852;

    public static int anim_gradient_1=2131230853;

    public static int anim_gradient_2=2131230854;

    public static int anim_gradient_3=2131230855;

    public static int anim_gradient_list=2131230856;

    public static int ashgreen_5=2131230865;

    public static int ashgreen_6=2131230866;

    public static int ashgreen_7=2131230867;

    public static int avocado_4=2131230884;

    public static int avocado_5=2131230885;

    public static int avocado_6=2131230886;

    public static int avocado_7=2131230887;

    public static int badge_bg=2131230888;

    public static int bg_accent_bounds_2px=2131230889;

    public static int bg_accent_pill=2131230890;

    public static int bg_circle_accent_light=2131230891;

    public static int bg_circle_empty_selector_view=2131230892;

    public static int bg_circle_primary_light=2131230893;

    public static int bg_circle_selector_view=2131230894;

    public static int bg_circle_white=2131230895;

    public static int bg_cropper=2131230896;

    public static int bg_dark_semitransparent=2131230897;

    public static int bg_dialog=2131230900;

    public static int bg_dialog_dark=2131230901;

    public static int bg_dim_30=2131230902;

    public static int bg_dim_dark=2131230903;

    public static int bg_discount_promo_btn=2131230904;

    public static int bg_dot_indicator_selected=2131230905;

    public static int bg_dot_indicator_unselected=2131230906;

    public static int bg_gradient_10=2131230913;

    public static int bg_gradient_50=2131230914;

    public static int bg_gradient_black=2131230915;

    public static int bg_gradient_primary=2131230916;

    public static int bg_guide_short_viewer=2131230917;

    public static int bg_guide_short_viewer_with_frame=2131230918;

    public static int bg_guides_header_v2=2131230919;

    public static int bg_hashtag_set=2131230920;

    public static int bg_hashtag_set_selected=2131230921;

    public static int bg_header_with_top_border=2131230922;

    public static int bg_hex=2131230923;

    public static int bg_highlighter=2131230924;

    public static int bg_hightlighter_rect=2131230925;

    public static int bg_hot_pill=2131230926;

    public static int bg_num_ripple=2131230930;

    public static int bg_plan_card=2131230931;

    public static int bg_plan_outer=2131230932;

    public static int bg_planner_post=2131230933;

    public static int bg_planner_post_underline=2131230934;

    public static int bg_plans_blurred=2131230935;

    public static int bg_primary_form=2131230936;

    public static int bg_primary_pill=2131230937;

    public static int bg_primary_pill_ripple=2131230938;

    public static int bg_progress_primary=2131230939;

    public static int bg_rect_accent_light=2131230941;

    public static int bg_reminder_indicator=2131230942;

    public static int bg_round_rect_primary_transparent_10=2131230943;

    public static int bg_rounded_16_primary_light=2131230944;

    public static int bg_rounded_24_primary=2131230945;

    public static int bg_search_pill_form=2131230950;

    public static int bg_slide_indicator=2131230955;

    public static int bg_spectr_promo_btn=2131230956;

    public static int bg_subscription_selected=2131230957;

    public static int bg_subscription_selector=2131230958;

    public static int bg_subscription_unselected=2131230959;

    public static int bg_top_rounded_accent=2131230961;

    public static int bg_top_rounded_primary_dark=2131230963;

    public static int bg_top_rounded_primary_dark_over_accent=2131230964;

    public static int bg_top_rounded_white=2131230965;

    public static int bg_white_circle=2131230966;

    public static int black_transparent_circle_ripple=2131230967;

    public static int blank_row=2131230968;

    public static int blank_single=2131230969;

    public static int blossom_5=2131230970;

    public static int blossom_6=2131230971;

    public static int blossom_7=2131230972;

    public static int btn_accent_ripple=2131230984;

    public static int btn_accent_solid=2131230985;

    public static int btn_circle_primary_light=2131230990;

    public static int btn_keyboard_selector=2131230991;

    public static int btn_mute_selector=2131230992;

    public static int btn_on_dark_surface_rounded=2131230993;

    public static int btn_on_dark_surface_rounded_selector=2131230995;

    public static int btn_plan_selected=2131230996;

    public static int btn_plan_selector=2131230997;

    public static int btn_plan_unselected=2131230998;

    public static int btn_post_bg=2131231000;

    public static int btn_post_bg_compat=2131231001;

    public static int checkbox_thin_selector=2131231014;

    public static int circle_accent_fill_ripple=2131231015;

    public static int circle_accent_light_1dp=2131231016;

    public static int dim_bg=2131231056;

    public static int divider=2131231059;

    public static int dot_indicator=2131231061;

    public static int drawable_color_accent_light=2131231062;

    public static int drawable_color_primary=2131231063;

    public static int drawable_color_white=2131231064;

    public static int drawable_state_gray_accent_light=2131231065;

    public static int drawable_state_white_accent_light=2131231066;

    public static int et_bg=2131231068;

    public static int fb_button_border=2131231148;

    public static int fb_button_solid=2131231149;

    public static int feature_generate_caption=2131231150;

    public static int feature_premium=2131231151;

    public static int feature_snippets=2131231152;

    public static int feature_video_from_image=2131231153;

    public static int feed_collage_promo=2131231154;

    public static int goldenhour_1=2131231156;

    public static int goldenhour_2=2131231157;

    public static int goldenhour_3=2131231158;

    public static int goldenhour_4=2131231159;

    public static int gradient=2131231162;

    public static int gradient_accent=2131231163;

    public static int gradient_bg=2131231164;

    public static int gradient_rounded_top_bg=2131231165;

    public static int horizontal_selector_bg=2131231170;

    public static int how_it_works_promo=2131231171;

    public static int ic_account_circle=2131231172;

    public static int ic_add=2131231173;

    public static int ic_add_account=2131231174;

    public static int ic_add_black_24dp=2131231176;

    public static int ic_add_board=2131231177;

    public static int ic_add_in_circle=2131231178;

    public static int ic_add_light=2131231179;

    public static int ic_add_multiple_photos=2131231180;

    public static int ic_adjust=2131231185;

    public static int ic_ads_free=2131231186;

    public static int ic_ai_generate_24=2131231187;

    public static int ic_archive=2131231192;

    public static int ic_arrow_down_black_24dp=2131231196;

    public static int ic_arrow_forward_24dp=2131231197;

    public static int ic_arrow_right=2131231198;

    public static int ic_arrow_up_black_24dp=2131231199;

    public static int ic_back=2131231203;

    public static int ic_baseline_help_outline_24=2131231205;

    public static int ic_baseline_refresh_24=2131231206;

    public static int ic_baseline_volume_off_24=2131231210;

    public static int ic_baseline_volume_up_24=2131231211;

    public static int ic_board_24=2131231213;

    public static int ic_board_add=2131231214;

    public static int ic_board_outline_24=2131231215;

    public static int ic_board_outlined=2131231216;

    public static int ic_calendar=2131231218;

    public static int ic_camera_12=2131231219;

    public static int ic_caption_24=2131231220;

    public static int ic_carousel=2131231221;

    public static int ic_change_24=2131231222;

    public static int ic_check_16=2131231223;

    public static int ic_check_box_black_24dp=2131231224;

    public static int ic_check_box_outline_blank_black_24dp=2131231225;

    public static int ic_check_circle_24=2131231226;

    public static int ic_check_primary_dark=2131231227;

    public static int ic_check_white=2131231228;

    public static int ic_checked=2131231229;

    public static int ic_checked_gray=2131231230;

    public static int ic_checked_thin=2131231231;

    public static int ic_chevron_right=2131231232;

    public static int ic_chevron_white_right=2131231233;

    public static int ic_christmas_cap=2131231234;

    public static int ic_circle_unchecked_24=2131231235;

    public static int ic_clear_10=2131231237;

    public static int ic_close_black_24dp=2131231241;

    public static int ic_close_btn=2131231242;

    public static int ic_collections_black_24dp=2131231243;

    public static int ic_content_copy_black_24dp=2131231246;

    public static int ic_content_paste_10=2131231247;

    public static int ic_content_paste_12=2131231248;

    public static int ic_copy_24=2131231249;

    public static int ic_crop=2131231253;

    public static int ic_crop_free_black_24dp=2131231254;

    public static int ic_cut_24=2131231259;

    public static int ic_delete_outline=2131231260;

    public static int ic_delete_white_24dp=2131231262;

    public static int ic_done_btn=2131231267;

    public static int ic_done_disabled=2131231269;

    public static int ic_done_white_24dp=2131231270;

    public static int ic_dots_grid=2131231271;

    public static int ic_double_tap=2131231272;

    public static int ic_drop_down=2131231273;

    public static int ic_drop_up=2131231274;

    public static int ic_edit_feed=2131231276;

    public static int ic_edit_white_24dp=2131231277;

    public static int ic_email_black_24dp=2131231280;

    public static int ic_empty_user=2131231282;

    public static int ic_exit_to_app_black_24dp=2131231283;

    public static int ic_f_logo_rgb_blue_1024=2131231284;

    public static int ic_fast_save=2131231285;

    public static int ic_feed=2131231286;

    public static int ic_file_download_black_24dp=2131231287;

    public static int ic_file_download_white_24dp=2131231288;

    public static int ic_flip_horizontal=2131231293;

    public static int ic_flip_vertical=2131231294;

    public static int ic_format_list=2131231301;

    public static int ic_meltelor_logo=2131231302;

    public static int ic_guides=2131231303;

    public static int ic_hashtag=2131231304;

    public static int ic_hashtag_outline=2131231305;

    public static int ic_heart_filled=2131231307;

    public static int ic_heart_outline=2131231308;

    public static int ic_home_24px=2131231309;

    public static int ic_ig_video=2131231310;

    public static int ic_image_12=2131231312;

    public static int ic_image_change_outline=2131231313;

    public static int ic_image_edit=2131231314;

    public static int ic_image_to_video_24=2131231317;

    public static int ic_info_24dp=2131231318;

    public static int ic_insert_photo_black_24dp=2131231319;

    public static int ic_instagram=2131231320;

    public static int ic_ios_share_24=2131231321;

    public static int ic_join_24px=2131231322;

    public static int ic_keyboard_24=2131231324;

    public static int ic_keyboard_hide_24=2131231326;

    public static int ic_lightbulb=2131231331;

    public static int ic_lock_24=2131231335;

    public static int ic_lock_accent=2131231336;

    public static int ic_long_press=2131231338;

    public static int ic_long_press_and_move=2131231339;

    public static int ic_menu_24=2131231343;

    public static int ic_more=2131231344;

    public static int ic_more_vert_white_24dp=2131231345;

    public static int ic_multiaccount=2131231350;

    public static int ic_next=2131231355;

    public static int ic_notification=2131231356;

    public static int ic_outline_info_12=2131231360;

    public static int ic_outline_lock_12=2131231362;

    public static int ic_outline_play=2131231363;

    public static int ic_photo_camera_black_24dp=2131231367;

    public static int ic_pin_24=2131231369;

    public static int ic_plan_basic=2131231370;

    public static int ic_plan_free=2131231371;

    public static int ic_plan_premium=2131231372;

    public static int ic_plans=2131231373;

    public static int ic_play_circle=2131231375;

    public static int ic_play_circle_outline_black_24dp=2131231376;

    public static int ic_poll=2131231377;

    public static int ic_post=2131231378;

    public static int ic_post_add_24=2131231379;

    public static int ic_posts_black_24dp=2131231380;

    public static int ic_prev=2131231383;

    public static int ic_preview_black_24dp=2131231385;

    public static int ic_publish=2131231386;

    public static int ic_rearrange=2131231387;

    public static int ic_reels=2131231388;

    public static int ic_reminder=2131231389;

    public static int ic_repost=2131231390;

    public static int ic_repost_black_24dp=2131231391;

    public static int ic_restore_24=2131231392;

    public static int ic_rocket_launch=2131231393;

    public static int ic_rotate_right_black_24dp=2131231395;

    public static int ic_save=2131231397;

    public static int ic_save_all=2131231400;

    public static int ic_save_graphics=2131231401;

    public static int ic_save_hexagon_outline=2131231402;

    public static int ic_save_share_repost_logo=2131231403;

    public static int ic_search_10=2131231406;

    public static int ic_search_16=2131231407;

    public static int ic_search_24=2131231408;

    public static int ic_settings=2131231411;

    public static int ic_share_black_24dp=2131231413;

    public static int ic_share_white_24dp=2131231414;

    public static int ic_single_post_black_24dp=2131231415;

    public static int ic_single_tap=2131231416;

    public static int ic_snippet_24=2131231418;

    public static int ic_snow_flake=2131231419;

    public static int ic_star_black_24dp=2131231421;

    public static int ic_swap=2131231422;

    public static int ic_swap_help=2131231423;

    public static int ic_swap_horizontal=2131231424;

    public static int ic_time=2131231430;

    public static int ic_unarchive_24=2131231432;

    public static int ic_unchecked=2131231433;

    public static int ic_unchecked_primary=2131231434;

    public static int ic_unchecked_thin=2131231435;

    public static int ic_unlink=2131231438;

    public static int ic_xmas_tree=2131231439;

    public static int igbright_5=2131231450;

    public static int igbright_6=2131231451;

    public static int igbright_7=2131231452;

    public static int igbright_8=2131231453;

    public static int in_feed_modification_horiz=2131231454;

    public static int journey_4=2131231456;

    public static int journey_5=2131231457;

    public static int journey_6=2131231458;

    public static int limited_offer_graphic=2131231460;

    public static int line_more_btn=2131231461;

    public static int logo_social_account=2131231462;

    public static int logo_unlink=2131231463;

    public static int logo_whats_new_archive=2131231464;

    public static int main_1=2131231476;

    public static int main_10=2131231477;

    public static int main_2=2131231478;

    public static int main_3=2131231479;

    public static int main_4=2131231480;

    public static int main_5=2131231481;

    public static int main_6=2131231482;

    public static int main_7=2131231483;

    public static int main_8=2131231484;

    public static int main_9=2131231485;

    public static int main_controls_selector=2131231486;

    public static int menu_background_color=2131231508;

    public static int moodydark_5=2131231604;

    public static int moodydark_6=2131231605;

    public static int multiaccount_card_v1=2131231643;

    public static int natural_1=2131231651;

    public static int natural_2=2131231652;

    public static int natural_3=2131231653;

    public static int natural_4=2131231654;

    public static int natural_5=2131231655;

    public static int natural_6=2131231656;

    public static int no_ad_card=2131231658;

    public static int onboarding_page_1=2131231672;

    public static int onboarding_page_2=2131231673;

    public static int onboarding_page_3=2131231674;

    public static int onboarding_page_4=2131231675;

    public static int onboarding_page_5=2131231676;

    public static int onboarding_ui_page_2=2131231677;

    public static int onboarding_ui_page_3=2131231678;

    public static int onboarding_ui_page_5=2131231679;

    public static int pill_extender=2131231688;

    public static int plans_promo_1=2131231689;

    public static int plans_promo_2=2131231690;

    public static int plans_promo_3=2131231691;

    public static int rect_accent_light_1dp=2131231695;

    public static int rect_on_dark_surface_1dp=2131231696;

    public static int red_dot=2131231697;

    public static int review_card=2131231698;

    public static int ring_bg=2131231699;

    public static int ripple=2131231700;

    public static int ripple_light=2131231701;

    public static int ripple_rectangle_accent=2131231702;

    public static int ripple_rectangle_light=2131231704;

    public static int round_rect_accent_2dp=2131231708;

    public static int row_add_item_bg=2131231709;

    public static int row_media_item_bg=2131231710;

    public static int scrim_top=2131231719;

    public static int scroll_bg=2131231720;

    public static int selection_checkbox=2131231721;

    public static int selection_checkbox_circle=2131231722;

    public static int selection_checkbox_circle_primary=2131231723;

    public static int selector_accent_light=2131231724;

    public static int selector_circle_accent_light=2131231726;

    public static int side_nav_bar=2131231738;

    public static int spectr_icon=2131231739;

    public static int spectr_promo_v2=2131231740;

    public static int start_planning_promo=2131231743;

    public static int text_header_bg=2131231750;

    public static int toolbar_scrim_top=2131231759;

    public static int transparent=2131231762;

    public static int transparent_icon_bg=2131231763;

    public static int unlimited_tools_card_v1=2131231784;

    public static int wn_multiaccount=2131231790;

    public static int wn_rearrange=2131231791;

    public static int wn_swap=2131231792;

    private drawable() {}
  }

  public static final class font {
    public static int milkshake=2131296275;

    public static int nunito_bold=2131296286;

    public static int nunito_light=2131296287;

    public static int nunito_regular=2131296288;

    public static int raleway_bold=2131296301;

    public static int raleway_extra_light=2131296302;

    public static int raleway_light=2131296303;

    public static int raleway_medium=2131296304;

    public static int raleway_regular=2131296305;

    public static int roboto_bold=2131296306;

    public static int roboto_light=2131296307;

    public static int roboto_medium=2131296308;

    public static int roboto_regular=2131296310;

    private font() {}
  }

  public static final class id {
    public static int account_selector=2131361840;

    public static int accounts_rv=2131361841;

    public static int action_add_account=2131361847;

    public static int action_close=2131361855;

    public static int action_delete=2131361858;

    public static int action_done=2131361860;

    public static int action_edit=2131361861;

    public static int action_extended_menu=2131361862;

    public static int action_save=2131361869;

    public static int action_select_all=2131361870;

    public static int action_share=2131361871;

    public static int actionbar_title_view=2131361873;

    public static int background=2131361907;

    public static int banner=2131361908;

    public static int bg=2131361915;

    public static int bg_view=2131361916;

    public static int bottom_sheet=2131361924;

    public static int bottombar=2131361925;

    public static int btnAction=2131361941;

    public static int btnActionAddAccount=2131361942;

    public static int btnActionAddBoard=2131361943;

    public static int btnActionArchive=2131361944;

    public static int btnActionBack=2131361945;

    public static int btnActionCalendar=2131361946;

    public static int btnActionGuides=2131361947;

    public static int btnActionLeft=2131361948;

    public static int btnActionRight=2131361949;

    public static int btnActionSnippets=2131361950;

    public static int btnAdd=2131361951;

    public static int btnAddLeft=2131361952;

    public static int btnAddNext=2131361953;

    public static int btnAddRight=2131361954;

    public static int btnAddTemplate=2131361955;

    public static int btnAddVideoTemplate=2131361956;

    public static int btnAdjust=2131361957;

    public static int btnAiCaptions=2131361958;

    public static int btnAiHashtags=2131361959;

    public static int btnArchive=2131361960;

    public static int btnBack=2131361968;

    public static int btnBasicPlan=2131361971;

    public static int btnBlank=2131361972;

    public static int btnCamera=2131361975;

    public static int btnCancel=2131361976;

    public static int btnChange=2131361977;

    public static int btnChooseLater=2131361978;

    public static int btnClear=2131361979;

    public static int btnClearImageCache=2131361980;

    public static int btnClose=2131361982;

    public static int btnCombine=2131361985;

    public static int btnConsumeAdsFree=2131361986;

    public static int btnContactUs=2131361987;

    public static int btnContinue=2131361988;

    public static int btnContinueBig=2131361989;

    public static int btnCopy=2131361990;

    public static int btnCorruptMediaLinks=2131361991;

    public static int btnCreate=2131361992;

    public static int btnCreateBoard=2131361993;

    public static int btnCreateSnippet=2131361994;

    public static int btnDebugChangePreferences=2131361997;

    public static int btnDelete=2131361998;

    public static int btnDevView=2131362000;

    public static int btnDone=2131362001;

    public static int btnEdit=2131362002;

    public static int btnEditAction=2131362003;

    public static int btnFilter=2131362009;

    public static int btnFlipHorizontal=2131362010;

    public static int btnFlipVertical=2131362011;

    public static int btnGallery=2131362015;

    public static int btnMeltelorUserAction=2131362016;

    public static int btnGenerate=2131362017;

    public static int btnGenerateMore=2131362018;

    public static int btnHashtags=2131362021;

    public static int btnHelp=2131362022;

    public static int btnHowItWorks=2131362023;

    public static int btnHowItWorksPromo=2131362024;

    public static int btnImageVideo=2131362030;

    public static int btnInfo=2131362031;

    public static int btnKeyboard=2131362032;

    public static int btnLTOAction=2131362033;

    public static int btnLater=2131362034;

    public static int btnLike=2131362038;

    public static int btnLoginWithFacebook=2131362040;

    public static int btnLoginWithInstagram=2131362041;

    public static int btnManagerAccounts=2131362042;

    public static int btnModify=2131362044;

    public static int btnMonth=2131362045;

    public static int btnMoreInfo=2131362046;

    public static int btnMove=2131362048;

    public static int btnNegative=2131362051;

    public static int btnOk=2131362053;

    public static int btnOpen=2131362054;

    public static int btnOpenInstagram=2131362055;

    public static int btnOpenMusic=2131362056;

    public static int btnOpenMusicHint=2131362057;

    public static int btnOpenMusicLabel=2131362058;

    public static int btnPause=2131362059;

    public static int btnPhotoEditor=2131362060;

    public static int btnPin=2131362061;

    public static int btnPlanLearnMore=2131362062;

    public static int btnPositive=2131362064;

    public static int btnPost=2131362065;

    public static int btnPremiumPlan=2131362066;

    public static int btnPreview=2131362067;

    public static int btnPublished=2131362068;

    public static int btnReels=2131362069;

    public static int btnRemindMeDelete=2131362070;

    public static int btnReminder=2131362071;

    public static int btnRestore=2131362075;

    public static int btnRestorePurchases=2131362076;

    public static int btnRotate=2131362077;

    public static int btnRotate90=2131362078;

    public static int btnRotateReset=2131362080;

    public static int btnRow=2131362081;

    public static int btnSave=2131362082;

    public static int btnScale=2131362083;

    public static int btnSearch=2131362085;

    public static int btnSearchClear=2131362086;

    public static int btnSeeMore=2131362089;

    public static int btnSelectAll=2131362090;

    public static int btnSelectBoard=2131362091;

    public static int btnSelectBoardHint=2131362092;

    public static int btnSelectBoardLabel=2131362093;

    public static int btnSelectDate=2131362094;

    public static int btnSelection=2131362096;

    public static int btnSendFeedback=2131362097;

    public static int btnShare=2131362098;

    public static int btnShowAllPhotos=2131362099;

    public static int btnSingle=2131362102;

    public static int btnSnippetEmptyCreate=2131362103;

    public static int btnSnippets=2131362104;

    public static int btnSocialLogin=2131362105;

    public static int btnStartPlanningPromo=2131362114;

    public static int btnStartTrial=2131362115;

    public static int btnSwap=2131362116;

    public static int btnSwitch=2131362117;

    public static int btnTabCreator=2131362118;

    public static int btnTabHome=2131362119;

    public static int btnTabPlanner=2131362120;

    public static int btnTrash=2131362129;

    public static int btnTryNow=2131362131;

    public static int btnTryWithAds=2131362132;

    public static int btnUnPin=2131362133;

    public static int btnVideoEditor=2131362136;

    public static int btnViewAll=2131362138;

    public static int btnYear=2131362139;

    public static int cbEmoji=2131362147;

    public static int cbHashtags=2131362148;

    public static int checkBasic=2131362157;

    public static int checkPremium=2131362158;

    public static int clickableArea=2131362165;

    public static int communicate=2131362175;

    public static int container=2131362179;

    public static int containerCategories=2131362180;

    public static int containerInfoBanner=2131362181;

    public static int containerPromo=2131362182;

    public static int containerTabControls=2131362183;

    public static int contentBackground=2131362185;

    public static int controlsContainer=2131362189;

    public static int controlsRoot=2131362190;

    public static int coordinatorLayout=2131362201;

    public static int cvBasicPlan=2131362211;

    public static int cvMedia=2131362212;

    public static int cvPremiumPlan=2131362213;

    public static int default_set=2131362227;

    public static int divider=2131362261;

    public static int dividerBottom=2131362262;

    public static int dot1=2131362265;

    public static int dot2=2131362266;

    public static int dot3=2131362267;

    public static int dotBg=2131362268;

    public static int dotsIndicator=2131362270;

    public static int drawer_layout=2131362280;

    public static int editorControls=2131362287;

    public static int emptyBlock=2131362290;

    public static int end=2131362291;

    public static int etBoardName=2131362297;

    public static int etDecrypt=2131362302;

    public static int etHashtags=2131362306;

    public static int etScrollView=2131362307;

    public static int etSearch=2131362308;

    public static int etSnippetSearch=2131362311;

    public static int etSnippetText=2131362312;

    public static int etSnippetTitle=2131362313;

    public static int etTitle=2131362318;

    public static int etUserText=2131362319;

    public static int expanded_set=2131362372;

    public static int fabInsert=2131362374;

    public static int fbBtnIcon=2131362377;

    public static int feedActionsAddActive=2131362378;

    public static int feedActionsAdjustActive=2131362379;

    public static int feedActionsInitialState=2131362380;

    public static int feedActionsInsertActiveExt=2131362381;

    public static int feedActionsModifyActive=2131362382;

    public static int feedState=2131362383;

    public static int full_media_set=2131362412;

    public static int generateCaption=2131362414;

    public static int guideContent=2131362430;

    public static int guideDetailsView=2131362431;

    public static int guideViewDetails=2131362432;

    public static int guideline=2131362433;

    public static int guidelineMiddle=2131362436;

    public static int guidelinePages=2131362437;

    public static int guidelineSubscribeButton=2131362438;

    public static int guideline_hc=2131362441;

    public static int headerBackground=2131362443;

    public static int headerRoot=2131362444;

    public static int ilSelection=2131362467;

    public static int imageModificationView=2131362469;

    public static int initialState=2131362480;

    public static int item_pos=2131362499;

    public static int ivAdd=2131362512;

    public static int ivAdjust=2131362513;

    public static int ivAfter=2131362514;

    public static int ivAiCaptions=2131362515;

    public static int ivAiHashtags=2131362516;

    public static int ivAiHashtagsLocked=2131362517;

    public static int ivArrow=2131362520;

    public static int ivAvatar=2131362521;

    public static int ivBackground=2131362522;

    public static int ivBefore=2131362523;

    public static int ivBg=2131362524;

    public static int ivBoardName=2131362525;

    public static int ivChecked=2131362526;

    public static int ivCombineLocked=2131362527;

    public static int ivCopyLocked=2131362528;

    public static int ivEmptyLogo=2131362531;

    public static int ivEmptyReels=2131362532;

    public static int ivEmptySelection=2131362533;

    public static int ivFeedBoardIcon=2131362535;

    public static int ivFiltersLocked=2131362537;

    public static int ivGenerate=2131362538;

    public static int ivGenerateLocked=2131362539;

    public static int ivGestureFour=2131362540;

    public static int ivGestureOne=2131362541;

    public static int ivGestureThree=2131362542;

    public static int ivGestureTwo=2131362543;

    public static int ivGifGraphics=2131362544;

    public static int ivGraphics=2131362546;

    public static int ivHashtags=2131362547;

    public static int ivHeaderLogo=2131362548;

    public static int ivHeart=2131362549;

    public static int ivHelp=2131362550;

    public static int ivImageToVideoLocked=2131362553;

    public static int ivImageVideo=2131362554;

    public static int ivImageVideoLocked=2131362555;

    public static int ivInfo=2131362556;

    public static int ivInsightHeader=2131362557;

    public static int ivItem=2131362558;

    public static int ivLikeBtn=2131362559;

    public static int ivLocked=2131362560;

    public static int ivLockedFeatureGraphics=2131362562;

    public static int ivLogin=2131362563;

    public static int ivLoginForm=2131362564;

    public static int ivLogo=2131362565;

    public static int ivMedia=2131362566;

    public static int ivMessage=2131362567;

    public static int ivModify=2131362568;

    public static int ivMoveLocked=2131362570;

    public static int ivPage=2131362575;

    public static int ivPageGraphics=2131362576;

    public static int ivPhotoEditor=2131362577;

    public static int ivPhotoEditorLocked=2131362578;

    public static int ivPin=2131362579;

    public static int ivPlaceholder=2131362580;

    public static int ivPlannerPromoCollage=2131362581;

    public static int ivPremiumFeature=2131362582;

    public static int ivPreview=2131362585;

    public static int ivPromo=2131362586;

    public static int ivPromo1=2131362587;

    public static int ivPromo2=2131362588;

    public static int ivPromo3=2131362589;

    public static int ivReelsBoardIcon=2131362590;

    public static int ivReelsPreview=2131362592;

    public static int ivRemindMeOn=2131362593;

    public static int ivReminder=2131362594;

    public static int ivRotateLocked=2131362595;

    public static int ivRowIcon=2131362596;

    public static int ivScaleLocked=2131362597;

    public static int ivScheduledIcon=2131362598;

    public static int ivSelection=2131362599;

    public static int ivShareBtn=2131362600;

    public static int ivSingleIcon=2131362601;

    public static int ivSnippetsLocked=2131362603;

    public static int ivStoriesBoardIcon=2131362605;

    public static int ivVideo=2131362607;

    public static int ivVideoEditor=2131362608;

    public static int ivVideoEditorLocked=2131362609;

    public static int labelHot=2131362612;

    public static int llNavigation=2131362635;

    public static int lnDatesBottom=2131362636;

    public static int lnDatesTop=2131362637;

    public static int lnLeft=2131362638;

    public static int lnRight=2131362639;

    public static int lnTimeLeft=2131362640;

    public static int lnTimeRight=2131362641;

    public static int ltoBanner=2131362644;

    public static int main=2131362646;

    public static int mainControls=2131362647;

    public static int mediaActions=2131362674;

    public static int media_path=2131362679;

    public static int motionRoot=2131362692;

    public static int mvPage=2131362719;

    public static int navHeaderRoot=2131362721;

    public static int nav_boards=2131362722;

    public static int nav_editor=2131362723;

    public static int nav_hashtags=2131362724;

    public static int nav_policy=2131362725;

    public static int nav_rate=2131362726;

    public static int nav_settings=2131362727;

    public static int nav_subscriptions=2131362728;

    public static int nav_support=2131362729;

    public static int nav_tutorial=2131362730;

    public static int nav_view=2131362731;

    public static int next_month=2131362744;

    public static int options_set=2131362759;

    public static int periodSelector=2131362776;

    public static int positionIndicator=2131362779;

    public static int prev_month=2131362782;

    public static int progress=2131362785;

    public static int progressBar=2131362786;

    public static int progressLayout=2131362789;

    public static int rbBackup=2131362799;

    public static int rbDebugPlanPremium=2131362800;

    public static int rbFeedActionsUI=2131362801;

    public static int rbInstagramDirectSharing=2131362802;

    public static int rbMarkPublishedAsk=2131362803;

    public static int rbMarkPublishedDefault=2131362804;

    public static int rbMediaQuality=2131362805;

    public static int rbPersonalData=2131362806;

    public static int rbSignatureInCaption=2131362807;

    public static int recyclerView=2131362813;

    public static int reelsBanner=2131362815;

    public static int reelsState=2131362816;

    public static int remindMe=2131362817;

    public static int rlSelection=2131362825;

    public static int robotoBold=2131362826;

    public static int robotoLight=2131362827;

    public static int robotoMedium=2131362828;

    public static int robotoRegular=2131362829;

    public static int root=2131362830;

    public static int rootBenefits=2131362832;

    public static int rootDim=2131362833;

    public static int rootGenerateOptions=2131362835;

    public static int rootPause=2131362838;

    public static int rootPlanningWelcomeActions=2131362840;

    public static int rootPremiumPromo=2131362841;

    public static int rootQuickActions=2131362842;

    public static int rootScrollView=2131362843;

    public static int rvAccounts=2131362856;

    public static int rvArchive=2131362859;

    public static int rvBenefits=2131362860;

    public static int rvBoards=2131362861;

    public static int rvCaptionResult=2131362862;

    public static int rvContent=2131362864;

    public static int rvDates=2131362865;

    public static int rvGuides=2131362870;

    public static int rvGuidesSearch=2131362871;

    public static int rvHashtags=2131362872;

    public static int rvHours=2131362873;

    public static int rvInsight=2131362874;

    public static int rvList=2131362876;

    public static int rvMedia=2131362877;

    public static int rvMinutes=2131362878;

    public static int rvMonths=2131362879;

    public static int rvPlans=2131362880;

    public static int rvPosts=2131362881;

    public static int rvSlides=2131362884;

    public static int rvSnippets=2131362885;

    public static int scroll=2131362901;

    public static int scrollCategories=2131362902;

    public static int scrollPromo=2131362906;

    public static int scrollView=2131362907;

    public static int scrollViewContent=2131362908;

    public static int search=2131362911;

    public static int secAES=2131362936;

    public static int secAccounts=2131362937;

    public static int secBackup=2131362938;

    public static int secDebug=2131362939;

    public static int secFeedback=2131362940;

    public static int secMeltelorUser=2131362941;

    public static int secInstagram=2131362942;

    public static int secMedia=2131362943;

    public static int secPersonalData=2131362944;

    public static int secPurchases=2131362945;

    public static int secUI=2131362946;

    public static int selector=2131362953;

    public static int slideIndicator=2131362970;

    public static int soLength=2131362976;

    public static int spinnerLanguage=2131362992;

    public static int spinnerTone=2131362996;

    public static int splash=2131362998;

    public static int start=2131363014;

    public static int storiesState=2131363026;

    public static int surveyContent=2131363032;

    public static int svPreview=2131363034;

    public static int svSurvey=2131363035;

    public static int swipeRefreshLayout=2131363036;

    public static int switchAction=2131363037;

    public static int switchOption=2131363040;

    public static int tabSelector=2131363045;

    public static int toolbar=2131363089;

    public static int tvAccountsTitle=2131363113;

    public static int tvAdd=2131363114;

    public static int tvAdjust=2131363115;

    public static int tvAiCaptions=2131363116;

    public static int tvAiHashtags=2131363117;

    public static int tvAppVersion=2131363121;

    public static int tvAudioName=2131363123;

    public static int tvBackup=2131363124;

    public static int tvBackupTitle=2131363125;

    public static int tvBasicDescription=2131363126;

    public static int tvBasicLabel=2131363127;

    public static int tvBasicPrice=2131363128;

    public static int tvBenefit=2131363129;

    public static int tvBenefits=2131363130;

    public static int tvBlankContentLabel=2131363131;

    public static int tvBoardNameLabel=2131363134;

    public static int tvBoardNameSaved=2131363135;

    public static int tvBoardState=2131363136;

    public static int tvBoardType=2131363137;

    public static int tvBoardsLabel=2131363138;

    public static int tvCaption=2131363141;

    public static int tvCaptionCounts=2131363142;

    public static int tvCaptionTag=2131363143;

    public static int tvCategoryTitle=2131363144;

    public static int tvChange=2131363145;

    public static int tvClearCacheInfo=2131363146;

    public static int tvContentHeader=2131363148;

    public static int tvContentTitle=2131363149;

    public static int tvContinueDescription=2131363150;

    public static int tvContinueLabel=2131363151;

    public static int tvCount=2131363154;

    public static int tvCurrentSubscription=2131363155;

    public static int tvCurrentSubscriptionValue=2131363156;

    public static int tvDate=2131363157;

    public static int tvDayOfWeek=2131363158;

    public static int tvDebugPremiumTitle=2131363159;

    public static int tvDecryptAESTitle=2131363160;

    public static int tvDecrypted=2131363161;

    public static int tvDelete=2131363162;

    public static int tvDescriptionCounts=2131363164;

    public static int tvDetails=2131363165;

    public static int tvDetailsDate=2131363166;

    public static int tvDetailsWeekDay=2131363169;

    public static int tvEdit=2131363173;

    public static int tvEmptyHint=2131363174;

    public static int tvEmptyMessage=2131363175;

    public static int tvEmptyTitle=2131363177;

    public static int tvFeature=2131363181;

    public static int tvFeatureLocked=2131363182;

    public static int tvFeatureTitle=2131363183;

    public static int tvFeatures=2131363184;

    public static int tvFeedActionsUI=2131363185;

    public static int tvFeedBoardTitle=2131363186;

    public static int tvFeedbackTitle=2131363188;

    public static int tvMeltelorLogo=2131363197;

    public static int tvMeltelorUserDetails=2131363198;

    public static int tvMeltelorUserTitle=2131363199;

    public static int tvGenerateCaption=2131363200;

    public static int tvGenerateTag=2131363201;

    public static int tvGenerationsLimit=2131363202;

    public static int tvGestureFour=2131363203;

    public static int tvGestureOne=2131363204;

    public static int tvGestureThree=2131363205;

    public static int tvGestureTwo=2131363206;

    public static int tvGuideLabel=2131363207;

    public static int tvGuideName=2131363208;

    public static int tvGuideNumber=2131363209;

    public static int tvGuidePreview=2131363210;

    public static int tvGuidePromo=2131363211;

    public static int tvGuideText=2131363212;

    public static int tvHashtags=2131363213;

    public static int tvHeader=2131363214;

    public static int tvHelp=2131363215;

    public static int tvHint=2131363218;

    public static int tvHours=2131363219;

    public static int tvHowItWorks=2131363220;

    public static int tvImageVideo=2131363222;

    public static int tvInfo=2131363224;

    public static int tvInsightHeader=2131363225;

    public static int tvInstagramDirectSharingInfo=2131363226;

    public static int tvInstagramTitle=2131363227;

    public static int tvLogin=2131363236;

    public static int tvLoginForm=2131363237;

    public static int tvMarkPublishedAbout=2131363238;

    public static int tvMediaDebugTitle=2131363239;

    public static int tvMediaQualityInfo=2131363240;

    public static int tvMediaTitle=2131363241;

    public static int tvMessage=2131363242;

    public static int tvMessage1=2131363243;

    public static int tvMessage2=2131363244;

    public static int tvMinutes=2131363246;

    public static int tvModify=2131363247;

    public static int tvMonetizationTitle=2131363248;

    public static int tvMonth=2131363249;

    public static int tvMonthNumber=2131363250;

    public static int tvMonthPrice=2131363251;

    public static int tvMonthProposalInfo=2131363252;

    public static int tvMoreInfo=2131363253;

    public static int tvName=2131363256;

    public static int tvNewDesignTitle=2131363257;

    public static int tvNewFeatureHeader=2131363258;

    public static int tvNoBoardsLabel=2131363260;

    public static int tvNoPlans=2131363261;

    public static int tvOffer=2131363263;

    public static int tvOfferPercent=2131363264;

    public static int tvOfferPrice=2131363265;

    public static int tvOfferTimer=2131363266;

    public static int tvOfferTitle=2131363267;

    public static int tvOrLabel=2131363268;

    public static int tvPersonalData=2131363270;

    public static int tvPersonalDataTitle=2131363271;

    public static int tvPhotoEditor=2131363272;

    public static int tvPlanWithoutLimitations=2131363273;

    public static int tvPlaningActionsTitle=2131363274;

    public static int tvPlans=2131363275;

    public static int tvPremiumDescription=2131363276;

    public static int tvPremiumLabel=2131363277;

    public static int tvPremiumPrice=2131363279;

    public static int tvPreview=2131363280;

    public static int tvPreviewWithAccountLabel=2131363281;

    public static int tvPrice=2131363282;

    public static int tvPriceIntro=2131363283;

    public static int tvPurchasesTitle=2131363286;

    public static int tvQuickActionsTitle=2131363287;

    public static int tvRearrangeHint=2131363289;

    public static int tvRecent=2131363290;

    public static int tvRecentBoardsLabel=2131363291;

    public static int tvReelsBoardTitle=2131363295;

    public static int tvRemindMeOn=2131363297;

    public static int tvReminder=2131363298;

    public static int tvReminderTag=2131363299;

    public static int tvResultsTag=2131363301;

    public static int tvRotateAngle=2131363302;

    public static int tvSavedInGallery=2131363306;

    public static int tvScale=2131363307;

    public static int tvScheduledOn=2131363308;

    public static int tvScreenTitle=2131363309;

    public static int tvSelection=2131363315;

    public static int tvSemicolon=2131363316;

    public static int tvSetTimeHint=2131363317;

    public static int tvSignatureInCaptionTitle=2131363320;

    public static int tvSmartReelDescription=2131363322;

    public static int tvSmartReelTitle=2131363323;

    public static int tvSnippetEmptyLabel=2131363324;

    public static int tvSnippetLabel=2131363325;

    public static int tvSocialLoginDisabled=2131363326;

    public static int tvSocialLoginMessage=2131363327;

    public static int tvSpecialOffer=2131363328;

    public static int tvStartPlanning=2131363333;

    public static int tvStoriesBoardTitle=2131363335;

    public static int tvSubHeader=2131363337;

    public static int tvSubTitle=2131363338;

    public static int tvSubsriptionInfo=2131363339;

    public static int tvSurveyOptionDetails=2131363340;

    public static int tvSurveyOptionTitle=2131363341;

    public static int tvTemplatesTitle=2131363347;

    public static int tvText=2131363348;

    public static int tvTime=2131363350;

    public static int tvTimer=2131363354;

    public static int tvTitle=2131363357;

    public static int tvUsername=2131363363;

    public static int tvVideoEditor=2131363366;

    public static int tvYearNumber=2131363369;

    public static int tvYearPrice=2131363370;

    public static int tvYearProposalInfo=2131363371;

    public static int underline=2131363376;

    public static int vHeader=2131363381;

    public static int videoTemplateItem=2131363388;

    public static int view=2131363393;

    public static int viewAfter=2131363394;

    public static int viewBefore=2131363396;

    public static int viewBlockingProgress=2131363397;

    public static int viewCalendar=2131363398;

    public static int viewColorList=2131363400;

    public static int viewContainer=2131363401;

    public static int viewDateSelector=2131363404;

    public static int viewDateSelectorRoot=2131363405;

    public static int viewDateTransitionItem=2131363406;

    public static int viewDim=2131363407;

    public static int viewDividerMonth=2131363408;

    public static int viewDividerYear=2131363409;

    public static int viewDot=2131363410;

    public static int viewEmpty=2131363412;

    public static int viewExtendedMenu=2131363413;

    public static int viewHashtagSelector=2131363417;

    public static int viewHashtagSelectorRoot=2131363418;

    public static int viewHashtags=2131363419;

    public static int viewIgFeedOptionBackground=2131363420;

    public static int viewIgReelsOptionBackground=2131363421;

    public static int viewIgStoriesOptionBackground=2131363422;

    public static int viewMediaActions=2131363424;

    public static int viewMonthTransitionItem=2131363425;

    public static int viewPager=2131363426;

    public static int viewProgress=2131363427;

    public static int viewProgressRoot=2131363428;

    public static int viewReadIndicator=2131363429;

    public static int viewRecentBoards=2131363430;

    public static int viewScroll=2131363433;

    public static int viewSnippets=2131363435;

    public static int vpOnBoardingSlides=2131363449;

    public static int vpSlides=2131363450;

    public static int vvMedia=2131363451;

    public static int vvReelsPreview=2131363452;

    public static int webView=2131363454;

    public static int wheelRotate=2131363456;

    public static int wheelScale=2131363457;

    private id() {}
  }

  public static final class layout {
    public static int account_item=2131558428;

    public static int activity_di=2131558431;

    public static int activity_main=2131558432;

    public static int activity_splash=2131558433;

    public static int activity_web=2131558434;

    public static int dev_fragment_add_video_templates=2131558469;

    public static int dev_primary_dark_surface=2131558476;

    public static int dialog_account_switch_notice=2131558477;

    public static int dialog_add_account=2131558478;

    public static int dialog_board_basic_actions=2131558480;

    public static int dialog_hashtag_set_save=2131558481;

    public static int dialog_info=2131558482;

    public static int dialog_info_bottom_sheet=2131558483;

    public static int dialog_instagram_login_notice=2131558484;

    public static int dialog_rate_us=2131558485;

    public static int dialog_support_message=2131558486;

    public static int dialog_whats_new=2131558488;

    public static int dialog_whats_new_feed_actions=2131558489;

    public static int dialog_whats_new_social_accounts=2131558490;

    public static int fragment_account_manager=2131558504;

    public static int fragment_archive=2131558506;

    public static int fragment_board_select=2131558507;

    public static int fragment_boards=2131558508;

    public static int fragment_create_board=2131558509;

    public static int fragment_dev_sheet_create_template_options=2131558510;

    public static int fragment_empty_feed=2131558511;

    public static int fragment_facebook_login=2131558512;

    public static int fragment_feature_generate_onboarding=2131558513;

    public static int fragment_feature_locked=2131558514;

    public static int fragment_generate_caption=2131558515;

    public static int fragment_generate_hashtags=2131558516;

    public static int fragment_gestures=2131558517;

    public static int fragment_get_started=2131558518;

    public static int fragment_guide_card_details=2131558519;

    public static int fragment_guides_home=2131558520;

    public static int fragment_guides_list=2131558521;

    public static int fragment_hashtag_editor=2131558522;

    public static int fragment_hashtags=2131558523;

    public static int fragment_hashtags_selector=2131558524;

    public static int fragment_help_reels_add=2131558525;

    public static int fragment_home=2131558527;

    public static int fragment_home_container=2131558528;

    public static int fragment_main_archives=2131558531;

    public static int fragment_onboarding=2131558535;

    public static int fragment_onboarding_page=2131558536;

    public static int fragment_onboarding_page_v3=2131558537;

    public static int fragment_onboarding_v3=2131558538;

    public static int fragment_planner=2131558539;

    public static int fragment_planner_calendar=2131558540;

    public static int fragment_planner_details=2131558541;

    public static int fragment_plans=2131558542;

    public static int fragment_plans_popup=2131558543;

    public static int fragment_post_details=2131558544;

    public static int fragment_post_restore=2131558545;

    public static int fragment_post_share_dialog=2131558546;

    public static int fragment_preview=2131558549;

    public static int fragment_promo_dialog=2131558550;

    public static int fragment_promo_limited_time_offer=2131558551;

    public static int fragment_promo_spectr=2131558552;

    public static int fragment_published=2131558553;

    public static int fragment_recycle_bin=2131558554;

    public static int fragment_reels_archive_dialog=2131558555;

    public static int fragment_settings=2131558557;

    public static int fragment_sheet_ig_post_options=2131558558;

    public static int fragment_snippet_editor=2131558561;

    public static int fragment_snippets_home=2131558562;

    public static int fragment_subscription_plans=2131558563;

    public static int fragment_survey_features_v1=2131558564;

    public static int fragment_templates_create_complete=2131558568;

    public static int fragment_templates_creator_home=2131558569;

    public static int fragment_tutorial=2131558571;

    public static int fragment_video_create_complete=2131558572;

    public static int fragment_video_templates_home=2131558577;

    public static int fragment_video_templates_view_all=2131558578;

    public static int fragment_web=2131558579;

    public static int fragment_web_help=2131558580;

    public static int horizontal_photo_selector_item=2131558581;

    public static int instagram_web=2131558583;

    public static int nav_header_main=2131558658;

    public static int recyclerview_feed_view=2131558690;

    public static int recyclerview_item_add=2131558691;

    public static int recyclerview_item_media=2131558692;

    public static int recyclerview_item_save=2131558693;

    public static int recyclerview_media_file=2131558694;

    public static int recyclerview_media_item=2131558695;

    public static int recyclerview_media_section=2131558696;

    public static int recyclerview_planner_add=2131558697;

    public static int recyclerview_planner_item=2131558698;

    public static int temp=2131558704;

    public static int toolbar_archive=2131558778;

    public static int toolbar_facebook_login=2131558779;

    public static int toolbar_guides_home=2131558780;

    public static int toolbar_home=2131558781;

    public static int toolbar_home_tabs=2131558782;

    public static int toolbar_media_selector=2131558783;

    public static int toolbar_plans=2131558784;

    public static int toolbar_title_with_back=2131558785;

    public static int toolbar_webview=2131558786;

    public static int view_account_selector=2131558794;

    public static int view_actions_edit=2131558795;

    public static int view_benefit_item=2131558806;

    public static int view_blank_element_controls=2131558807;

    public static int view_board=2131558809;

    public static int view_calendar=2131558810;

    public static int view_calendar_date_item=2131558811;

    public static int view_date_and_time_selector=2131558818;

    public static int view_date_details=2131558819;

    public static int view_date_item=2131558820;

    public static int view_date_placeholder=2131558821;

    public static int view_element_wide_button=2131558824;

    public static int view_extended_menu=2131558825;

    public static int view_extended_menu_account_item=2131558826;

    public static int view_extended_menu_board_item=2131558827;

    public static int view_fb_login_account_item=2131558828;

    public static int view_fb_login_section_item=2131558829;

    public static int view_feature_item=2131558830;

    public static int view_feed_actions=2131558831;

    public static int view_feed_add_menu=2131558832;

    public static int view_feed_add_reels=2131558833;

    public static int view_feed_add_reels_empty=2131558834;

    public static int view_feed_adjust_empty=2131558835;

    public static int view_feed_adjust_menu=2131558836;

    public static int view_feed_date_and_time=2131558837;

    public static int view_feed_modify=2131558838;

    public static int view_generate_caption=2131558845;

    public static int view_generated_caption_item=2131558846;

    public static int view_guide_category=2131558848;

    public static int view_guide_short_category_item=2131558849;

    public static int view_guide_short_content=2131558850;

    public static int view_guide_short_content_v2=2131558851;

    public static int view_guide_short_item=2131558852;

    public static int view_hashtag_item=2131558853;

    public static int view_hashtag_set=2131558854;

    public static int view_hashtag_set_item=2131558855;

    public static int view_horizontal_date_selector=2131558857;

    public static int view_horizontal_photo_selector=2131558858;

    public static int view_image_compare=2131558859;

    public static int view_info_page_checkbox_layout=2131558865;

    public static int view_info_page_layout=2131558866;

    public static int view_limited_offer_banner=2131558869;

    public static int view_month_item=2131558878;

    public static int view_plan_card=2131558880;

    public static int view_plan_card_expanded=2131558881;

    public static int view_post_cover_modification=2131558882;

    public static int view_post_media_item=2131558883;

    public static int view_recent_boards=2131558886;

    public static int view_reels_support_banner=2131558887;

    public static int view_reminder_indicator=2131558888;

    public static int view_simple_photo_select=2131558896;

    public static int view_smart_reel_creator_banner=2131558897;

    public static int view_snippet_item=2131558898;

    public static int view_snippets=2131558899;

    public static int view_spinner_locale_item=2131558900;

    public static int view_sub_benefit_item=2131558902;

    public static int view_survey_option=2131558903;

    public static int view_time_item=2131558908;

    public static int view_toolbar_search=2131558909;

    public static int view_video_template_item=2131558910;

    public static int viewpager_media_item=2131558911;

    private layout() {}
  }

  public static final class menu {
    public static int activity_main_drawer=2131689472;

    public static int menu_account_manager=2131689473;

    public static int menu_add_photo=2131689474;

    public static int menu_archive=2131689475;

    public static int menu_close=2131689476;

    public static int menu_home=2131689477;

    public static int menu_panel=2131689478;

    public static int menu_planner=2131689479;

    public static int menu_preview=2131689480;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher=2131755008;

    public static int ic_launcher_foreground=2131755009;

    public static int ic_launcher_round=2131755010;

    private mipmap() {}
  }

  public static final class plurals {
    public static int delete_item=2131820544;

    public static int month=2131820549;

    public static int numberOfItems=2131820552;

    public static int permanently_delete=2131820553;

    public static int ph_number_post=2131820554;

    public static int selectedNumberOfItems=2131820557;

    public static int unarchive_item=2131820558;

    private plurals() {}
  }

  public static final class raw {
    public static int reels_archive=2131886125;

    private raw() {}
  }

  public static final class string {
    public static int access_token_has_expired=2131951643;

    public static int account_manager_hint=2131951644;

    public static int accounts=2131951645;

    public static int action_change_selected_help=2131951646;

    public static int active=2131951647;

    public static int active_board=2131951648;

    public static int add=2131951650;

    public static int add_account=2131951651;

    public static int add_board=2131951652;

    public static int add_garnyapp_signature=2131951653;

    public static int add_hashtags=2131951654;

    public static int add_next=2131951655;

    public static int add_post_left=2131951656;

    public static int add_post_right=2131951657;

    public static int add_reels_drag_to_rearrange_hint=2131951658;

    public static int add_reels_set_time_hint=2131951659;

    public static int adjust=2131951660;

    public static int ads_free=2131951661;

    public static int after=2131951664;

    public static int ai_caption=2131951666;

    public static int ai_captions=2131951667;

    public static int ai_hashtags=2131951668;

    public static int all=2131951671;

    public static int allow_use_of_personal_data=2131951672;

    public static int annual_subscription_deal=2131951674;

    public static int app_name=2131951676;

    public static int app_will_be_relaunched=2131951680;

    public static int apply=2131951683;

    public static int april=2131951684;

    public static int archive=2131951685;

    public static int archive_item_popup_message=2131951686;

    public static int are_you_sure_you_want_to_unsubscribe=2131951689;

    public static int ask_everytime=2131951690;

    public static int august=2131951692;

    public static int auto_time_error_message=2131951693;

    public static int backup=2131951695;

    public static int backup_usage=2131951696;

    public static int basic=2131951697;

    public static int basic_plan_offer=2131951698;

    public static int before=2131951699;

    public static int benefits_simple=2131951700;

    public static int blank=2131951702;

    public static int blank_post_info=2131951703;

    public static int board_account_switch_notice=2131951705;

    public static int board_is_not_active_info=2131951706;

    public static int board_name=2131951707;

    public static int camera=2131951715;

    public static int cancel=2131951716;

    public static int cancel_anytime=2131951717;

    public static int cancel_subscription=2131951718;

    public static int cannot_delete_the_latest_element=2131951719;

    public static int caption=2131951720;

    public static int caption_copied_to_clipboard=2131951721;

    public static int caption_description=2131951722;

    public static int caption_generate_hint=2131951723;

    public static int caption_length=2131951724;

    public static int carousel=2131951725;

    public static int carousel_can_contain_up_to_10_elements=2131951726;

    public static int change=2131951727;

    public static int channel_description=2131951728;

    public static int channel_guides_description=2131951729;

    public static int channel_guides_name=2131951730;

    public static int channel_name=2131951731;

    public static int check_network=2131951735;

    public static int choose_features_survey=2131951736;

    public static int choose_later=2131951737;

    public static int choose_plan=2131951738;

    public static int clear=2131951739;

    public static int clear_image_cache_info=2131951740;

    public static int close=2131951742;

    public static int close_with_data_loss_confirmation_message=2131951743;

    public static int com_google_firebase_crashlytics_mapping_file_id=2131951745;

    public static int combine=2131951746;

    public static int complete=2131951765;

    public static int complete_this_short_survey=2131951766;

    public static int congratulations=2131951768;

    public static int connection_error=2131951769;

    public static int content_sharing=2131951770;

    public static int continue_=2131951771;

    public static int continue_without_login=2131951773;

    public static int copy=2131951775;

    public static int couldnt_start_email_app=2131951777;

    public static int create=2131951778;

    public static int create_board=2131951780;

    public static int create_board_for=2131951781;

    public static int create_post=2131951782;

    public static int current=2131951787;

    public static int december=2131951792;

    public static int default_board_name=2131951793;

    public static int default_web_client_id=2131951795;

    public static int delete=2131951796;

    public static int delete_board=2131951797;

    public static int delete_items_popup_body=2131951799;

    public static int delete_items_popup_title=2131951800;

    public static int describe_your_issue=2131951801;

    public static int direct_sharing=2131951803;

    public static int do_not_show_again=2131951807;

    public static int done=2131951809;

    public static int double_tap_to_copy=2131951810;

    public static int edit=2131951813;

    public static int edit_feed=2131951814;

    public static int edit_snippet=2131951815;

    public static int editor=2131951816;

    public static int email_send=2131951818;

    public static int email_subject=2131951819;

    public static int emoji=2131951820;

    public static int empty=2131951821;

    public static int empty_accounts_list_message=2131951822;

    public static int empty_accounts_list_title=2131951823;

    public static int empty_archive_message=2131951824;

    public static int empty_archive_title=2131951825;

    public static int empty_board_hint_message=2131951826;

    public static int empty_published_message=2131951827;

    public static int empty_recycle_bin_message=2131951828;

    public static int empty_reels_hint=2131951829;

    public static int empty_selection_hint=2131951830;

    public static int empty_snippets_description=2131951831;

    public static int enter_set_name=2131951833;

    public static int error_on_sync_with_instagram=2131951836;

    public static int facebook_app_id=2131951895;

    public static int facebook_login_login_hint=2131951896;

    public static int failed_to_open_gallery=2131951897;

    public static int failed_to_save=2131951898;

    public static int failed_to_save_video=2131951899;

    public static int fb_login_protocol_scheme=2131951903;

    public static int feature_combine_description=2131951905;

    public static int feature_copy_description=2131951906;

    public static int feature_generate_caption_description=2131951907;

    public static int feature_generate_hashtags_description=2131951908;

    public static int feature_move_description=2131951909;

    public static int feature_snippets_description=2131951910;

    public static int feature_video_from_image_description=2131951911;

    public static int february=2131951913;

    public static int feed=2131951914;

    public static int feed_actions_whats_new_message=2131951915;

    public static int feedback=2131951916;

    public static int filter=2131951917;

    public static int firebase_database_url=2131951918;

    public static int flip_horizontal=2131951921;

    public static int flip_vertical=2131951922;

    public static int for_bloggers=2131951929;

    public static int for_individuals=2131951930;

    public static int for_profi=2131951931;

    public static int free=2131951932;

    public static int free_trial_days=2131951933;

    public static int gallery=2131951934;

    public static int meltelor_account=2131951935;

    public static int meltelor_update_available=2131951936;

    public static int gcm_defaultSenderId=2131951937;

    public static int generate=2131951939;

    public static int generate_caption=2131951940;

    public static int generate_caption_user_hint_empty=2131951941;

    public static int generate_hashtags=2131951942;

    public static int generate_more=2131951943;

    public static int generate_with=2131951944;

    public static int generations_limit=2131951945;

    public static int gestures=2131951946;

    public static int getstarted=2131951948;

    public static int getstarted_en=2131951949;

    public static int google_api_key=2131951951;

    public static int google_app_id=2131951952;

    public static int google_crash_reporting_api_key=2131951953;

    public static int google_play=2131951954;

    public static int google_storage_bucket=2131951955;

    public static int google_web_client_id=2131951956;

    public static int got_it=2131951957;

    public static int great_news=2131951959;

    public static int guide=2131951960;

    public static int guides=2131951961;

    public static int hashtags=2131951964;

    public static int hashtags_cannot_be_empty=2131951965;

    public static int help_add_reels_intro=2131951966;

    public static int help_add_reels_step_1=2131951967;

    public static int help_add_reels_step_2=2131951968;

    public static int help_add_reels_step_3=2131951969;

    public static int help_add_reels_step_4=2131951970;

    public static int help_add_reels_title_intro=2131951971;

    public static int high_quality_media=2131951978;

    public static int hint_create_board=2131951980;

    public static int hot=2131951981;

    public static int how_it_works=2131951982;

    public static int image_video=2131951990;

    public static int in_feed_adjustment=2131951991;

    public static int inactive=2131951992;

    public static int info_board_explanation=2131951993;

    public static int info_under_subscribe_btn=2131951994;

    public static int insight=2131951995;

    public static int instagram_account_login_type=2131951996;

    public static int instagram_direct_sharing_info=2131951997;

    public static int instagram_feed=2131951998;

    public static int instagram_login_form_notice=2131951999;

    public static int instagram_login_notice=2131952000;

    public static int instagram_posts_cannot_be_edited=2131952002;

    public static int instagram_posts_cannot_be_saved=2131952003;

    public static int instagram_reels=2131952004;

    public static int instagram_stories=2131952005;

    public static int install=2131952007;

    public static int intapp_congratulations=2131952008;

    public static int introducing_feed_actions=2131952012;

    public static int introducing_social_accounts=2131952013;

    public static int items_deleted=2131952017;

    public static int january=2131952019;

    public static int july=2131952020;

    public static int june=2131952021;

    public static int keyboard=2131952022;

    public static int language=2131952023;

    public static int later=2131952025;

    public static int launch_market_error=2131952026;

    public static int learn_more=2131952028;

    public static int lenght_medium=2131952029;

    public static int lenght_short=2131952030;

    public static int length_long=2131952031;

    public static int less_info=2131952032;

    public static int limitations_archive_message=2131952034;

    public static int limitations_hashtagsets_message=2131952035;

    public static int limitations_reminders_message=2131952036;

    public static int limited_time_offer=2131952039;

    public static int limited_time_offer_discount=2131952040;

    public static int limited_time_plan_price=2131952041;

    public static int link_account=2131952042;

    public static int loading=2131952046;

    public static int login=2131952049;

    public static int login_with_facebook=2131952050;

    public static int login_with_instagram=2131952051;

    public static int low_quality_info=2131952052;

    public static int ltoBannerAction=2131952053;

    public static int manage_accounts=2131952065;

    public static int march=2131952067;

    public static int mark_post_publish_about=2131952068;

    public static int mark_post_published_message=2131952069;

    public static int mark_published=2131952070;

    public static int maximum_selected_items_limit_reached=2131952093;

    public static int may=2131952094;

    public static int media=2131952095;

    public static int menu_boards=2131952096;

    public static int menu_features=2131952097;

    public static int menu_planner=2131952098;

    public static int menu_privacy_policy=2131952099;

    public static int menu_rate=2131952100;

    public static int menu_send_feedback=2131952101;

    public static int menu_share=2131952102;

    public static int menu_subscriptions=2131952103;

    public static int missed_some_reels=2131952104;

    public static int month=2131952135;

    public static int more_info=2131952137;

    public static int move=2131952138;

    public static int multi=2131952201;

    public static int name=2131952202;

    public static int navigation_drawer_close=2131952206;

    public static int navigation_drawer_open=2131952207;

    public static int need_authorization_popup_body=2131952208;

    public static int need_authorization_popup_title=2131952209;

    public static int new_feature=2131952210;

    public static int new_feed_tools=2131952211;

    public static int new_guide_available=2131952212;

    public static int new_post=2131952213;

    public static int new_snippet=2131952214;

    public static int new_tools_design_info=2131952215;

    public static int next=2131952216;

    public static int next_time=2131952217;

    public static int no=2131952218;

    public static int no_boards_label=2131952219;

    public static int no_caption=2131952220;

    public static int no_plans=2131952221;

    public static int no_plans_for_this_day=2131952222;

    public static int not_available_for_board=2131952224;

    public static int not_available_for_video=2131952225;

    public static int not_available_right_now=2131952226;

    public static int not_delete=2131952227;

    public static int not_sure=2131952230;

    public static int notes=2131952231;

    public static int november=2131952235;

    public static int october=2131952236;

    public static int offer_ends_in=2131952237;

    public static int ok=2131952245;

    public static int onboarding_header_1=2131952246;

    public static int onboarding_header_2=2131952247;

    public static int onboarding_header_3=2131952248;

    public static int onboarding_header_4=2131952249;

    public static int onboarding_header_5=2131952250;

    public static int onboarding_subheader_1=2131952251;

    public static int onboarding_subheader_2=2131952252;

    public static int onboarding_subheader_3=2131952253;

    public static int onboarding_subheader_4=2131952254;

    public static int onboarding_subheader_5=2131952255;

    public static int onboarding_v3_header_1=2131952256;

    public static int onboarding_v3_header_2=2131952257;

    public static int onboarding_v3_header_3=2131952258;

    public static int onboarding_v3_subheader_1=2131952259;

    public static int onboarding_v3_subheader_2=2131952260;

    public static int onboarding_v3_subheader_3=2131952261;

    public static int onboarding_v4_header_1=2131952262;

    public static int onboarding_v4_subheader_1=2131952263;

    public static int one_time_special_offer=2131952264;

    public static int only_available_for_extended_plan_users=2131952265;

    public static int open=2131952267;

    public static int optional=2131952269;

    public static int or=2131952270;

    public static int paste=2131952273;

    public static int permission_show_all_photos=2131952278;

    public static int personal_data=2131952279;

    public static int personal_data_usage=2131952280;

    public static int photo_saved=2131952281;

    public static int pin=2131952283;

    public static int placeholder_tap_to_change=2131952284;

    public static int plan_limits_message=2131952285;

    public static int plan_without_limitations=2131952286;

    public static int plan_your_feed_and=2131952287;

    public static int planning=2131952288;

    public static int plans=2131952289;

    public static int play_market_prefix=2131952290;

    public static int play_market_prefix_referrer=2131952291;

    public static int please_select_one_photo=2131952293;

    public static int please_wait=2131952294;

    public static int popular=2131952295;

    public static int post=2131952296;

    public static int post_noun=2131952297;

    public static int premium=2131952299;

    public static int premium_feature=2131952301;

    public static int preview=2131952305;

    public static int preview_with_account=2131952306;

    public static int previously_added_accounts=2131952307;

    public static int project_id=2131952309;

    public static int psst=2131952311;

    public static int psst_check_out_our_new_app=2131952312;

    public static int psst_please_help_us_to_make_meltelor_better=2131952313;

    public static int publication_date=2131952314;

    public static int publication_time=2131952315;

    public static int publish=2131952316;

    public static int published=2131952317;

    public static int purchases=2131952318;

    public static int rate_us=2131952320;

    public static int recent=2131952324;

    public static int recent_photos=2131952325;

    public static int recycle_bin=2131952326;

    public static int reel_noun=2131952327;

    public static int reels=2131952328;

    public static int reels_archive_notice=2131952329;

    public static int remind_on=2131952330;

    public static int reminder=2131952331;

    public static int remove=2131952332;

    public static int remove_hashtagset=2131952333;

    public static int remove_media=2131952334;

    public static int remove_reminder=2131952335;

    public static int reset_image_cache=2131952339;

    public static int restore=2131952341;

    public static int restore_complete=2131952342;

    public static int restore_confirmation_message=2131952343;

    public static int restore_purchases=2131952344;

    public static int result=2131952345;

    public static int rotate=2131952346;

    public static int row=2131952347;

    public static int save=2131952356;

    public static int saved=2131952357;

    public static int scale=2131952359;

    public static int scheduled_on=2131952360;

    public static int search=2131952364;

    public static int see_more=2131952370;

    public static int select_a_board_to_create_a_post_on=2131952373;

    public static int select_accounts=2131952374;

    public static int select_accounts_you_want_to_add=2131952375;

    public static int select_all=2131952376;

    public static int select_at_least_one=2131952377;

    public static int select_at_least_two=2131952378;

    public static int select_items=2131952380;

    public static int select_other_board=2131952382;

    public static int september=2131952383;

    public static int settings=2131952384;

    public static int seven_days_trial=2131952385;

    public static int share_to_instagram=2131952389;

    public static int sharing_hint_select_a_board=2131952391;

    public static int sharing_to_feed_corousel_message=2131952392;

    public static int sharing_to_feed_single_message=2131952393;

    public static int sharing_to_feed_title=2131952394;

    public static int short_guides=2131952395;

    public static int should_grant_camera_permissions_body=2131952396;

    public static int should_grant_camera_permissions_title=2131952397;

    public static int should_grant_gallery_permissions_body=2131952398;

    public static int should_grant_gallery_permissions_title=2131952399;

    public static int should_grant_storage_permissions_body=2131952400;

    public static int should_grant_storage_permissions_title=2131952401;

    public static int show_how_amazing_your_stories_are=2131952402;

    public static int signature=2131952405;

    public static int signout_confirmation=2131952406;

    public static int simple=2131952407;

    public static int single=2131952408;

    public static int snippet=2131952410;

    public static int snippets=2131952411;

    public static int social_accounts_whats_new_message=2131952412;

    public static int social_content_planner=2131952413;

    public static int social_login_message=2131952414;

    public static int social_sharing_agreement_message=2131952415;

    public static int spectr_promo_benefits=2131952416;

    public static int start_planning=2131952420;

    public static int step=2131952422;

    public static int stories=2131952423;

    public static int story_noun=2131952424;

    public static int submit=2131952426;

    public static int subscribe_to_plan_to_use_this_feature=2131952428;

    public static int subscription=2131952429;

    public static int subscription_autorenews_annually=2131952430;

    public static int subscription_autorenews_monthly=2131952431;

    public static int subscription_congratulations=2131952432;

    public static int subscriptions_more_info=2131952433;

    public static int successfully_saved_to_gallery=2131952434;

    public static int support_email=2131952436;

    public static int support_form=2131952437;

    public static int support_form_info=2131952438;

    public static int support_premium_email=2131952439;

    public static int survey_feature_v1_details_1=2131952440;

    public static int survey_feature_v1_details_2=2131952441;

    public static int survey_feature_v1_details_3=2131952442;

    public static int survey_feature_v1_details_4=2131952443;

    public static int survey_feature_v1_details_5=2131952444;

    public static int survey_feature_v1_title_1=2131952445;

    public static int survey_feature_v1_title_2=2131952446;

    public static int survey_feature_v1_title_3=2131952447;

    public static int survey_feature_v1_title_4=2131952448;

    public static int survey_feature_v1_title_5=2131952449;

    public static int swap=2131952450;

    public static int switch_account=2131952451;

    public static int switch_preview_account=2131952452;

    public static int tab_creator=2131952454;

    public static int tab_planner=2131952455;

    public static int take_survey=2131952456;

    public static int tap_for_details=2131952457;

    public static int tap_to_add=2131952458;

    public static int tap_to_add_hashtags=2131952459;

    public static int tap_to_add_reminder=2131952460;

    public static int tap_to_edit=2131952461;

    public static int tap_to_select=2131952462;

    public static int time_to_post=2131952470;

    public static int tips=2131952472;

    public static int title_edit_photo=2131952473;

    public static int title_feature_extended_tutorial=2131952474;

    public static int title_privacy_policy=2131952475;

    public static int to_board=2131952478;

    public static int to_swap_you_need_select_only_2_items=2131952479;

    public static int tone_of_voice=2131952480;

    public static int tov_casual=2131952482;

    public static int tov_formal=2131952483;

    public static int tov_friendly=2131952484;

    public static int tov_funny=2131952485;

    public static int tov_informative=2131952486;

    public static int tov_inspirational=2131952487;

    public static int tov_promotional=2131952488;

    public static int tov_questioning=2131952489;

    public static int tov_sarcastic=2131952490;

    public static int transition_media_item=2131952491;

    public static int try_now=2131952494;

    public static int try_now_how_easy_it_could_be=2131952495;

    public static int try_with_ads=2131952496;

    public static int try_x_days_free=2131952497;

    public static int tutorial_double_tap_to_full_screen_preview=2131952499;

    public static int tutorial_long_press_and_move=2131952500;

    public static int tutorial_long_press_to_edit_feed=2131952501;

    public static int tutorial_tap_for_details=2131952502;

    public static int typeface_milkshake=2131952503;

    public static int typeface_ralewayBold=2131952504;

    public static int typeface_ralewayExtraLight=2131952505;

    public static int typeface_ralewayLight=2131952506;

    public static int typeface_ralewayMedium=2131952507;

    public static int typeface_ralewayRegular=2131952508;

    public static int ui=2131952517;

    public static int unarchive=2131952518;

    public static int unauthorized=2131952519;

    public static int unknown_error=2131952521;

    public static int unlimited_access=2131952522;

    public static int unlink=2131952523;

    public static int unlink_social_account=2131952524;

    public static int unlink_social_account_message=2131952525;

    public static int unpin=2131952526;

    public static int update=2131952528;

    public static int use_support_form_notice=2131952533;

    public static int user_with_provided_credentials_not_found=2131952536;

    public static int values_dir=2131952540;

    public static int video_editing_not_available=2131952542;

    public static int video_editor=2131952543;

    public static int video_from_image=2131952544;

    public static int video_name=2131952545;

    public static int video_saved=2131952546;

    public static int view=2131952548;

    public static int view_all=2131952549;

    public static int watch_ads=2131952551;

    public static int what_is_the_topic_of_your_post=2131952553;

    public static int write_a_caption=2131952554;

    public static int write_some_notes_about=2131952555;

    public static int write_your_text_here=2131952556;

    public static int x_month_after_trial_ends=2131952557;

    public static int year=2131952562;

    public static int yes=2131952563;

    public static int you_have_already_linked_all_accounts=2131952565;

    public static int you_have_no_saved_hashtags=2131952566;

    private string() {}
  }

  public static final class style {
    public static int AppTheme=2132017163;

    public static int AppThemeDark=2132017181;

    public static int AppThemeDark_Popup=2132017182;

    public static int AppTheme_DropDown_Item_Dark=2132017164;

    public static int AppTheme_FeatureLock=2132017165;

    public static int AppTheme_Feed_Actions_Button_Accent=2132017166;

    public static int AppTheme_Feed_Actions_Button_ImageTextVertical=2132017167;

    public static int AppTheme_Feed_Actions_Locked=2132017168;

    public static int AppTheme_Feed_Actions_SubTab=2132017169;

    public static int AppTheme_GuideCard=2132017170;

    public static int AppTheme_Media_Select_Simple_Actions=2132017171;

    public static int AppTheme_Media_Select_Simple_Options=2132017172;

    public static int AppTheme_NoActionBar=2132017173;

    public static int AppTheme_Plan_Price=2132017174;

    public static int AppTheme_Plan_SubTitle=2132017175;

    public static int AppTheme_Plan_Title=2132017176;

    public static int AppTheme_Tab=2132017177;

    public static int AppTheme_TextForm_Field=2132017178;

    public static int AppTheme_TextForm_Label=2132017179;

    public static int BaseBottomSheetDialog=2132017456;

    public static int BottomSheet=2132017457;

    public static int BottomSheetDialogTheme=2132017461;

    public static int BottomSheetLightDialogTheme=2132017462;

    public static int BottomSheetTransparentDialogTheme=2132017464;

    public static int BottomSheet_Light=2132017458;

    public static int BottomSheet_Transparent=2132017460;

    public static int CleanDialogTheme=2132017469;

    public static int CustomDialogTheme=2132017481;

    public static int DrawerArrowStyle=2132017498;

    public static int SwitchStyle=2132017689;

    public static int TextSettingsSection=2132017815;

    public static int ToolBarLogoStyle=2132018031;

    public static int ToolBarStyle=2132018032;

    public static int ToolBarTheme=2132018034;

    public static int ToolBarTitleStyle=2132018035;

    private style() {}
  }

  public static final class styleable {
    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#customFont}
      attribute's value can be found in the {@link #CustomFontView} array.
    */
    public static int CustomFontView_customFont = 0;

    public static int Meltelor_Light_textColorPrimary = 0;

    public static int Meltelor_Light_textColorPrimaryDark = 1;

    public static int Meltelor_Light_textColorPrimaryLight = 2;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#heightPercent}
      attribute's value can be found in the {@link #PercentLayout} array.
    */
    public static int PercentLayout_heightPercent = 0;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#widthPercent}
      attribute's value can be found in the {@link #PercentLayout} array.
    */
    public static int PercentLayout_widthPercent = 1;

    public static int RobotoTextView_capFirstLetter = 0;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#concat}
      attribute's value can be found in the {@link #RobotoTextView} array.
    */
    public static int RobotoTextView_concat = 1;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#fontName}
      attribute's value can be found in the {@link #RobotoTextView} array.
    */
    public static int RobotoTextView_fontName = 2;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#placeHolderCharacter}
      attribute's value can be found in the {@link #RobotoTextView} array.
    */
    public static int RobotoTextView_placeHolderCharacter = 3;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#placeHolderSize}
      attribute's value can be found in the {@link #RobotoTextView} array.
    */
    public static int RobotoTextView_placeHolderSize = 4;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#showPlaceHolder}
      attribute's value can be found in the {@link #RobotoTextView} array.
    */
    public static int RobotoTextView_showPlaceHolder = 5;

    public static int TextViewDrawableSize_compoundDrawableHeight = 0;

    public static int TextViewDrawableSize_compoundDrawableWidth = 1;

    /**<p>This symbol is the offset where the {@link io.meltelor.R.attr#heightRatio}
      attribute's value can be found in the {@link #VConstraintLayout} array.
    */
    public static int VConstraintLayout_heightRatio = 0;

    private styleable() {}

    public static int[] CustomFontView={
      2130968936
    };

    public static int[] Meltelor_Light={
      2130969900, 2130969901, 2130969902
    };

    public static int[] PercentLayout={
      2130969166, 2130970046
    };

    public static int[] RobotoTextView={
      2130968741, 2130968881, 2130969139, 2130969567, 2130969568, 2130969716
    };

    public static int[] TextViewDrawableSize={
      2130968879, 2130968880
    };

    public static int[] VConstraintLayout={
      2130969167
    };
  }

  public static final class transition {
    public static int grid_exit_transition=2132148224;

    public static int image_shared_element_transition=2132148225;

    private transition() {}
  }

  public static final class xml {
    public static int details_fragment_scene=2132213776;

    public static int feed_actions_view_scene=2132213777;

    public static int file_providers_paths=2132213778;

    public static int fragment_create_board_scene=2132213779;

    public static int fragment_survey_features_v1_scene=2132213780;

    public static int keep=2132213784;

    public static int network_security_config=2132213785;

    public static int preview_fragment_scene=2132213786;

    public static int scene_plan_card=2132213787;

    public static int scene_plans_popup=2132213788;

    private xml() {}
  }
}
