// Stand-in for androidx.collection.LruCache: keeps at most maxSize entries, dropping the least recently used.
package collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    private final LinkedHashMap map;

    public LruCache(int maxSize) {
        map = new LinkedHashMap(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }
}
