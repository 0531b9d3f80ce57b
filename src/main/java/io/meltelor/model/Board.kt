/*
 * Room entity for a board whose integer type and state codes drive a set of derived flags and the
 * strategy returned by kind. The constructor seeds boardId, name, type and state, while init fixes
 * accountId to a placeholder, so hasUserAccount stays false until accountId is reassigned. Two
 * equality notions coexist: equals and hashCode also cover name and note, whereas isSameBoard
 * ignores them. A Parcel carries only the four constructor values, which BoardCreator reads back
 * in the same order.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import bitmap.AspectRatioStrategy
import bitmap.BoardKind
import bitmap.HeightWidthRatioStrategy
import java.util.UUID

@Entity
class Board @JvmOverloads constructor(id: String = UUID.randomUUID().toString(), name: String = "Untitled Board", type: Int = 0, state: Int = 1) : Parcelable {

    /**
     * Defaults to a random UUID string when no id is passed.
     */
    @PrimaryKey
    var boardId: String

    var name: String

    var type: Int

    var state: Int

    var description: String = ""

    var remoteId: String = ""

    var accountId: String

    var note: String = ""

    var createdAt: Long = 0

    var updatedAt: Long = 0

    var syncedAt: Long = 0

    init {
        this.boardId = id
        this.name = name
        this.type = type
        this.state = state
        this.accountId = "default_user_id"
    }

    /**
     * Compares id, type, state and account only.
     * Name, description, note and the timestamps are ignored.
     */
    fun isSameBoard(other: Board): Boolean {
        return this === other || (
                boardId == other.boardId &&
                        type == other.type &&
                        state == other.state &&
                        accountId == other.accountId
                )
    }

    /**
     * State 1 means active and 2 archived; the constructor's default state of 1 makes a board
     * active unless told otherwise.
     */
    val isActive: Boolean
        get() = state == 1
    val isArchived: Boolean
        get() = state == 2

    val isUnset: Boolean
        get() = type == -1
    val isPersonal: Boolean
        get() = type == 0
    /**
     * Types 0, 1 and 2 each pick a named AspectRatioStrategy; any other value, including the -1 of
     * the default board, falls to HeightWidthRatioStrategy.
     */
    val kind: BoardKind
        get() = when (type) {
            0 -> AspectRatioStrategy.NineBySixteenAltRatio
            1 -> AspectRatioStrategy.NineBySixteenRatio
            2 -> AspectRatioStrategy.FourByFiveRatio
            else -> HeightWidthRatioStrategy
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in BoardCreator; description, note, remoteId,
     * accountId and the timestamps are not written, so a rebuilt Board has them at their initial
     * values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(boardId)
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeInt(state)
    }

    override fun toString(): String {
        return "Board(id='$boardId', bid='$remoteId', name='$name', type=$type, state=$state, accountId='$accountId')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Board

        if (boardId != other.boardId) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (state != other.state) return false
        if (accountId != other.accountId) return false
        if (note != other.note) return false

        return true
    }

    fun hasUserAccount(): Boolean {
        return accountId.isNotEmpty() && accountId != "default_user_id"
    }

    /**
     * Uses the same six fields as equals, so boards that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = boardId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type
        result = 31 * result + state
        result = 31 * result + accountId.hashCode()
        result = 31 * result + note.hashCode()
        return result
    }

    companion object BoardFactory {

        /**
         * Type -1 makes this board report isUnset true, and state 1 makes it active.
         */
        val default: Board = Board("default", "default", -1, 1)

        @JvmField
        val CREATOR: Parcelable.Creator<Board> = BoardCreator()

    }

    class BoardCreator : Parcelable.Creator<Board> {
        override fun createFromParcel(parcel: Parcel): Board {
            return Board(parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Board?> {
            return arrayOfNulls(size)
        }
    }
}
