// Stand-in for kotlin.collections.CollectionsKt (minified util.TypefaceCache): listOf(element).
package util;

import java.util.Collections;
import java.util.List;

public final class TypefaceCache {
    // An immutable list holding only the element.
    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }
}
