/*
 * Carries an Instagram profile whose defaults match the placeholder account. Two users are equal
 * when both ids are non-empty and match; otherwise they are equal only if they are the same
 * instance. Hashing the id alone keeps hashCode consistent with that rule.
 */
package accounts

import android.text.TextUtils
import app.error.model.ErrorChain
import java.util.Objects

class InstaUser(
    val id: String = "default_user_id",
    val username: String = "none",
    val fullName: String = "",
    val profilePicture: String = "",
    val accountType: String = "DEFAULT",
    private val followerCount: Int = 0,
    private val counts: ErrorChain = ErrorChain()
) {
    override fun toString(): String {
        return ("InstaUser{" + "username='" + username + '\'' + ", id='"
                + id + '\'' + ", accountType='" + accountType + '\'' + '}')
    }

    override fun equals(o: Any?): Boolean {
        return if (o is InstaUser) {
            (!TextUtils.isEmpty(id)
                    && !TextUtils.isEmpty(o.id)
                    && id == o.id) || super.equals(o)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(id)
    }

}
