/*
 * Static calendar helpers for the selector, built on the device's current date and the default
 * Calendar; each helper leaves any Calendar passed in unchanged.
 */
package io.meltelor.components.horizontaldateselector;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Locale;

class DateUtils {
	static final String TAG = HorizontalDateSelector.class.getSimpleName();

	static String formatTwoDigits(int value) {
		// Locale.US keeps the digits Western, so 5 becomes "05" and 12 stays "12".
		return String.format(Locale.US, "%02d", value);
	}

	static int monthsBetweenToday(@NonNull Calendar calendar) {
		Calendar today = Calendar.getInstance();

		// Counts month steps and ignores days: month index 1 of next year against today's month
		// index 10 gives 12 + 1 - 10 = 3, and past dates give negatives.
		int diffYear = calendar.get(Calendar.YEAR) - today.get(Calendar.YEAR);

		return diffYear * 12 + calendar.get(Calendar.MONTH) - today.get(Calendar.MONTH);
	}

	static Calendar calendarAfterMonths(int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, months);
		return calendar;
	}

	static Calendar firstDayOfMonthAfter(Calendar calendar, int monthCount) {
		Calendar newDate = (Calendar) calendar.clone();
		newDate.add(Calendar.MONTH, monthCount);
		newDate.set(Calendar.DAY_OF_MONTH, 1);
		return newDate;
	}

	static int daysBetween(@NonNull Calendar minDate, @NonNull Calendar maxDate) {
		// Gives -1 when minDate is later; otherwise the length of each year is added, starting
		// from minDate's year. For example, day 360 of a 365-day year to day 5 of the next year
		// gives 5 - 360 + 365 = 10.
		if (minDate.after(maxDate))
			return -1;
		int diffYear = maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR);
		int days = maxDate.get(Calendar.DAY_OF_YEAR) - minDate.get(Calendar.DAY_OF_YEAR);
		Calendar year = (Calendar) minDate.clone();
		for (int i = 0; i < diffYear; i++) {
			days += year.getActualMaximum(Calendar.DAY_OF_YEAR);
			year.add(Calendar.YEAR, 1);
		}
		return days;
	}
}
