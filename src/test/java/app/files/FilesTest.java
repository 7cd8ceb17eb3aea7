/*
 * Plain JUnit checks of the files helpers: Iterables.toList over an empty, a single and a
 * generator-backed iterable, and the "type" field that fileInfoToJson writes.
 */
package app.files;

import static org.junit.Assert.assertEquals;

import com.getcapacitor.JSObject;

import filesystem.Directory;
import filesystem.FileInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FilesTest {
    @Test
    public void toListGivesEmptyOneAndMany() {
        assertEquals(Collections.emptyList(), Iterables.toList(new IteratorIterable(Collections.emptyIterator())));
        assertEquals(Arrays.asList("a"), Iterables.toList(new IteratorIterable(Arrays.asList("a").iterator())));
        // 1, then doubled until null.
        ListingIterable doubling = new ListingIterable(() -> 1, x -> (int) x < 8 ? (int) x * 2 : null);
        // Trace: the seed gives 1, and the step gives 2, 4 and 8; at 8 the step returns null, so
        // the list ends with four items.
        assertEquals(Arrays.asList(1, 2, 4, 8), Iterables.toList(doubling));
        // Each call starts a new generator.
        assertEquals(Arrays.asList(1, 2, 4, 8), Iterables.toList(doubling));
    }

    @Test
    public void fileInfoToJsonMarksOnlyDirectory() {
        // Only a Directory object in the type slot marks a directory; the string "Directory" and
        // null both come out as "file".
        JSObject dir = FileJsonKt.fileInfoToJson(new FileInfo("d", new Directory(), 0, 5, 4L, "file:///d"));
        assertEquals("directory", dir.optString("type"));
        assertEquals("file", FileJsonKt.fileInfoToJson(new FileInfo("f", "Directory", 3, 5, 4L, "u")).optString("type"));
        assertEquals("file", FileJsonKt.fileInfoToJson(new FileInfo("n", null, 3, 5, 4L, "u")).optString("type"));
    }
}
