package app.diff;

import java.util.Calendar;

/** Calendar arithmetic. */
public final class CalendarUtils {
    private CalendarUtils() {}

    /** Whole calendar months from {@code from} to {@code to} (negative when {@code to} is earlier). */
    public static int monthsBetween(Calendar from, Calendar to) {
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }
}
