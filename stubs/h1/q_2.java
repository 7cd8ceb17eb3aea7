// Stand-in for kotlin.collections.EmptyList (minified h1.q_2): field b is the immutable empty list.
package h1;

import java.util.Collections;
import java.util.List;

public final class q_2 {
    public static final List b = Collections.emptyList();
}
