/*
 * Gson-mapped pair of integer links, followed_by and follows, with no accessors.
 */
package app.error.model

import com.google.gson.annotations.SerializedName

class ErrorChain {
    @SerializedName("followed_by")
    private var followedBy = 0

    @SerializedName("follows")
    private var follows = 0
}
