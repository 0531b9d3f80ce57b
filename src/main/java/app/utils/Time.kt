/*
 * Computes calendars for a fixed time of day, 18:49 by default, placed on a given day or moved
 * ahead when that moment has passed.
 */
package app.utils

import extensions.addDays
import extensions.isToday
import java.util.Calendar

data class Time(
    private val hours: Int = 18,
    private val minutes: Int = 49
) {
    fun nextValidCalendar(): Calendar {
        val nextValidCalendar = nextOccurrence()
        // A result that isToday reports as today is moved on by addDays.
        return if (nextValidCalendar.isToday) {
            nextValidCalendar.addDays()
        } else {
            nextValidCalendar
        }
    }

    fun calendarAt(
        timeMillis: Long,
        dayIteration: Int
    ): Calendar {
        val todaysDate = Calendar.getInstance().apply { setTimeInMillis(timeMillis) }
        return todaysDate.apply {
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
            set(Calendar.SECOND, 1)
            // Only one shift of dayIteration days is made: a start three days ago with
            // dayIteration 1 still gives a past date.
            if (before(Calendar.getInstance())) {
                add(Calendar.DAY_OF_YEAR, dayIteration)
            }
        }
    }

    fun nextOccurrence(): Calendar {
        val todaysDate = Calendar.getInstance()
        return todaysDate.apply {
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
            set(Calendar.SECOND, 1)
            // Example: at 19:00 with 18:49 set, this gives 18:49:01 tomorrow; milliseconds keep
            // the current value.
            if (before(Calendar.getInstance())) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }
    }
}
