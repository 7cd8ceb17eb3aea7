// Stand-in for androidx.collection.SimpleArrayMap: a map with an initial capacity.
package collection;

import java.util.HashMap;

public class SimpleArrayMap extends HashMap {
    public SimpleArrayMap(int capacity) {
        super(capacity);
    }
}
