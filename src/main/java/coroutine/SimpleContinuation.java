/*
 * Holds only a result and a label for a suspending call to the owner's method d, which is
 * re-entered with this object; any outcome other than a suspension marker is boxed.
 */
package coroutine;

public final class SimpleContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final k_2 owner;

    public SimpleContinuation(k_2 owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.d(null, this);
        return outcome == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : new BoxedResult(outcome);
    }
}
