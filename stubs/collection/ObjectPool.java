// Stand-in for androidx.collection.SimpleArrayMap (minified collection.ObjectPool): a map with an initial capacity.
package collection;

import java.util.HashMap;

public class ObjectPool extends HashMap {
    public ObjectPool(int capacity) {
        super(capacity);
    }
}
