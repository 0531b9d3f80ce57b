/*
 * Stores one notification time linked to a Post row. The unique postId index allows at most one
 * reminder per post. Reminders sort by notificationTime, while equals compares all five columns.
 * Formatting and day comparison build a new formatter or Calendar on each call, in the default
 * locale and time zone. ReminderBuilder changes its enclosing instance directly instead of
 * building a separate object.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Objects

@Entity(
    foreignKeys = [ForeignKey(
        entity = Post::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("postId"),
        onDelete = 5
    )],
    indices = [
        Index(value = ["id"], unique = true),
        Index(value = ["postId"], unique = true),
        Index("userId")
    ]
)
class Reminder(
    @field:PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var postId: Long = 0,
    var userId: String? = null,
    var boardId: String = "",
    var notificationTime: Long = 0
) : Comparable<Reminder>, Parcelable {
    // Orders earliest first. It returns 0 for any two reminders with the same time, even when
    // equals is false.
    override fun compareTo(reminder: Reminder): Int {
        return notificationTime.compareTo(reminder.notificationTime)
    }

    override fun describeContents(): Int {
        return 0
    }
    // Builds a new SimpleDateFormat on each call, using the default locale and time zone.
    val formattedDateTime: String
        get() {
            val dateFormat = SimpleDateFormat()
            dateFormat.applyPattern("EEE, d MMM yyyy HH:mm")
            return dateFormat.format(Date(notificationTime))
        }

    val formattedTime: String
        get() {
            val dateFormat = SimpleDateFormat()
            dateFormat.applyPattern("HH:mm")
            return dateFormat.format(Date(notificationTime))
        }

    // Returns a new Calendar each call, set to notificationTime in the default time zone.
    fun getNotificationCalendar(): Calendar {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(notificationTime)
        return calendar
    }

    // Compares all five fields. hashCode uses only id, postId and notificationTime, which equal
    // reminders always share.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Reminder) return false
        return notificationTime == other.notificationTime &&
                id == other.id && userId == other.userId &&
                boardId == other.boardId && postId == other.postId
    }

    // Omits userId and boardId, so reminders differing only in those fields hash alike.
    override fun hashCode(): Int {
        return Objects.hash(id, postId, notificationTime)
    }

    // Compares year and day-of-year in the default time zone. Two times just either side of local
    // midnight are on different days even if only minutes apart.
    fun isSameDay(other: Reminder?): Boolean {
        return other != null &&
                getNotificationCalendar().get(Calendar.YEAR) == other.getNotificationCalendar()
            .get(Calendar.YEAR) &&
                getNotificationCalendar().get(Calendar.DAY_OF_YEAR) == other.getNotificationCalendar()
            .get(Calendar.DAY_OF_YEAR)
    }

    override fun toString(): String {
        return "Reminder{, id='" +
                id +
                "', userId='" + userId + '\'' +
                ", boardId='" + boardId + '\'' +
                ", postId='" + postId + '\'' +
                ", notificationTime=" + Date(notificationTime) +
                '}'
    }

    // The order id, postId, userId, boardId, notificationTime must match the constructor arguments
    // read in ReminderParcelCreator.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(postId)
        dest.writeString(userId)
        dest.writeString(boardId)
        dest.writeLong(notificationTime)
    }

    // Each with call writes straight into the enclosing Reminder. build returns that same
    // instance, so with calls made after build still change the returned reminder.
    inner class ReminderBuilder {
        fun withPostId(postId: Long): ReminderBuilder {
            this@Reminder.postId = postId
            return this
        }

        fun withNotificationTime(notificationTime: Long): ReminderBuilder {
            this@Reminder.notificationTime = notificationTime
            return this
        }

        fun build(): Reminder {
            return this@Reminder
        }
    }

    class ReminderParcelCreator : Parcelable.Creator<Reminder> {
        /**
         * Arguments are evaluated left to right, matching the write order. The !! on boardId holds
         * because a non-null property was written.
         */
        override fun createFromParcel(parcelIn: Parcel): Reminder {
            return Reminder(
                parcelIn.readLong(), parcelIn.readLong(),
                parcelIn.readString(), parcelIn.readString()!!,
                parcelIn.readLong()
            )
        }

        override fun newArray(size: Int): Array<Reminder?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reminder> = ReminderParcelCreator()

        /**
         * Starts from a default Reminder, with userId null and boardId "".
         */
        fun createBuilder(): ReminderBuilder {
            return Reminder().ReminderBuilder()
        }
    }
}
