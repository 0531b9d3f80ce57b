/*
 * Two static factories that pass a producer, with or without a thread-safety mode, to
 * LazyFactory.lazy and return the Lazy it gives back.
 */
package app.channel;

import functions.Function0;

public final class ChannelKt extends LazyBase {
    public static Lazy createChannel(Function0 producer) {
        return LazyFactory.lazy(producer);
    }

    public static Lazy createChannelWith(LazyThreadSafetyMode mode, Function0 producer) {
        return LazyFactory.lazy(mode, producer);
    }
}
