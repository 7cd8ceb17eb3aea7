package app.files;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Generates values: the first from the scope, each next from the cursor factory applied to the
// previous one, until a null ends the sequence.
public final class ListingIterator implements Iterator {
    public final ListingIterable source;
    public Object nextItem;
    // -2 before the first value, -1 when the next must be computed, 0 when done, 1 when ready.
    public int state = -2;

    public ListingIterator(ListingIterable source) {
        this.source = source;
    }

    private void advance() {
        nextItem = state == -2 ? source.scope.invoke() : source.cursorFactory.invoke(nextItem);
        state = nextItem == null ? 0 : 1;
    }

    @Override
    public boolean hasNext() {
        if (state < 0) advance();
        return state == 1;
    }

    @Override
    public Object next() {
        if (state < 0) advance();
        if (state == 0) throw new NoSuchElementException();
        state = -1;
        return nextItem;
    }
}
