// Stand-in for the Kotlin class (minified coroutine.k_2) whose suspend functions the continuations resume.
package coroutine;

import kotlin.coroutines.Continuation;

public interface k_2 {
    Object a(Object first, Object second, Continuation continuation);

    Object d(Object first, Continuation continuation);

    Object g(Object first, Object second, Continuation continuation);

    Object h(Object first, Object second, Continuation continuation);

    Object i(Object first, Object second, Continuation continuation);
}
