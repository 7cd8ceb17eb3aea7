// Stand-in for the Kotlin class (minified coroutine.k_2) whose suspend functions the continuations resume.
package coroutine;

import l1.c_2;

public interface k_2 {
    Object a(Object first, Object second, c_2 continuation);

    Object d(Object first, c_2 continuation);

    Object g(Object first, Object second, c_2 continuation);

    Object h(Object first, Object second, c_2 continuation);

    Object i(Object first, Object second, c_2 continuation);
}
