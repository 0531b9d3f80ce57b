package app.diff;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/** Month titles. */
public final class DateFormatter {
    private DateFormatter() {}

    /** The month and year of {@code calendar} in the user's locale, e.g. "March 2024". */
    public static String format(Context context, Calendar calendar) {
        return DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }
}
