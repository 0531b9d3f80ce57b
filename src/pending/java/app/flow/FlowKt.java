/*
 * Static entry points, each of which passes its arguments unchanged and in order to one method of
 * a helper class and returns that method's result, if any. The class keeps no state, so calls need
 * no order. The helpers are grouped by concern: StateFlows, BufferFlows, FlowBuilders, FlowErrors,
 * FlowCollect, DistinctFlows, FlowFilters, ChannelFlows, FlowEmitters, FlowReduce, FlowZip and
 * FlowMerge.
 */
package app.flow;

import async.CoroutineScope;
import channels.BufferOverflow;
import channels.ProducerScope;
import channels.ReceiveChannel;
import core.Unit;
import coroutines.Continuation;
import functions.Function1;
import functions.Function2;
import functions.Function3;

public final class FlowKt {
    /**
     * The declared return type is StateFlow rather than MutableStateFlow, so callers of the result
     * see only the StateFlow interface.
     */
    public static final <T> StateFlow<T> asStateFlow(MutableStateFlow<T> mutableFlow) {
        return StateFlows.asStateFlow(mutableFlow);
    }

    /**
     * bufferSize is not checked here, so zero or negative sizes reach BufferFlows.buffer exactly
     * as given.
     */
    public static final <T> Flow<T> buffer(Flow<? extends T> flow, int bufferSize, BufferOverflow onBufferOverflow) {
        return BufferFlows.buffer(flow, bufferSize, onBufferOverflow);
    }

    /**
     * A raw-typed variant that also passes mask and marker through untouched, so the element type
     * is lost and callers get an unchecked Flow.
     */
    public static Flow bufferWithDefaults(Flow flow, int bufferSize, BufferOverflow onBufferOverflow, int mask, Object marker) {
        return BufferFlows.bufferWithDefaults(flow, bufferSize, onBufferOverflow, mask, marker);
    }

    /**
     * The block receives a ProducerScope, whereas channelFlow's block receives a FlowCollector, so
     * blocks written for one do not fit the other.
     */
    public static final <T> Flow<T> callbackFlow(Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowBuilders.callbackFlow(block);
    }

    public static final <T> Flow<T> catchFlow(Flow<? extends T> flow, Function3<? super FlowCollector<? super T>, ? super Throwable, ? super Continuation<? super Unit>, ? extends Object> onError) {
        return FlowErrors.catchFlow(flow, onError);
    }

    /**
     * Returns Object, because the continuation is typed for a Throwable and the result is whatever
     * FlowErrors.collectOrCatch yields.
     */
    public static final <T> Object collectOrCatch(Flow<? extends T> flow, FlowCollector<? super T> onValue, Continuation<? super Throwable> continuation) {
        return FlowErrors.collectOrCatch(flow, onValue, continuation);
    }

    /**
     * Takes a flow of any element type and a continuation typed only for Unit, so no element comes
     * back to the caller.
     */
    public static final Object consumeAll(Flow<?> source, Continuation<? super Unit> continuation) {
        return FlowCollect.consumeAll(source, continuation);
    }

    /**
     * Passes the action and continuation to FlowCollect.collect, the same helper class that
     * consumeAll and emitAll use.
     */
    public static final <T> Object transformLatest(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Unit>, ? extends Object> action, Continuation<? super Unit> continuation) {
        return FlowCollect.collect(flow, action, continuation);
    }

    public static final <T> Flow<T> conflate(Flow<? extends T> flow) {
        return DistinctFlows.conflate(flow);
    }

    /**
     * The key type K appears only in the selector, and the result keeps the element type T.
     */
    public static final <T, K> Flow<T> distinctUntilChangedBy(Flow<? extends T> flow, Function1<? super T, ? extends K> keySelector) {
        return DistinctFlows.distinctUntilChangedBy(flow, keySelector);
    }

    /**
     * The predicate returns Object and gets a continuation typed for Boolean, so FlowFilters reads
     * its answer, not this method.
     */
    public static final <T> Flow<T> filter(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate) {
        return FlowFilters.filter(flow, predicate);
    }

    public static final <T> Object produceAll(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel, Continuation<? super Unit> continuation) {
        return ChannelFlows.produceAll(collector, channel, continuation);
    }

    public static final <T> Object emitAll(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> continuation) {
        return FlowCollect.emitAll(collector, flow, continuation);
    }

    /**
     * Returns nothing: any effect on the collector happens inside FlowEmitters.cancelConsumed.
     */
    public static final void cancelConsumed(FlowCollector<?> collector) {
        FlowEmitters.cancelConsumed(collector);
    }

    public static final <T> Object firstMatching(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate, Continuation<? super T> continuation) {
        return FlowReduce.firstMatching(flow, predicate, continuation);
    }

    public static final <T> Object firstItem(Flow<? extends T> flow, Continuation<? super T> continuation) {
        return FlowReduce.firstItem(flow, continuation);
    }

    public static final <T> Flow<T> channelFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return FlowBuilders.channelFlow(block);
    }

    /**
     * Takes exactly two source flows; the combiner gets one value of each type and a continuation
     * typed for the result R.
     */
    public static final <T1, T2, R> Flow<R> combineFlows(Flow<? extends T1> first, Flow<? extends T2> second, Function3<? super T1, ? super T2, ? super Continuation<? super R>, ? extends Object> combiner) {
        return FlowZip.combineFlows(first, second, combiner);
    }

    public static final <T> Flow<T> flowOf(T value) {
        return FlowBuilders.flowOf(value);
    }

    public static final <T, R> Flow<R> transform(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super R>, ? extends Object> mapper) {
        return FlowMerge.transform(flow, mapper);
    }

    public static final <T> Flow<T> flowFromSupplier(ReceiveChannel<? extends T> channel) {
        return ChannelFlows.flowFromSupplier(channel);
    }

    /**
     * initialValue has the element type T and goes, together with scope and started, to
     * StateFlows, the same helper that asStateFlow uses.
     */
    public static final <T> StateFlow<T> stateIn(Flow<? extends T> flow, CoroutineScope scope, SharingStarted started, T initialValue) {
        return StateFlows.stateIn(flow, scope, started, initialValue);
    }

    /**
     * Unlike transform, the transformer gets the downstream FlowCollector along with each value.
     */
    public static final <T, R> Flow<R> transformWith(Flow<? extends T> flow, Function3<? super FlowCollector<? super R>, ? super T, ? super Continuation<? super Unit>, ? extends Object> transformer) {
        return FlowMerge.transformWith(flow, transformer);
    }
}
