package auth2;

import app.log2.TaggedLogger;

public final class AuthLoggerFactory {

    /**
     * Every logger made here carries the tag "Auth" followed by the given parts.
     */
    public static TaggedLogger create(String... parts) {

        return new TaggedLogger("Auth " + String.join(" ", parts)) {};

    }

}
