package coroutine;

public final class StateContinuation extends l1.c_2 {
    public Object result;
    public Object value;
    public k2.b_2 scope;
    public int label;
    public final k_2 owner;

    public StateContinuation(k_2 owner, l1.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        // The sign bit on label follows the Kotlin continuation convention for marking a resumed
        // call.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.g(null, null, this);
        // A suspension marker passes through unchanged; any other outcome is wrapped.
        return outcome == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : new g1.e_2(outcome);
    }
}
