/*
 * Null-safe emptiness checks; isNullOrEmpty is the same test as isEmpty.
 */
package app.diff;

/**
 * Null-safe string checks. Blank means empty or whitespace only.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // trim drops every character up to U+0020, so a string of only spaces, tabs or newlines
        // counts as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }
}
