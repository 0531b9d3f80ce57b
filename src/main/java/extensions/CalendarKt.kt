/*
 * isToday compares year and day of year against now; addDays mutates the receiver in place,
 * rolling over year ends, and returns it.
 */
package extensions

import java.util.Calendar

val Calendar.dayOfYear get() = get(Calendar.DAY_OF_YEAR)
val Calendar.isToday: Boolean
    get() {
        val now = Calendar.getInstance()
        return get(Calendar.YEAR) == now.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
fun Calendar.addDays(num: Int = 1): Calendar {
    this.add(Calendar.DAY_OF_YEAR, num)
    return this
}
