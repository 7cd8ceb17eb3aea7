// Stand-in for a boxed kotlin.Result (Result.box-impl, which Java code cannot call by name): wraps the outcome of a
// resumed call.
package coroutine;

public final class BoxedResult {
    public final Object value;

    public BoxedResult(Object value) {
        this.value = value;
    }
}
