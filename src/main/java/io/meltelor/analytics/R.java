package io.meltelor.analytics;

public final class R {
  private R() {
  } // hide constructor

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7f13003c;
  }
}
