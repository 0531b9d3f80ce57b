package io.meltelor.create;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static int creator_fade_in_scene = 2132213761;

    public static int creator_fade_out_scene = 2132213762;

    public static int creator_fade_scene = 2132213763;

    public static int creator_image_none_scene = 2132213764;

    public static int creator_image_zoom_in_scene = 2132213765;

    public static int creator_image_zoom_scene = 2132213766;

    public static int creator_slide_bottom_scene = 2132213767;

    public static int creator_slide_left_scene = 2132213768;

    public static int creator_slide_right_scene = 2132213769;

    public static int creator_slide_top_scene = 2132213770;

    public static int creator_wipe_bottom_scene = 2132213771;

    public static int creator_wipe_left_scene = 2132213772;

    public static int creator_wipe_right_scene = 2132213773;

    public static int creator_wipe_top_scene = 2132213774;
  }

  public static final class style {
    private style() {}

    public static int AppTheme_Timeline_PreselectedTime_Button = 2132017180;

    public static int ButtonLayerControl = 2132017465;

    public static int Creator = 2132017471;

    public static int Creator_DropDown_Item_Dark = 2132017472;

    public static int Creator_Simple_Actions = 2132017473;

    public static int Creator_Simple_Actions_WithRoundRectBackground = 2132017474;

    public static int Creator_TabTitle = 2132017475;

    public static int Creator_TabTitleWithIcon = 2132017476;

    public static int Creator_TabTitleWithIcon_Icon = 2132017477;

    public static int Creator_TextForm_Field = 2132017478;

    public static int Creator_TextForm_Field_Border = 2132017479;

    public static int Creator_TextForm_Label = 2132017480;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] RotatableTextView = new int[] {
      2130969915,
      2130969920
    };

    public static int RotatableTextView_textOrientation = 0;

    public static int RotatableTextView_textRotation = 1;

    public static int[] ShapeBackgroundView = new int[] {
      2130968698,
      2130968699,
      2130968700,
      2130968703,
      2130968915,
      2130969080,
      2130969081,
      2130969082,
      2130969083,
      2130969098,
      2130969099,
      2130969659,
      2130969852
    };

    public static int ShapeBackgroundView_border = 0;

    public static int ShapeBackgroundView_borderColor = 1;

    public static int ShapeBackgroundView_borderDash = 2;

    public static int ShapeBackgroundView_borderWidth = 3;

    public static int ShapeBackgroundView_cornerRadius = 4;

    public static int ShapeBackgroundView_extraSpaceBottom = 5;

    public static int ShapeBackgroundView_extraSpaceEnd = 6;

    public static int ShapeBackgroundView_extraSpaceStart = 7;

    public static int ShapeBackgroundView_extraSpaceTop = 8;

    public static int ShapeBackgroundView_fill = 9;

    public static int ShapeBackgroundView_fillColor = 10;

    public static int ShapeBackgroundView_shape = 11;

    public static int ShapeBackgroundView_targetView = 12;
  }

  public static final class string {
    private string() {}

    public static int albums_all = 2131951669;

    public static int alignment = 2131951670;

    public static int all = 2131951671;

    public static int are_you_sure_you_want_to_delete = 2131951687;

    public static int are_you_sure_you_want_to_delete_current_segment = 2131951688;

    public static int aspect_ratio = 2131951691;

    public static int background = 2131951694;

    public static int best_with = 2131951701;

    public static int blur = 2131951704;

    public static int bundles = 2131951714;

    public static int cancel = 2131951716;

    public static int choose_plan = 2131951738;

    public static int close = 2131951742;

    public static int color = 2131951744;

    public static int continue_ = 2131951771;

    public static int continue_in_instagram = 2131951772;

    public static int create = 2131951778;

    public static int create_animation = 2131951779;

    public static int creating_video_message_1 = 2131951783;

    public static int creator_section_popular = 2131951784;

    public static int creator_section_recent = 2131951785;

    public static int creator_section_recent_video_templates = 2131951786;

    public static int cut = 2131951788;

    public static int cut_timeline_hint = 2131951789;

    public static int default_text_element_text = 2131951794;

    public static int delete = 2131951796;

    public static int delete_element = 2131951798;

    public static int down = 2131951811;

    public static int duration = 2131951812;

    public static int edit = 2131951813;

    public static int element = 2131951817;

    public static int fit_canvas = 2131951919;

    public static int fit_center = 2131951920;

    public static int font = 2131951923;

    public static int font_color = 2131951924;

    public static int font_size = 2131951925;

    public static int font_style_bold = 2131951926;

    public static int font_style_light = 2131951927;

    public static int font_style_regular = 2131951928;

    public static int gallery = 2131951934;

    public static int general_error_message = 2131951938;

    public static int gradient = 2131951958;

    public static int help_reels_music_step_1 = 2131951972;

    public static int help_reels_music_step_2 = 2131951973;

    public static int help_reels_music_step_3 = 2131951974;

    public static int help_reels_music_step_4 = 2131951975;

    public static int help_reels_music_title_4 = 2131951976;

    public static int how_to_add_music = 2131951983;

    public static int ig_feed = 2131951985;

    public static int ig_reels = 2131951986;

    public static int ig_stories = 2131951987;

    public static int image = 2131951988;

    public static int instagram_feed = 2131951998;

    public static int instagram_post_templates = 2131952001;

    public static int instagram_reels = 2131952004;

    public static int instagram_stories = 2131952005;

    public static int instagram_stories_templates = 2131952006;

    public static int intensity = 2131952011;

    public static int keyboard = 2131952022;

    public static int last_segment_cannot_be_deleted = 2131952024;

    public static int layers = 2131952027;

    public static int listen_in_instagram = 2131952043;

    public static int listen_music_description = 2131952044;

    public static int listen_music_title = 2131952045;

    public static int more = 2131952136;

    public static int opacity = 2131952266;

    public static int open_audio_in_instagram = 2131952268;

    public static int picker = 2131952282;

    public static int play_with_music = 2131952292;

    public static int popular = 2131952295;

    public static int premium_content = 2131952300;

    public static int processing_media_files = 2131952308;

    public static int quality = 2131952319;

    public static int recent = 2131952324;

    public static int recent_photos = 2131952325;

    public static int replace = 2131952336;

    public static int required_N_for_M_seconds = 2131952337;

    public static int reset = 2131952338;

    public static int resolution = 2131952340;

    public static int save = 2131952356;

    public static int segment = 2131952371;

    public static int select = 2131952372;

    public static int select_from_gallery = 2131952379;

    public static int share = 2131952387;

    public static int share_or_done = 2131952388;

    public static int share_when_done = 2131952390;

    public static int size = 2131952409;

    public static int split = 2131952417;

    public static int split_timeline_hint = 2131952418;

    public static int start = 2131952419;

    public static int step = 2131952422;

    public static int style = 2131952425;

    public static int subscribe_to_plan_to_use_this_content = 2131952427;

    public static int subscribe_to_plan_to_use_this_feature = 2131952428;

    public static int template = 2131952465;

    public static int templates = 2131952466;

    public static int text = 2131952467;

    public static int texture = 2131952468;

    public static int this_may_affect_other_elements = 2131952469;

    public static int tint = 2131952471;

    public static int toBackground = 2131952476;

    public static int toFront = 2131952477;

    public static int trim = 2131952492;

    public static int trim_timeline_hint = 2131952493;

    public static int try_with_ads = 2131952496;

    public static int tune = 2131952498;

    public static int undo = 2131952520;

    public static int up = 2131952527;

    public static int use_this_template = 2131952534;

    public static int value = 2131952539;

    public static int video_successfully_saved_to_gallery = 2131952547;

    public static int view = 2131952548;

    public static int view_all = 2131952549;

    public static int you_can_play_with_music_in = 2131952564;
  }

  public static final class plurals {
    private plurals() {}

    public static int n_files = 2131820551;
  }

  public static final class layout {
    private layout() {}

    public static int activity_creator = 2131558429;

    public static int bottomsheet_background_controls = 2131558436;

    public static int bottomsheet_image_animation_create = 2131558437;

    public static int bottomsheet_text_controls = 2131558438;

    public static int bottomsheet_video_cut = 2131558439;

    public static int bottomsheet_video_export_options = 2131558440;

    public static int creator_fragment_templates_home = 2131558443;

    public static int dev_fragment_template_export_preview = 2131558470;

    public static int dev_fragment_template_upload_details = 2131558471;

    public static int dev_fragment_video_template_create = 2131558472;

    public static int dev_fragment_video_template_update_details = 2131558473;

    public static int dev_fragment_video_template_upload_details = 2131558474;

    public static int dev_primary_color_background = 2131558475;

    public static int fragment_add_music_notice = 2131558505;

    public static int fragment_help_reels_music = 2131558526;

    public static int fragment_listen_music = 2131558530;

    public static int fragment_premium_content_locked = 2131558547;

    public static int fragment_scene_creator = 2131558556;

    public static int fragment_sheet_image_controls = 2131558559;

    public static int fragment_template_preview = 2131558565;

    public static int fragment_templates_collection = 2131558566;

    public static int fragment_templates_collection_preview = 2131558567;

    public static int fragment_text_editor = 2131558570;

    public static int fragment_video_editor = 2131558573;

    public static int fragment_video_template_complete = 2131558574;

    public static int fragment_video_template_editor = 2131558575;

    public static int fragment_video_template_preview = 2131558576;

    public static int motion_animation_view = 2131558623;

    public static int motion_image_animation_view = 2131558624;

    public static int template_basic_01 = 2131558705;

    public static int template_basic_02 = 2131558706;

    public static int template_basic_03 = 2131558707;

    public static int template_basic_04 = 2131558708;

    public static int template_basic_05 = 2131558709;

    public static int template_basic_06 = 2131558710;

    public static int template_basic_07 = 2131558711;

    public static int template_basic_08 = 2131558712;

    public static int template_basic_09 = 2131558713;

    public static int template_basic_10 = 2131558714;

    public static int template_collage_01 = 2131558715;

    public static int template_collage_02 = 2131558716;

    public static int template_collage_03 = 2131558717;

    public static int template_collage_04 = 2131558718;

    public static int template_collage_05 = 2131558719;

    public static int template_collage_07 = 2131558720;

    public static int template_collage_09 = 2131558721;

    public static int template_collage_10 = 2131558722;

    public static int template_collage_11 = 2131558723;

    public static int template_collage_12 = 2131558724;

    public static int template_collage_sq_1 = 2131558725;

    public static int template_collage_sq_10 = 2131558726;

    public static int template_collage_sq_11 = 2131558727;

    public static int template_collage_sq_2 = 2131558728;

    public static int template_collage_sq_3 = 2131558729;

    public static int template_collage_sq_4 = 2131558730;

    public static int template_collage_sq_5 = 2131558731;

    public static int template_collage_sq_6 = 2131558732;

    public static int template_collage_sq_7 = 2131558733;

    public static int template_collage_sq_8 = 2131558734;

    public static int template_collage_sq_9 = 2131558735;

    public static int template_cover_01 = 2131558736;

    public static int template_minimalist_01 = 2131558737;

    public static int template_minimalist_02 = 2131558738;

    public static int template_minimalist_03 = 2131558739;

    public static int template_minimalist_04 = 2131558740;

    public static int template_minimalist_05 = 2131558741;

    public static int template_minimalist_06 = 2131558742;

    public static int template_minimalist_07 = 2131558743;

    public static int template_minimalist_08 = 2131558744;

    public static int template_minimalist_09 = 2131558745;

    public static int template_minimalist_10 = 2131558746;

    public static int template_minimalist_11 = 2131558747;

    public static int template_minimalist_12 = 2131558748;

    public static int template_minimalist_13 = 2131558749;

    public static int template_minimalist_14 = 2131558750;

    public static int template_minimalist_15 = 2131558751;

    public static int template_sale_01 = 2131558752;

    public static int template_sale_02 = 2131558753;

    public static int template_sale_03 = 2131558754;

    public static int template_sale_04 = 2131558755;

    public static int template_sale_05 = 2131558756;

    public static int template_sale_06 = 2131558757;

    public static int template_spring_01 = 2131558758;

    public static int template_spring_02 = 2131558759;

    public static int template_spring_03 = 2131558760;

    public static int template_spring_04 = 2131558761;

    public static int template_spring_05 = 2131558762;

    public static int template_spring_06 = 2131558763;

    public static int template_spring_07 = 2131558764;

    public static int template_storytelling_01 = 2131558765;

    public static int template_storytelling_02 = 2131558766;

    public static int template_storytelling_03 = 2131558767;

    public static int template_storytelling_04 = 2131558768;

    public static int template_storytelling_05 = 2131558769;

    public static int template_storytelling_06 = 2131558770;

    public static int template_storytelling_07 = 2131558771;

    public static int template_storytelling_08 = 2131558772;

    public static int template_storytelling_09 = 2131558773;

    public static int template_storytelling_10 = 2131558774;

    public static int template_storytelling_11 = 2131558775;

    public static int template_storytelling_12 = 2131558776;

    public static int template_storytelling_13 = 2131558777;

    public static int view_adapter_section_bundle_item = 2131558796;

    public static int view_adapter_section_template = 2131558797;

    public static int view_adapter_section_template_item = 2131558798;

    public static int view_aspect_ratio_controls = 2131558804;

    public static int view_background_selector = 2131558805;

    public static int view_blur_controls = 2131558808;

    public static int view_color_select = 2131558812;

    public static int view_color_with_transparency = 2131558813;

    public static int view_controls_layer = 2131558814;

    public static int view_creator_active_controls = 2131558815;

    public static int view_creator_basic_controls = 2131558816;

    public static int view_creator_folder_name = 2131558817;

    public static int view_editor_split_timeline = 2131558822;

    public static int view_editor_timeline = 2131558823;

    public static int view_font_controls = 2131558841;

    public static int view_font_familty = 2131558842;

    public static int view_font_style_controls = 2131558843;

    public static int view_frames_timeline = 2131558844;

    public static int view_gradient_select = 2131558847;

    public static int view_help_page_reels_music_layout = 2131558856;

    public static int view_image_element_configuration = 2131558861;

    public static int view_image_select_controls = 2131558863;

    public static int view_item_animation_variant = 2131558867;

    public static int view_layer_controls = 2131558868;

    public static int view_new_element_selector = 2131558879;

    public static int view_progress_determinate = 2131558885;

    public static int view_section = 2131558889;

    public static int view_section_fixed_ratio = 2131558890;

    public static int view_section_header = 2131558891;

    public static int view_section_item = 2131558892;

    public static int view_section_new_design = 2131558893;

    public static int view_segment_item = 2131558894;

    public static int view_shape_element_configuration = 2131558895;

    public static int view_story_segment_item = 2131558901;

    public static int view_template_preview = 2131558904;

    public static int view_text_editor_controls = 2131558905;

    public static int view_text_element_configuration = 2131558906;

    public static int view_texture_select = 2131558907;

    public static int view_video_template_item = 2131558910;
  }

  public static final class drawable {
    private drawable() {}

    public static int arrow_right_thin_long = 2131230857;

    public static int bg_edit_text = 2131230907;

    public static int bg_edit_text_dark = 2131230908;

    public static int bg_new_design = 2131230929;

    public static int bg_rounded_bounds_light = 2131230946;

    public static int bg_rounded_bounds_primary = 2131230947;

    public static int bg_rounded_bounds_state_light = 2131230948;

    public static int bg_rounded_primary = 2131230949;

    public static int bg_segment_bounds_state_light = 2131230951;

    public static int bg_segment_bounds_state_transparent = 2131230952;

    public static int bg_selector_frame_accent_light = 2131230953;

    public static int bg_sheet_slide_indicator = 2131230954;

    public static int bg_text_on_dark_rounded_bounds_accent_selector = 2131230960;

    public static int bg_top_rounded_primary = 2131230962;

    public static int bg_top_rounded_primary_dark = 2131230963;

    public static int bg_top_rounded_white = 2131230965;

    public static int bookmark_48px = 2131230980;

    public static int bookmark_sharp_48px = 2131230981;

    public static int btn_accent_bounds = 2131230982;

    public static int btn_accent_pill_solid = 2131230983;

    public static int btn_accent_ripple = 2131230984;

    public static int btn_accent_solid = 2131230985;

    public static int btn_on_dark_surface_rounded = 2131230993;

    public static int btn_on_dark_surface_rounded_bounds_accent_selector = 2131230994;

    public static int btn_on_dark_surface_rounded_selector = 2131230995;

    public static int btn_rect_bounds_accent_light_1dp = 2131231006;

    public static int btn_repeat_mode_selector = 2131231007;

    public static int btn_rounded_bounds_on_dark = 2131231008;

    public static int btn_secondary_accent_solid = 2131231009;

    public static int btn_state_accent_bounds = 2131231010;

    public static int btn_state_accent_solid = 2131231011;

    public static int btn_white_solid = 2131231012;

    public static int circle_accent_light_1dp = 2131231016;

    public static int forward_24px_200 = 2131231155;

    public static int help_reels_music_1 = 2131231166;

    public static int help_reels_music_2 = 2131231167;

    public static int help_reels_music_3 = 2131231168;

    public static int help_reels_music_4 = 2131231169;

    public static int ic_add = 2131231173;

    public static int ic_add_background = 2131231175;

    public static int ic_add_photo = 2131231181;

    public static int ic_add_photo_24 = 2131231182;

    public static int ic_add_shape = 2131231183;

    public static int ic_add_text = 2131231184;

    public static int ic_alignment = 2131231188;

    public static int ic_animation_none = 2131231189;

    public static int ic_animation_zoom_in = 2131231190;

    public static int ic_animation_zoom_out = 2131231191;

    public static int ic_arrow_back_24 = 2131231193;

    public static int ic_aspect_ratio = 2131231200;

    public static int ic_audiotrack_10 = 2131231201;

    public static int ic_audiotrack_24 = 2131231202;

    public static int ic_baseline_content_cut_24 = 2131231204;

    public static int ic_baseline_repeat_one_24 = 2131231207;

    public static int ic_baseline_save_alt_24 = 2131231208;

    public static int ic_baseline_tune_24 = 2131231209;

    public static int ic_blur = 2131231212;

    public static int ic_bookmark_24 = 2131231217;

    public static int ic_close = 2131231240;

    public static int ic_color = 2131231244;

    public static int ic_create_align_center_24 = 2131231250;

    public static int ic_create_replace_24 = 2131231251;

    public static int ic_create_share_24 = 2131231252;

    public static int ic_delete_outline_24 = 2131231261;

    public static int ic_dev_delete_template_24 = 2131231265;

    public static int ic_done = 2131231266;

    public static int ic_done_circle_24px = 2131231268;

    public static int ic_edit = 2131231275;

    public static int ic_element_settings_24 = 2131231278;

    public static int ic_elements = 2131231279;

    public static int ic_empty_resource_24 = 2131231281;

    public static int ic_fit_center = 2131231291;

    public static int ic_fit_size = 2131231292;

    public static int ic_font = 2131231295;

    public static int ic_font_color = 2131231296;

    public static int ic_font_size = 2131231297;

    public static int ic_font_style_24 = 2131231298;

    public static int ic_format_letter_spacing_24 = 2131231299;

    public static int ic_format_line_spacing_24 = 2131231300;

    public static int ic_image = 2131231311;

    public static int ic_image_editor = 2131231315;

    public static int ic_image_search = 2131231316;

    public static int ic_instagram = 2131231320;

    public static int ic_keyboard = 2131231323;

    public static int ic_launcher_background = 2131231327;

    public static int ic_layer_down = 2131231328;

    public static int ic_layer_up = 2131231329;

    public static int ic_layers = 2131231330;

    public static int ic_lock_24 = 2131231335;

    public static int ic_lock_in_circle = 2131231337;

    public static int ic_music_off_24 = 2131231351;

    public static int ic_music_off_24_accent = 2131231352;

    public static int ic_music_off_24_state = 2131231353;

    public static int ic_new_segment = 2131231354;

    public static int ic_opacity_24 = 2131231358;

    public static int ic_outline_cloud_upload_24 = 2131231359;

    public static int ic_outline_info_24 = 2131231361;

    public static int ic_outline_repeat_24 = 2131231364;

    public static int ic_outline_video_library_24 = 2131231365;

    public static int ic_photo_size = 2131231368;

    public static int ic_preview_24px = 2131231384;

    public static int ic_save_16 = 2131231398;

    public static int ic_save_20 = 2131231399;

    public static int ic_segment_select = 2131231410;

    public static int ic_settings_suggest_24 = 2131231412;

    public static int ic_slow_motion_video_24 = 2131231417;

    public static int ic_split = 2131231420;

    public static int ic_template = 2131231425;

    public static int ic_template_cover_24 = 2131231426;

    public static int ic_template_placeholder = 2131231427;

    public static int ic_text = 2131231428;

    public static int ic_texture_24 = 2131231429;

    public static int ic_timer_empty = 2131231431;

    public static int ic_undo_24 = 2131231437;

    public static int ic_zoom_in_anim = 2131231440;

    public static int ic_zoom_out_anim = 2131231441;

    public static int inset_add_image = 2131231455;

    public static int no_resource = 2131231659;

    public static int outline_folder_12 = 2131231680;

    public static int outline_folder_16 = 2131231681;

    public static int pexels_demo_1 = 2131231683;

    public static int pexels_demo_2 = 2131231684;

    public static int pexels_demo_3 = 2131231685;

    public static int pexels_demo_4 = 2131231686;

    public static int pexels_demo_5 = 2131231687;

    public static int rect_accent_1dp = 2131231694;

    public static int ripple_rectangle_light = 2131231704;

    public static int round_rect_accent_1dp = 2131231707;

    public static int selector_circle_accent = 2131231725;

    public static int selector_rect_accent = 2131231727;

    public static int selector_round_rect_accent = 2131231728;

    public static int shape_circle = 2131231730;

    public static int shape_circle_accent = 2131231731;

    public static int shape_circle_primary = 2131231732;

    public static int shape_rect_frame = 2131231733;

    public static int shape_rect_frame_12px = 2131231734;

    public static int shape_rect_frame_16px = 2131231735;

    public static int shape_rect_frame_sale_6 = 2131231736;

    public static int shape_rect_solid = 2131231737;

    public static int stat_2_48px = 2131231744;

    public static int stat_3_24px = 2131231745;

    public static int sticker_spring_season_image = 2131231746;

    public static int sticker_spring_season_vector = 2131231747;

    public static int swipe_next_24px_200 = 2131231748;

    public static int texture_basic_1 = 2131231751;

    public static int texture_basic_2 = 2131231752;

    public static int texture_basic_4 = 2131231753;

    public static int texture_leafs_1 = 2131231754;

    public static int texture_leafs_3 = 2131231755;

    public static int texture_paper_3 = 2131231756;

    public static int texture_water_1 = 2131231757;

    public static int texture_wood_1 = 2131231758;

    public static int transparent = 2131231762;

    public static int un_bg_frame_01 = 2131231783;

    public static int video_overlay_black = 2131231785;

    public static int video_overlay_trans = 2131231786;
  }

  public static final class font {
    private font() {}

    public static int barlow = 2131296256;

    public static int barlow_bold = 2131296257;

    public static int barlow_light = 2131296258;

    public static int bebas_neue = 2131296259;

    public static int cinzel = 2131296260;

    public static int cinzel_bold = 2131296261;

    public static int comforterbrush_regular = 2131296262;

    public static int comme_light = 2131296263;

    public static int cormorant = 2131296264;

    public static int cormorant_bold = 2131296265;

    public static int cormorant_light = 2131296266;

    public static int crimson = 2131296267;

    public static int dancingscript = 2131296268;

    public static int forum = 2131296269;

    public static int great_vibes = 2131296270;

    public static int handlee = 2131296271;

    public static int instrument_regular = 2131296272;

    public static int lobster = 2131296273;

    public static int marck_script = 2131296274;

    public static int montserrat = 2131296285;

    public static int opensans = 2131296289;

    public static int opensans_bold = 2131296290;

    public static int opensans_light = 2131296291;

    public static int playfair = 2131296292;

    public static int playfair_bold = 2131296293;

    public static int playfair_italic = 2131296294;

    public static int poppins = 2131296295;

    public static int poppins_bold = 2131296296;

    public static int poppins_light = 2131296297;

    public static int prompt = 2131296298;

    public static int prompt_bold = 2131296299;

    public static int prompt_light = 2131296300;

    public static int raleway_bold = 2131296301;

    public static int raleway_extra_light = 2131296302;

    public static int raleway_light = 2131296303;

    public static int raleway_medium = 2131296304;

    public static int raleway_regular = 2131296305;

    public static int roboto_bold = 2131296306;

    public static int roboto_light = 2131296307;

    public static int roboto_medium = 2131296308;

    public static int roboto_regular = 2131296310;

    public static int sacramento = 2131296311;

    public static int shrikhand = 2131296312;

    public static int six_caps = 2131296313;

    public static int sriracha = 2131296314;

    public static int stint_ultra_expanded = 2131296315;

    public static int syne = 2131296316;

    public static int tangerine = 2131296317;

    public static int tuesdaynight_regular = 2131296318;

    public static int ultra = 2131296319;

    public static int yesteryear = 2131296320;
  }

  public static final class dimen {
    private dimen() {}

    public static int creator_view_animation_variant_width = 2131165949;

    public static int creator_view_segment_width = 2131165950;

    public static int story_segment_preview_radius = 2131166856;

    public static int view_background_grid_height = 2131166906;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099682;

    public static int colorAccent = 2131099699;

    public static int colorAccentDisabled = 2131099700;

    public static int colorAccent_50 = 2131099703;

    public static int colorOnDarkSurface = 2131099715;

    public static int colorOnPrimaryDark = 2131099716;

    public static int colorPrimary = 2131099717;

    public static int colorPrimaryDark = 2131099718;

    public static int colorPrimaryDarkABit = 2131099719;

    public static int colorPrimaryDarkABitDarker = 2131099720;

    public static int colorPrimaryDarkLighter = 2131099721;

    public static int colorPrimaryLight = 2131099724;

    public static int colorPrimaryNewText = 2131099726;

    public static int colorPrimaryText = 2131099729;

    public static int colorPrimary_50 = 2131099730;

    public static int colorSecondaryText = 2131099736;

    public static int colorStroke = 2131099741;

    public static int colorStrokeOnPrimaryDark = 2131099742;

    public static int colorSurfaceOnPrimaryDarkABit = 2131099745;

    public static int colorTextHeader = 2131099746;

    public static int colorTextOnDark = 2131099748;

    public static int color_accent_button_state = 2131099749;

    public static int color_accent_secondary_button_state = 2131099751;

    public static int color_gray_accent_state = 2131099754;

    public static int color_on_dark_surface_accent_state = 2131099755;

    public static int color_primary_enabled_state = 2131099757;

    public static int color_white_enabled_state = 2131099763;

    public static int transparent = 2131100437;

    public static int transparent_black_10 = 2131100438;

    public static int transparent_black_15 = 2131100439;

    public static int transparent_black_30 = 2131100440;

    public static int transparent_black_40 = 2131100441;

    public static int transparent_black_50 = 2131100442;

    public static int transparent_black_77 = 2131100444;

    public static int transparent_black_90 = 2131100446;

    public static int transparent_black_95 = 2131100448;

    public static int white = 2131100474;
  }

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 2130903040;

    public static int com_google_android_gms_fonts_certs_dev = 2130903041;

    public static int com_google_android_gms_fonts_certs_prod = 2130903042;

    public static int preloaded_fonts = 2130903045;
  }

  public static final class attr {
    private attr() {}

    public static int border = 2130968698;

    public static int borderColor = 2130968699;

    public static int borderDash = 2130968700;

    public static int borderWidth = 2130968703;

    public static int cornerRadius = 2130968915;

    public static int extraSpaceBottom = 2130969080;

    public static int extraSpaceEnd = 2130969081;

    public static int extraSpaceStart = 2130969082;

    public static int extraSpaceTop = 2130969083;

    public static int fill = 2130969098;

    public static int fillColor = 2130969099;

    public static int shape = 2130969659;

    public static int targetView = 2130969852;

    public static int textOrientation = 2130969915;

    public static int textRotation = 2130969920;
  }

  public static final class id {
    private id() {}

    public static int actionBarRoot = 2131361843;

    public static int aspectControls = 2131361901;

    public static int banner = 2131361908;

    public static int block = 2131361918;

    public static int blurControls = 2131361920;

    public static int btn15SecPeriod = 2131361936;

    public static int btn20SecPeriod = 2131361938;

    public static int btn30SecPeriod = 2131361939;

    public static int btn60SecPeriod = 2131361940;

    public static int btnAdd = 2131361951;

    public static int btnAspect1to1 = 2131361961;

    public static int btnAspect3to4 = 2131361962;

    public static int btnAspect4to3 = 2131361963;

    public static int btnAspectFit = 2131361964;

    public static int btnAspectOriginal = 2131361965;

    public static int btnAspectRatio = 2131361966;

    public static int btnBack = 2131361968;

    public static int btnBackToRootDirectory = 2131361969;

    public static int btnBackground = 2131361970;

    public static int btnBlur = 2131361973;

    public static int btnBrand = 2131361974;

    public static int btnCancel = 2131361976;

    public static int btnClearSelected = 2131361981;

    public static int btnClose = 2131361982;

    public static int btnColor = 2131361983;

    public static int btnColorPicker = 2131361984;

    public static int btnContinue = 2131361988;

    public static int btnCreate = 2131361992;

    public static int btnCrop = 2131361995;

    public static int btnCut = 2131361996;

    public static int btnDelete = 2131361998;

    public static int btnDevUploadOption = 2131361999;

    public static int btnDone = 2131362001;

    public static int btnEdit = 2131362002;

    public static int btnEditText = 2131362004;

    public static int btnElement = 2131362005;

    public static int btnExport = 2131362006;

    public static int btnExportToGallery = 2131362007;

    public static int btnExportVideo = 2131362008;

    public static int btnFont = 2131362012;

    public static int btnFontColor = 2131362013;

    public static int btnFontStyle = 2131362014;

    public static int btnGallery = 2131362015;

    public static int btnGradient = 2131362020;

    public static int btnIgFeedOption = 2131362025;

    public static int btnIgReelsOption = 2131362026;

    public static int btnIgStoriesOption = 2131362027;

    public static int btnImageElement = 2131362028;

    public static int btnImageResource = 2131362029;

    public static int btnKeyboard = 2131362032;

    public static int btnLayerDown = 2131362035;

    public static int btnLayerUp = 2131362036;

    public static int btnLayers = 2131362037;

    public static int btnListenNow = 2131362039;

    public static int btnManagerPermission = 2131362043;

    public static int btnMoreOption = 2131362047;

    public static int btnMusicInfo = 2131362049;

    public static int btnMute = 2131362050;

    public static int btnNext = 2131362052;

    public static int btnOpenMusic = 2131362056;

    public static int btnPause = 2131362059;

    public static int btnPlayWithMusic = 2131362063;

    public static int btnRepeatMode = 2131362072;

    public static int btnReplace = 2131362073;

    public static int btnReset = 2131362074;

    public static int btnSave = 2131362082;

    public static int btnSearchImage = 2131362087;

    public static int btnSeeAll = 2131362088;

    public static int btnSelectFolder = 2131362095;

    public static int btnShowHowTo = 2131362100;

    public static int btnShowPreview = 2131362101;

    public static int btnSplit = 2131362106;

    public static int btnSplit15SecPeriod = 2131362107;

    public static int btnSplit20SecPeriod = 2131362108;

    public static int btnSplit30SecPeriod = 2131362109;

    public static int btnSplit60SecPeriod = 2131362110;

    public static int btnSplitTimelineCancel = 2131362111;

    public static int btnSplitTimelineDone = 2131362112;

    public static int btnStart = 2131362113;

    public static int btnTemplateElement = 2131362121;

    public static int btnTextElement = 2131362122;

    public static int btnTexture = 2131362123;

    public static int btnTimelineCancel = 2131362124;

    public static int btnTimelineDone = 2131362125;

    public static int btnTint = 2131362126;

    public static int btnToBackground = 2131362127;

    public static int btnToFront = 2131362128;

    public static int btnTrim = 2131362130;

    public static int btnTryWithAds = 2131362132;

    public static int btnUndo = 2131362134;

    public static int btnUseTemplate = 2131362135;

    public static int circle = 2131362162;

    public static int colorControls = 2131362172;

    public static int container = 2131362179;

    public static int contentBackground = 2131362185;

    public static int controlsContainer = 2131362189;

    public static int controlsRoot = 2131362190;

    public static int custom = 2131362208;

    public static int debugBtnDelete = 2131362216;

    public static int debugBtnUpdateCover = 2131362217;

    public static int debugBtnUpdateDetails = 2131362218;

    public static int debugBtnUpdateTemplate = 2131362219;

    public static int debugBtnUpload = 2131362220;

    public static int defalt = 2131362225;

    public static int divider = 2131362261;

    public static int dotsIndicator = 2131362270;

    public static int down = 2131362271;

    public static int end = 2131362291;

    public static int etAudioTitle = 2131362296;

    public static int etBundleId = 2131362298;

    public static int etBundleName = 2131362299;

    public static int etContent = 2131362300;

    public static int etContentBackground = 2131362301;

    public static int etDevNotes = 2131362303;

    public static int etEmbedCode = 2131362304;

    public static int etExternalUrl = 2131362305;

    public static int etHashtags = 2131362306;

    public static int etScrollView = 2131362307;

    public static int etSegments = 2131362309;

    public static int etSequence = 2131362310;

    public static int etTemplateId = 2131362314;

    public static int etTemplateIdPostfix = 2131362315;

    public static int etTemplateName = 2131362316;

    public static int etTemplateType = 2131362317;

    public static int fab = 2131362373;

    public static int fontControls = 2131362403;

    public static int fontLetterSpacingControls = 2131362404;

    public static int fontLineSpacingControls = 2131362405;

    public static int fontSizeControls = 2131362406;

    public static int fontStyleControls = 2131362407;

    public static int forward = 2131362409;

    public static int glsurfaceview = 2131362418;

    public static int gridColorsView = 2131362422;

    public static int gridGradientView = 2131362423;

    public static int gridTextureView = 2131362424;

    public static int guidelineControlsSheet = 2131362434;

    public static int guidelineKeyboard = 2131362435;

    public static int header = 2131362442;

    public static int icFontSize = 2131362452;

    public static int icFontStyle = 2131362453;

    public static int icLetterSpacing = 2131362454;

    public static int icLineSpacing = 2131362455;

    public static int icTransparency = 2131362456;

    public static int iv = 2131362506;

    public static int iv1 = 2131362507;

    public static int iv2 = 2131362508;

    public static int iv3 = 2131362509;

    public static int iv4 = 2131362510;

    public static int iv5 = 2131362511;

    public static int ivAdd = 2131362512;

    public static int ivAnimationBorder = 2131362518;

    public static int ivAnimationPreviewLogo = 2131362519;

    public static int ivArrow = 2131362520;

    public static int ivBackground = 2131362522;

    public static int ivCover = 2131362529;

    public static int ivDevUploadIcon = 2131362530;

    public static int ivEnd = 2131362534;

    public static int ivFeedIcon = 2131362536;

    public static int ivGraphics = 2131362546;

    public static int ivIcon = 2131362552;

    public static int ivLocked = 2131362560;

    public static int ivLockedDuration = 2131362561;

    public static int ivLockedFeatureGraphics = 2131362562;

    public static int ivMoreIcon = 2131362569;

    public static int ivMusicGraphics = 2131362572;

    public static int ivPreview = 2131362585;

    public static int ivReelsIcon = 2131362591;

    public static int ivStart = 2131362604;

    public static int ivStoriesIcon = 2131362606;

    public static int layerControls = 2131362614;

    public static int line = 2131362624;

    public static int line1 = 2131362625;

    public static int line2 = 2131362626;

    public static int line3 = 2131362627;

    public static int line4 = 2131362628;

    public static int line5 = 2131362629;

    public static int line6 = 2131362630;

    public static int lineV1 = 2131362631;

    public static int motionLayout = 2131362691;

    public static int motionView = 2131362693;

    public static int next = 2131362743;

    public static int none = 2131362748;

    public static int pbBasic = 2131362773;

    public static int progressBar = 2131362786;

    public static int progressBarOverlay = 2131362787;

    public static int progressIndicator = 2131362788;

    public static int progressPercent = 2131362790;

    public static int recentColorsView = 2131362808;

    public static int recentGradientView = 2131362809;

    public static int recentTextureView = 2131362810;

    public static int rectangle = 2131362811;

    public static int recyclerView = 2131362813;

    public static int root = 2131362830;

    public static int rootActions = 2131362831;

    public static int rootMainControls = 2131362836;

    public static int rootPager = 2131362837;

    public static int rootPause = 2131362838;

    public static int rootPeriods = 2131362839;

    public static int rootSegmentControls = 2131362844;

    public static int rootSharingOptions = 2131362845;

    public static int rootSplitPeriods = 2131362846;

    public static int rootSplitTimelineView = 2131362847;

    public static int rootTimelineView = 2131362848;

    public static int round_rectangle = 2131362851;

    public static int rvAnimationVariants = 2131362858;

    public static int rvColors = 2131362863;

    public static int rvContent = 2131362864;

    public static int rvFonts = 2131362868;

    public static int rvFramesTimeline = 2131362869;

    public static int rvItems = 2131362875;

    public static int rvSegments = 2131362882;

    public static int rvSelected = 2131362883;

    public static int scrollControls = 2131362903;

    public static int seTemplate = 2131362910;

    public static int segmentControls = 2131362949;

    public static int shape = 2131362955;

    public static int shape1 = 2131362956;

    public static int shape2 = 2131362957;

    public static int shape3 = 2131362958;

    public static int sheetViewMediaSelector = 2131362961;

    public static int slideIndicator = 2131362970;

    public static int slideIndicatorTouchArea = 2131362971;

    public static int soQuality = 2131362977;

    public static int soResolutions = 2131362978;

    public static int soStyle = 2131362979;

    public static int spinnerAnimationTime = 2131362988;

    public static int spinnerAnimationValue = 2131362989;

    public static int spinnerBlurSize = 2131362990;

    public static int spinnerFontSize = 2131362991;

    public static int spinnerLetterSpacing = 2131362993;

    public static int spinnerLineSpacing = 2131362994;

    public static int spinnerTintIntensity = 2131362995;

    public static int spinnerTransparency = 2131362997;

    public static int start = 2131363014;

    public static int sticker1 = 2131363024;

    public static int svActions = 2131363033;

    public static int svPreview = 2131363034;

    public static int switchCoverUpdate = 2131363038;

    public static int switchPremium = 2131363041;

    public static int switchPublished = 2131363042;

    public static int tabSelector = 2131363045;

    public static int timelineControls = 2131363082;

    public static int toolbar = 2131363089;

    public static int transition = 2131363098;

    public static int transparencyControls = 2131363106;

    public static int tv1 = 2131363108;

    public static int tv2 = 2131363109;

    public static int tv3 = 2131363110;

    public static int tv4 = 2131363111;

    public static int tv5 = 2131363112;

    public static int tvAnimationName = 2131363118;

    public static int tvAnimationTime = 2131363119;

    public static int tvAnimationValue = 2131363120;

    public static int tvAspectRatioLabel = 2131363122;

    public static int tvAudioName = 2131363123;

    public static int tvBlurLabel = 2131363132;

    public static int tvBlurSize = 2131363133;

    public static int tvBottomTitle = 2131363139;

    public static int tvBrand = 2131363140;

    public static int tvColorIntensity = 2131363147;

    public static int tvDescription = 2131363163;

    public static int tvDetails = 2131363165;

    public static int tvDevState = 2131363170;

    public static int tvDevUploadTitle = 2131363171;

    public static int tvDuration = 2131363172;

    public static int tvEndRange = 2131363178;

    public static int tvFeedTitle = 2131363187;

    public static int tvFolderName = 2131363189;

    public static int tvFontColorIntensity = 2131363190;

    public static int tvFontColorLabel = 2131363191;

    public static int tvFontFamilyName = 2131363192;

    public static int tvFontLabel = 2131363193;

    public static int tvFontSize = 2131363194;

    public static int tvFontStyle = 2131363195;

    public static int tvFontStyleLabel = 2131363196;

    public static int tvHeader = 2131363214;

    public static int tvImageResourceLabel = 2131363221;

    public static int tvInStoresOnline = 2131363223;

    public static int tvItem1 = 2131363228;

    public static int tvItem2 = 2131363229;

    public static int tvItem3 = 2131363230;

    public static int tvKeyboardLabel = 2131363231;

    public static int tvLayersLabel = 2131363232;

    public static int tvLetterSpacing = 2131363233;

    public static int tvLimitedPermissionDetails = 2131363234;

    public static int tvLineSpacing = 2131363235;

    public static int tvMinAppVersion = 2131363245;

    public static int tvMoreTitle = 2131363254;

    public static int tvName = 2131363256;

    public static int tvNext = 2131363259;

    public static int tvOff = 2131363262;

    public static int tvPercent = 2131363269;

    public static int tvProgressBar = 2131363284;

    public static int tvProgressDetails = 2131363285;

    public static int tvRangeDuration = 2131363288;

    public static int tvRecent = 2131363290;

    public static int tvRecentColors = 2131363292;

    public static int tvRecentGradient = 2131363293;

    public static int tvRecentTexture = 2131363294;

    public static int tvReelsTitle = 2131363296;

    public static int tvResolutionsLabel = 2131363300;

    public static int tvSale = 2131363303;

    public static int tvSavedInGallery = 2131363306;

    public static int tvSectionName = 2131363310;

    public static int tvSectionType = 2131363311;

    public static int tvSegmentsCompilationState = 2131363312;

    public static int tvSelectHint = 2131363313;

    public static int tvSelectedDetails = 2131363314;

    public static int tvSplitPoint = 2131363329;

    public static int tvSplitTimelineDuration = 2131363330;

    public static int tvSplitTimelineHint = 2131363331;

    public static int tvSplitTimelineTitle = 2131363332;

    public static int tvStartRange = 2131363334;

    public static int tvStoriesTitle = 2131363336;

    public static int tvSubTitle = 2131363338;

    public static int tvTemplateDetails = 2131363344;

    public static int tvTemplateName = 2131363345;

    public static int tvTemplateOriginName = 2131363346;

    public static int tvTextLine1 = 2131363349;

    public static int tvTimelineDuration = 2131363351;

    public static int tvTimelineHint = 2131363352;

    public static int tvTimelineTitle = 2131363353;

    public static int tvTintIntensity = 2131363355;

    public static int tvTintLabel = 2131363356;

    public static int tvTitle = 2131363357;

    public static int tvTop = 2131363358;

    public static int tvTotalDuration = 2131363359;

    public static int tvTransparency = 2131363360;

    public static int tvUpTitle = 2131363361;

    public static int tvUptooff = 2131363362;

    public static int up = 2131363379;

    public static int videoTemplateItem = 2131363388;

    public static int viewAspectRatio = 2131363395;

    public static int viewBlockingProgress = 2131363397;

    public static int viewClick = 2131363399;

    public static int viewControlsActive = 2131363402;

    public static int viewCreator = 2131363403;

    public static int viewElementSelector = 2131363411;

    public static int viewFrameRangeSelector = 2131363414;

    public static int viewFrameSidesRangeSelector = 2131363415;

    public static int viewFramesTimeline = 2131363416;

    public static int viewLimitedPermissions = 2131363423;

    public static int viewPager = 2131363426;

    public static int viewProgress = 2131363427;

    public static int viewProgressRoot = 2131363428;

    public static int viewSelectedActions = 2131363434;

    public static int viewSplitSelector = 2131363436;

    public static int viewSplitTimeline = 2131363437;

    public static int vline1 = 2131363447;

    public static int vline2 = 2131363448;
  }
}
