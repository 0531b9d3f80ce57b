package io.meltelor.image;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int dotColor = 0x7f04019e;
        public static int dotCount = 0x7f04019f;
        public static int dotSize = 0x7f0401a0;
        public static int dotSpace = 0x7f0401a1;
        public static int rangeEnd = 0x7f040406;
        public static int rangeFrom = 0x7f040408;
        public static int rangeStart = 0x7f040409;
        public static int rangeTo = 0x7f04040a;

        private attr() {
        }
    }

    public static final class color {
        public static int actions_bg_color = 0x7f06001b;
        public static int colorAccent = 0x7f060033;
        public static int colorPrimary = 0x7f060045;
        public static int colorPrimaryDark = 0x7f060046;
        public static int color_accent_state = 0x7f060068;
        public static int color_gray_accent_light_state = 0x7f060069;
        public static int color_white_accent_light_state = 0x7f06006f;
        public static int main_menu_text_color = 0x7f06021c;
        public static int menu_dark_color = 0x7f06029f;
        public static int placeholder_background = 0x7f0602fb;

        private color() {
        }
    }

    public static final class dimen {
        public static int menu_item_width = 0x7f070523;
        public static int recycler_size = 0x7f070686;
        public static int thumbnail_horizontal_padding = 0x7f070695;
        public static int thumbnail_size = 0x7f070696;
        public static int thumbnail_vertical_padding = 0x7f070697;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int asg_01 = 0x7f08008a;
        public static int asg_02 = 0x7f08008b;
        public static int asg_03 = 0x7f08008c;
        public static int asg_04 = 0x7f08008d;
        public static int asg_05 = 0x7f08008e;
        public static int asg_06 = 0x7f08008f;
        public static int asg_07 = 0x7f080090;
        public static int ast_01 = 0x7f080094;
        public static int ast_02 = 0x7f080095;
        public static int ast_03 = 0x7f080096;
        public static int ast_04 = 0x7f080097;
        public static int ast_05 = 0x7f080098;
        public static int ast_06 = 0x7f080099;
        public static int ast_07 = 0x7f08009a;
        public static int avo_01 = 0x7f08009d;
        public static int avo_02 = 0x7f08009e;
        public static int avo_03 = 0x7f08009f;
        public static int avo_04 = 0x7f0800a0;
        public static int avo_05 = 0x7f0800a1;
        public static int avo_06 = 0x7f0800a2;
        public static int avo_07 = 0x7f0800a3;
        public static int bg_filter_preview_overlay = 0x7f0800bd;
        public static int bg_filter_preview_selected = 0x7f0800be;
        public static int bg_filter_preview_selector = 0x7f0800bf;
        public static int bg_filter_preview_unselected = 0x7f0800c0;
        public static int bls_01 = 0x7f0800fd;
        public static int bls_02 = 0x7f0800fe;
        public static int bls_03 = 0x7f0800ff;
        public static int bls_04 = 0x7f080100;
        public static int bls_05 = 0x7f080101;
        public static int bls_06 = 0x7f080102;
        public static int bls_07 = 0x7f080103;
        public static int color_btn_state = 0x7f080129;
        public static int crop_btn_state = 0x7f08013d;
        public static int default_filter = 0x7f080149;
        public static int details_btn_state = 0x7f08014f;
        public static int ic_back = 0x7f0801e3;
        public static int ic_clarity = 0x7f080204;
        public static int ic_close_btn = 0x7f08020a;
        public static int ic_color = 0x7f08020c;
        public static int ic_color_selected = 0x7f08020d;
        public static int ic_crop_image = 0x7f080217;
        public static int ic_crop_rotate = 0x7f080218;
        public static int ic_crop_rotate_selected = 0x7f080219;
        public static int ic_crop_selected = 0x7f08021a;
        public static int ic_details = 0x7f08021f;
        public static int ic_details_selected = 0x7f080220;
        public static int ic_done_btn = 0x7f080223;
        public static int ic_filter = 0x7f080239;
        public static int ic_filter_tune_24 = 0x7f08023a;
        public static int ic_lights = 0x7f080264;
        public static int ic_lights_selected = 0x7f080265;
        public static int ic_notification_spectr = 0x7f08027d;
        public static int ic_presets = 0x7f080295;
        public static int ic_presets_selected = 0x7f080296;
        public static int ic_rotate = 0x7f0802a2;
        public static int ic_rotate_selected = 0x7f0802a4;
        public static int ic_scale = 0x7f0802ac;
        public static int ic_scale_selected = 0x7f0802ad;
        public static int ic_undo = 0x7f0802cc;
        public static int igb_01 = 0x7f0802d2;
        public static int igb_02 = 0x7f0802d3;
        public static int igb_03 = 0x7f0802d4;
        public static int igb_04 = 0x7f0802d5;
        public static int igb_05 = 0x7f0802d6;
        public static int igb_06 = 0x7f0802d7;
        public static int igb_07 = 0x7f0802d8;
        public static int igb_08 = 0x7f0802d9;
        public static int lights_btn_state = 0x7f0802e3;
        public static int mdy_01 = 0x7f080309;
        public static int mdy_02 = 0x7f08030a;
        public static int mdy_03 = 0x7f08030b;
        public static int mdy_04 = 0x7f08030c;
        public static int mdy_05 = 0x7f08030d;
        public static int mdy_06 = 0x7f08030e;
        public static int modifications_btn_state = 0x7f080315;
        public static int nat_01 = 0x7f08039c;
        public static int nat_02 = 0x7f08039d;
        public static int nat_03 = 0x7f08039e;
        public static int nat_04 = 0x7f08039f;
        public static int nat_05 = 0x7f0803a0;
        public static int nat_06 = 0x7f0803a1;
        public static int premium_graphics = 0x7f0803cd;
        public static int rotate_btn_state = 0x7f0803da;
        public static int sb_border_shadow = 0x7f0803df;
        public static int sb_dot = 0x7f0803e0;
        public static int sb_dots = 0x7f0803e1;
        public static int sb_dots_bg = 0x7f0803e2;
        public static int sb_progress = 0x7f0803e3;
        public static int sb_style = 0x7f0803e4;
        public static int sb_thumb = 0x7f0803e5;
        public static int scale_btn_state = 0x7f0803e6;
        public static int shadow_upside = 0x7f0803f1;
        public static int vignette = 0x7f08042b;

        private drawable() {
        }
    }

    public static final class id {
        public static int banner = 0x7f0a0074;
        public static int barrier = 0x7f0a0075;
        public static int btn1 = 0x7f0a008f;
        public static int btn2 = 0x7f0a0091;
        public static int btnAspectRatioMode = 0x7f0a00af;
        public static int btnCancel = 0x7f0a00b8;
        public static int btnClose = 0x7f0a00be;
        public static int btnDone = 0x7f0a00d1;
        public static int btnGoPremium = 0x7f0a00e3;
        public static int btnRotate90 = 0x7f0a011e;
        public static int btnRotateMode = 0x7f0a011f;
        public static int btnRotateReset = 0x7f0a0120;
        public static int btnScaleMode = 0x7f0a0124;
        public static int btnViewAd = 0x7f0a0159;
        public static int controls_barrier = 0x7f0a018f;
        public static int controls_colors = 0x7f0a0190;
        public static int controls_details = 0x7f0a0191;
        public static int controls_lights = 0x7f0a0192;
        public static int controls_modification = 0x7f0a0194;
        public static int controls_preset = 0x7f0a0195;
        public static int groupAdjustControls = 0x7f0a0279;
        public static int groupGoPremium = 0x7f0a027a;
        public static int image_view_state_aspect_ratio = 0x7f0a02a9;
        public static int image_view_state_rotate = 0x7f0a02aa;
        public static int image_view_state_scale = 0x7f0a02ab;
        public static int ivGpu = 0x7f0a02f1;
        public static int ivIcon = 0x7f0a02f8;
        public static int ivOriginal = 0x7f0a030d;
        public static int ivOverlay = 0x7f0a030e;
        public static int ivPremiumOverlay = 0x7f0a0317;
        public static int ivPremiumPresetPreview = 0x7f0a0318;
        public static int ivPreview = 0x7f0a0319;
        public static int progressshape = 0x7f0a03e9;
        public static int root = 0x7f0a040e;
        public static int rootFilterAdjust = 0x7f0a0412;
        public static int rvActions = 0x7f0a0429;
        public static int rvFilterPacks = 0x7f0a0432;
        public static int rvFilters = 0x7f0a0433;
        public static int sbAdjust = 0x7f0a0449;
        public static int sbContrast = 0x7f0a044a;
        public static int sbDetails = 0x7f0a044b;
        public static int sbExposure = 0x7f0a044c;
        public static int sbHighlights = 0x7f0a044d;
        public static int sbSaturation = 0x7f0a044e;
        public static int sbShadows = 0x7f0a044f;
        public static int sbTemperature = 0x7f0a0450;
        public static int sbVibrance = 0x7f0a0451;
        public static int selector = 0x7f0a0489;
        public static int text_view_crop = 0x7f0a04ff;
        public static int text_view_rotate = 0x7f0a0500;
        public static int text_view_scale = 0x7f0a0501;
        public static int toolbar = 0x7f0a0511;
        public static int tvContrastTitle = 0x7f0a0550;
        public static int tvContrastValue = 0x7f0a0551;
        public static int tvDetailsTitle = 0x7f0a055f;
        public static int tvDetailsValue = 0x7f0a0560;
        public static int tvExposureTitle = 0x7f0a056b;
        public static int tvExposureValue = 0x7f0a056c;
        public static int tvHeader = 0x7f0a058e;
        public static int tvHighlightsTitle = 0x7f0a0590;
        public static int tvHighlightsValue = 0x7f0a0591;
        public static int tvName = 0x7f0a05b8;
        public static int tvPremiumLockDescription = 0x7f0a05ce;
        public static int tvRotateAngle = 0x7f0a05e6;
        public static int tvSaturationTitle = 0x7f0a05e8;
        public static int tvSaturationValue = 0x7f0a05e9;
        public static int tvScale = 0x7f0a05eb;
        public static int tvShadowsTitle = 0x7f0a05f6;
        public static int tvShadowsValue = 0x7f0a05f7;
        public static int tvSubTitle = 0x7f0a060a;
        public static int tvTemperatureTitle = 0x7f0a060e;
        public static int tvTemperatureValue = 0x7f0a060f;
        public static int tvTitle = 0x7f0a061d;
        public static int tvVibranceTitle = 0x7f0a0624;
        public static int tvVibranceValue = 0x7f0a0625;
        public static int tvViewAd = 0x7f0a0627;
        public static int tvViewAdInfo = 0x7f0a0628;
        public static int viewAspectRatio = 0x7f0a0643;
        public static int viewProgress = 0x7f0a0663;
        public static int viewRotateControls = 0x7f0a0667;
        public static int viewScaleControls = 0x7f0a0668;
        public static int wheelRotate = 0x7f0a0680;
        public static int wheelScale = 0x7f0a0681;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_image_editor = 0x7f0d0081;
        public static int fragment_premium_filter_access = 0x7f0d0094;
        public static int view_adjustments_color = 0x7f0d018f;
        public static int view_adjustments_details = 0x7f0d0190;
        public static int view_adjustments_filter = 0x7f0d0191;
        public static int view_adjustments_light = 0x7f0d0192;
        public static int view_adjustments_modification = 0x7f0d0193;
        public static int view_filter_pack_name = 0x7f0d01b7;
        public static int view_filter_preview = 0x7f0d01b8;
        public static int view_image_editor_menu_item = 0x7f0d01cc;
        public static int view_image_filter_adjust = 0x7f0d01ce;
        public static int view_modification_rotate = 0x7f0d01dc;
        public static int view_modification_scale = 0x7f0d01dd;

        private layout() {
        }
    }

    public static final class string {
        public static int cancel = 0x7f130064;
        public static int color = 0x7f130080;
        public static int contrast = 0x7f13009e;
        public static int details = 0x7f1300ba;
        public static int done = 0x7f1300c1;
        public static int exposure = 0x7f130114;
        public static int get_for_free = 0x7f13014b;
        public static int go_premium = 0x7f13014e;
        public static int highlights = 0x7f13016b;
        public static int image_editor = 0x7f130175;
        public static int lights = 0x7f1301a1;
        public static int modify = 0x7f1301ea;
        public static int no = 0x7f13025a;
        public static int original = 0x7f13028f;
        public static int premium = 0x7f1302ab;
        public static int premium_filter_access_message = 0x7f1302ae;
        public static int premium_view_description = 0x7f1302af;
        public static int presets = 0x7f1302b0;
        public static int saturation = 0x7f1302e3;
        public static int see_ad = 0x7f1302f1;
        public static int shadows = 0x7f130302;
        public static int temperature = 0x7f130350;
        public static int tools = 0x7f130361;
        public static int undo = 0x7f130388;
        public static int vibrance = 0x7f13039d;
        public static int watch_ad_info = 0x7f1303a6;
        public static int yes = 0x7f1303b3;

        private string() {
        }
    }

    public static final class style {
        public static int ActionLabelTextView = 0x7f140000;
        public static int AppTheme = 0x7f14000b;
        public static int ModificationControlsButton = 0x7f140195;
        public static int ModificationValueTextView = 0x7f140196;
        public static int ToolBarStyle = 0x7f140370;
        public static int ToolBarTheme = 0x7f140372;

        private style() {
        }
    }

    public static final class styleable {
        public static int DottedDrawable_dotColor = 0;
        public static int DottedDrawable_dotCount = 1;
        public static int DottedDrawable_dotSize = 2;
        public static int DottedDrawable_dotSpace = 3;
        public static int IntRangeSeekBar_rangeFrom = 0;
        public static int IntRangeSeekBar_rangeTo = 1;
        public static int RangeSeekBar_rangeEnd = 0;
        public static int RangeSeekBar_rangeStart = 1;
        public static int[] DottedDrawable = {0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a1};
        public static int[] IntRangeSeekBar = {0x7f040408, 0x7f04040a};
        public static int[] RangeSeekBar = {0x7f040406, 0x7f040409};

        private styleable() {
        }
    }
}
