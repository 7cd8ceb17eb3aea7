/*
 * Keeps resume state for a suspending call to the owner's method i, and resumes by calling i with
 * itself.
 */
package coroutine;

import f1.d0_2;

public final class ChannelContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public d0_2 source;
    public Object value;
    public int label;
    public final k_2 owner;

    public ChannelContinuation(k_2 owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit of label and leaves its lower bits as
        // they were.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.i(null, null, this);
        return outcome == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : new BoxedResult(outcome);
    }
}
