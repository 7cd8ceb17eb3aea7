package app.files;

import androidx.activity.u_2;

import h1.a_2;

import java.util.Iterator;

public final class ListingIterable implements EntrySource {
    public final u_2 scope;
    /**
     * Each call builds a new ListingIterator from this instance, unlike IteratorIterable, which
     * always returns one shared iterator.
     */
    public final a_2 cursorFactory;

    public ListingIterable(u_2 scope, a_2 cursorFactory) {
        this.scope = scope;
        this.cursorFactory = cursorFactory;
    }

    @Override
    public final Iterator iterator() {
        return new ListingIterator(this);
    }
}
