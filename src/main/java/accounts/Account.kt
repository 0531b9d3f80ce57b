/*
 * Holds one stored Instagram login as a Room row keyed by its auth token, with a unique index so
 * no two rows share igUserId. The no-arg constructor's init block gives igUserId, igAccountType
 * and authType fallback values. Both secondary constructors delegate to it first and then
 * overwrite every field; the second one copies an InstaUser's profile. createDefault builds the
 * placeholder account that isDefaultUser recognises, and equality rests only on the token and the
 * user id.
 */
package accounts

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.diff.StringUtils
import java.util.Date
import java.util.Objects

@Entity(
    indices = [
        Index(value = ["igUserId"], unique = true)
    ]
)
class Account() {

    @PrimaryKey
    var authToken: String = ""
    @ColumnInfo
    var externalId: String = ""
    @ColumnInfo
    var igUserId: String
    @ColumnInfo
    var igUsername: String = ""
    @ColumnInfo
    var igFullName: String = ""
    @ColumnInfo
    var igProfilePicture: String = ""
    @ColumnInfo
    var tokenExpireAt: Long = 0
    @ColumnInfo
    var igAccountType: String
    @ColumnInfo
    var authType: String
    @ColumnInfo
    var updatedAt: Long = 0

    constructor(
        igAuthToken: String,
        externalId: String = "",
        igUserId: String,
        igUsername: String = "",
        igFullName: String = "",
        igProfilePicture: String = "",
        tokenExpireAt: Long = 0,
        igAccountType: String,
        authType: String,
        updatedAt: Long = 0
    ) : this() {
        this.authToken = igAuthToken
        this.externalId = externalId
        this.igUserId = igUserId
        this.igUsername = igUsername
        this.igFullName = igFullName
        this.igProfilePicture = igProfilePicture
        this.tokenExpireAt = tokenExpireAt
        this.igAccountType = igAccountType
        this.authType = authType
        this.updatedAt = updatedAt
    }

    /**
     * externalId, tokenExpireAt and updatedAt fall back to "", 0 and 0 here, because InstaUser
     * carries no such data.
     */
    constructor(authToken: String, instaUser: InstaUser, authType: String)
            : this(
        igAuthToken = authToken,
        igUserId = instaUser.id,
        igUsername = instaUser.username,
        igFullName = instaUser.fullName,
        igProfilePicture = instaUser.profilePicture,
        igAccountType = instaUser.accountType,
        authType = authType
    )

    /**
     * Runs inside the no-arg constructor before any secondary constructor body, so these values
     * remain only when Account() is used on its own.
     */
    init {
        igUserId = ""
        igAccountType = "DEFAULT"
        authType = "none"
    }

    /**
     * Matches the account from createDefault, which passes an empty token and takes its id from
     * InstaUser's default "default_user_id".
     */
    fun isDefaultUser(): Boolean {
        return StringUtils.isEmpty(authToken)
                && igUserId == "default_user_id"
    }

    fun isFacebookAuth(): Boolean = authType == "fb"

    /**
     * Reads the value as epoch milliseconds, so an unset 0 prints the epoch instant in the
     * device's default time zone.
     */
    fun formatTokenExpireAt(): String {
        return Date(tokenExpireAt).toString()
    }

    override fun toString(): String {
        return ("Account{"
                + "username='" + igUsername + '\''
                + ", instaUserId='" + igUserId + '\''
                + ", igAccountType=" + igAccountType
                + ", tokenExpireAt=" + formatTokenExpireAt()
                + ", authType=" + authType
                + '}')
    }

    /**
     * Two accounts with the same token and Instagram id are equal even when their profile fields
     * differ; hashCode uses the same two fields so it stays consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Account) return false
        return (authToken == other.authToken
                && igUserId == other.igUserId)
    }

    override fun hashCode(): Int {
        return Objects.hash(authToken, igUserId)
    }

    companion object {
        fun createDefault(): Account {
            return Account(
                authToken = "",
                instaUser = InstaUser(),
                authType = "none"
            )
        }
    }
}
