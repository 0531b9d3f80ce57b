package io.meltelor.media;

public final class R {
    private R() {}

    public static final class anim {
        public static int fade_in = 2130771996;

        public static int fade_out = 2130771997;

        public static int slide_down = 2130772014;

        public static int slide_in = 2130772015;

        public static int slide_in_bottom = 2130772016;

        public static int slide_in_left = 2130772017;

        public static int slide_in_right = 2130772018;

        public static int slide_out = 2130772019;

        public static int slide_out_bottom = 2130772020;

        public static int slide_up = 2130772021;

        private anim() {}
    }

    public static final class color {
        public static int black = 2131099682;

        public static int colorAccent = 2131099699;

        public static int colorPrimary = 2131099717;

        public static int colorPrimaryDark = 2131099718;

        public static int colorPrimaryText = 2131099729;

        public static int colorSecondaryText = 2131099736;

        public static int colorStroke = 2131099741;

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

        private color() {}
    }

    public static final class drawable {
        public static int bg_mediafile_bounds_state_light = 2131230927;

        public static int bg_mediafile_placeholder = 2131230928;

        public static int crop_btn_state = 2131231037;

        public static int ic_close_btn = 2131231242;

        public static int ic_collections_black_24dp = 2131231243;

        public static int ic_crop_image = 2131231255;

        public static int ic_crop_rotate = 2131231256;

        public static int ic_crop_rotate_selected = 2131231257;

        public static int ic_crop_selected = 2131231258;

        public static int ic_done_btn = 2131231267;

        public static int ic_rotate = 2131231394;

        public static int ic_rotate_selected = 2131231396;

        public static int ic_scale = 2131231404;

        public static int ic_scale_selected = 2131231405;

        public static int ic_single_post_black_24dp = 2131231415;

        public static int media_bg_circle_empty_selector_view = 2131231503;

        public static int media_bg_circle_selector_view = 2131231504;

        public static int media_ic_arrow_forward_24dp = 2131231505;

        public static int media_ic_chevron_right = 2131231506;

        public static int media_ic_play_circle = 2131231507;

        public static int modifications_btn_state = 2131231509;

        public static int rotate_btn_state = 2131231706;

        public static int scale_btn_state = 2131231718;

        private drawable() {}
    }

    public static final class font {
        public static int roboto_bold = 2131296306;

        public static int roboto_light = 2131296307;

        public static int roboto_medium = 2131296308;

        public static int roboto_regular = 2131296310;

        private font() {}
    }

    public static final class id {
        public static int banner = 2131361908;

        public static int barrier = 2131361909;

        public static int bg = 2131361915;

        public static int btn1 = 2131361935;

        public static int btn2 = 2131361937;

        public static int btnAspectRatioMode = 2131361967;

        public static int btnCancel = 2131361976;

        public static int btnClearSelected = 2131361981;

        public static int btnClose = 2131361982;

        public static int btnDone = 2131362001;

        public static int btnManagerPermission = 2131362043;

        public static int btnRotate90 = 2131362078;

        public static int btnRotateMode = 2131362079;

        public static int btnRotateReset = 2131362080;

        public static int btnScaleMode = 2131362084;

        public static int btnSelection = 2131362096;

        public static int clickableArea = 2131362165;

        public static int controls_barrier = 2131362191;

        public static int controls_moderation = 2131362195;

        public static int controls_modification = 2131362196;

        public static int cropView = 2131362205;

        public static int divider = 2131362261;

        public static int ilSelection = 2131362467;

        public static int image_view_state_aspect_ratio = 2131362473;

        public static int image_view_state_rotate = 2131362474;

        public static int image_view_state_scale = 2131362475;

        public static int ivArrow = 2131362520;

        public static int ivHint = 2131362551;

        public static int ivInfo = 2131362556;

        public static int ivMedia = 2131362566;

        public static int ivMultiPost = 2131362571;

        public static int ivPreview = 2131362585;

        public static int ivSinglePost = 2131362602;

        public static int progressBar = 2131362786;

        public static int root = 2131362830;

        public static int rvContent = 2131362864;

        public static int rvItems = 2131362875;

        public static int rvSelected = 2131362883;

        public static int switchIcon = 2131363039;

        public static int text_view_crop = 2131363071;

        public static int text_view_rotate = 2131363072;

        public static int text_view_scale = 2131363073;

        public static int toolbar = 2131363089;

        public static int tvCount = 2131363154;

        public static int tvDuration = 2131363172;

        public static int tvEmptySelection = 2131363176;

        public static int tvHint = 2131363218;

        public static int tvLimitedPermissionDetails = 2131363234;

        public static int tvMultiPost = 2131363255;

        public static int tvRotateAngle = 2131363302;

        public static int tvScale = 2131363307;

        public static int tvSelectedDetails = 2131363314;

        public static int tvSelection = 2131363315;

        public static int tvSinglePost = 2131363321;

        public static int tvTitle = 2131363357;

        public static int viewAspectRatio = 2131363395;

        public static int viewLimitedPermissions = 2131363423;

        public static int viewProgress = 2131363427;

        public static int viewRotateControls = 2131363431;

        public static int viewScaleControls = 2131363432;

        public static int viewSelectedActions = 2131363434;

        public static int wheelRotate = 2131363456;

        public static int wheelScale = 2131363457;

        private id() {}
    }

    public static final class layout {
        public static int fragment_media_import_preview = 2131558532;

        public static int fragment_media_selector = 2131558533;

        public static int fragment_media_selector_v2 = 2131558534;

        public static int fragment_sheet_media_selector = 2131558560;

        public static int view_adjustments_modification = 2131558803;

        public static int view_import_moderation_controls = 2131558864;

        public static int view_media_import_modification_item = 2131558870;

        public static int view_media_item_vertical = 2131558871;

        public static int view_media_modification_rotate = 2131558872;

        public static int view_media_modification_scale = 2131558873;

        public static int view_media_selector_file = 2131558874;

        public static int view_media_selector_section = 2131558875;

        private layout() {}
    }

    public static final class plurals {
        public static int numberOfItems = 2131820552;

        public static int selectUpToNItem = 2131820555;

        public static int selectedNOfXItems = 2131820556;

        public static int selectedNumberOfItems = 2131820557;

        private plurals() {}
    }

    public static final class string {
        public static int add = 2131951650;

        public static int carousel = 2131951725;

        public static int clear = 2131951739;

        public static int done = 2131951809;

        public static int limited_gallery_permission_details = 2131952037;

        public static int limited_gallery_permission_manage = 2131952038;

        public static int maximum_selected_items_limit_reached = 2131952093;

        public static int multi = 2131952201;

        public static int next = 2131952216;

        public static int original = 2131952271;

        public static int select_media = 2131952381;

        public static int tap_to_edit = 2131952461;

        private string() {}
    }

    public static final class style {
        public static int MediaSelector = 2132017551;

        public static int MediaSelector_ActionBarStyle = 2132017552;

        public static int MediaSelector_ActionLabelTextView = 2132017553;

        public static int MediaSelector_Actions = 2132017554;

        public static int MediaSelector_ModificationControlsButton = 2132017555;

        public static int MediaSelector_ModificationValueTextView = 2132017556;

        private style() {}
    }
}
