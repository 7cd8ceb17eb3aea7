/*
 * An EntrySource that keeps a scope function and a cursor factory and builds a new ListingIterator
 * from itself on each iterator call.
 */
package app.files;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Iterator;

public final class ListingIterable implements EntrySource {
    public final Function0 scope;
    public final Function1 cursorFactory;

    public ListingIterable(Function0 scope, Function1 cursorFactory) {
        this.scope = scope;
        this.cursorFactory = cursorFactory;
    }

    @Override
    public final Iterator iterator() {
        return new ListingIterator(this);
    }
}
