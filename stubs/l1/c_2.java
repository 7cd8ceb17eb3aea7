// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl (minified l1.c_2): a continuation resumed through k.
package l1;

public abstract class c_2 {
    public final c_2 completion;

    public c_2(c_2 completion) {
        this.completion = completion;
    }

    // invokeSuspend: resumes with the result and returns the outcome or COROUTINE_SUSPENDED.
    public abstract Object k(Object result);
}
