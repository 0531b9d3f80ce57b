package auth2;

import logging.TaggedLogger;

public final class AuthApiFactory {

    /**
     * Every logger made here carries the tag "Auth" followed by the given parts.
     */
    public static TaggedLogger create(String... parts) {

        return new TaggedLogger("Auth", parts);

    }

}
