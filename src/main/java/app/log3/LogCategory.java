/*
 * Lists the categories whose bracketed name is put in front of each categorized AppLog message.
 */
package app.log3;

public enum LogCategory {
    APP,
    ACCOUNT,
    BOARD,
    API,
    DB,
    SAVE,
    SHOW,
    GALLERY,
    IMPORT,
    LOGIN,
    PLANNER,
    HASHTAGS,
    REMINDER,
    CALENDAR,
    SELECTOR_MEDIA,
    BILLING,
    SUBS,
    LIFECYCLE,
    PROMO,
    PHOTO_EDITOR;

    private final String prefix;

    LogCategory() {
        // Built once for each constant from name(). For BOARD it gives "[BOARD] ", with a trailing
        // space so the message can follow directly.
        prefix = "[" + name() + "] ";
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        // Because toString returns the prefix, putting a constant into a string gives "[API] ",
        // not "API".
        return this.getPrefix();
    }
}
