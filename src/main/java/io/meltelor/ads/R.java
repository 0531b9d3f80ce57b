package io.meltelor.ads;

public final class R {
  private R() {
  } // hide constructor

  /* colors */
  public static final class color {
    private color() {
    }

    public static int gnt_ad_green = 0x7f0600c8;

    public static int native_gnt_blue = 0x7f0602f4;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int ad_notification_shape = 0x7f08007e;

    public static int ad_shadow_bd = 0x7f08007f;
  }

  public static final class dimen {
    private dimen() {
    }

    public static int banner_height = 0x7f0702eb;

    public static int banner_height_with_padding = 0x7f0702ec;

    public static int banner_height_with_padding_extended = 0x7f0702ed;

    public static int banner_padding = 0x7f0702ee;
    public static int gnt_ad_indicator_bar_height = 0x7f0703b7;
    public static int gnt_ad_indicator_bottom_margin = 0x7f0703b8;
    public static int gnt_ad_indicator_height = 0x7f0703b9;
    public static int gnt_ad_indicator_text_size = 0x7f0703ba;
    public static int gnt_ad_indicator_top_margin = 0x7f0703bb;
    public static int gnt_ad_indicator_width = 0x7f0703bc;
    public static int gnt_default_margin = 0x7f0703bd;
    public static int gnt_media_view_weight = 0x7f0703be;
    public static int gnt_medium_cta_button_height = 0x7f0703bf;
    public static int gnt_medium_template_bottom_weight = 0x7f0703c0;
    public static int gnt_medium_template_top_weight = 0x7f0703c1;
    public static int gnt_no_margin = 0x7f0703c2;
    public static int gnt_no_size = 0x7f0703c3;
    public static int gnt_small_cta_button_height = 0x7f0703c4;
    public static int gnt_text_row_weight = 0x7f0703c5;
    public static int gnt_text_size_large = 0x7f0703c6;
    public static int gnt_text_size_small = 0x7f0703c7;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7f13003c;
  }

  public static final class layout {
    private layout() {
    }

    public static int native_ad_small = 0x7f0d0101;

  }

  public static final class id {
    private id() {
    }

    public static int adChoises = 0x7f0a0054;

    public static int ad_notification_view = 0x7f0a0055;

    public static int background = 0x7f0a0073;

    public static int cta = 0x7f0a019e;

    public static int guideline_H25 = 0x7f0a0287;

    public static int guideline_V25 = 0x7f0a0288;

    public static int icon = 0x7f0a0299;

    public static int mediaView = 0x7f0a0373;

    public static int native_ad_view = 0x7f0a03a0;

    public static int primary = 0x7f0a03e0;

    public static int shadow = 0x7f0a048a;
  }
}
