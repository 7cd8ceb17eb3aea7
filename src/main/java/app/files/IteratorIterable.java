/*
 * Adapts an existing Iterator to EntrySource.
 */
package app.files;

import java.util.Iterator;

public final class IteratorIterable implements EntrySource {
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}
