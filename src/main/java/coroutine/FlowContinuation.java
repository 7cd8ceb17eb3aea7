/*
 * Keeps resume state for a suspending call to the owner's method h. It has no result field, so the
 * resumed value lands in value before h is called with this object; a suspension marker returns as
 * is.
 */
package coroutine;

import f1.b0_2;

public final class FlowContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public k_2 state;
    public b0_2 source;
    public Object value;
    public int label;
    public final k_2 owner;

    public FlowContinuation(k_2 owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.h(null, null, this);
        return outcome == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : new BoxedResult(outcome);
    }
}
