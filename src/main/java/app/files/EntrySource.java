package app.files;

import java.util.Iterator;

// A source of entries that Iterables.toList copies.
public interface EntrySource {
    Iterator iterator();
}
