package app.error.model

import j7.c_2

class ErrorChain {
    /**
     * Both counters start at 0; this class exposes no accessors for them.
     */
    @c_2("followed_by")
    private var followedBy = 0

    @c_2("follows")
    private var follows = 0
}
