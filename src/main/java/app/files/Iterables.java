/*
 * Copies every element of an EntrySource into a List by draining its iterator once.
 */
package app.files;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Iterables extends IterableBase {
    public static List toList(EntrySource source) {
        Iterator it = source.iterator();
        // Empty and single-element sources return Kotlin's emptyList or listOf results, and only
        // two or more elements build an ArrayList.
        if (!it.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object first = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf(first);
        }
        ArrayList list = new ArrayList();
        list.add(first);
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }
}
