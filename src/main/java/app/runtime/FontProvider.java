/*
 * Checks each FontEntry's provider, then reads that provider's fonts. fetchFonts resolves the
 * entry's authority, requires the provider's package and signing certificates to match the entry,
 * and then calls query. query turns the provider's cursor rows into one FontInfo array per entry,
 * and read supplies a default for any column the provider lacks. The families list keeps the order
 * of the entries, and the loop stops at the first entry that fails.
 */
package app.runtime;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks font provider apps for fonts.
 */
public final class FontProvider {
    /**
     * read looks columns up by their position here (0 is _id, 1 file_id, 2 ttc index, 3 weight, 4
     * italic, 5 result_code), so reordering this array changes what every read call returns.
     */
    private static final String[] COLUMNS = {"_id", "file_id", "font_ttc_index", "font_weight",
            "font_italic", "result_code"};

    // NameNotFoundException for no such provider or one in another package; status 1 for other
    // certificates; else 0 with a FontInfo[] per entry.
    public static FontLoadResult fetchFonts(Context context, List entries)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        List families = new ArrayList();
        for (Object item : entries) {
            FontEntry entry = (FontEntry) item;
            ProviderInfo info = pm.resolveContentProvider(entry.authority, 0);
            if (info == null || !info.packageName.equals(entry.packageName)) {
                throw new PackageManager.NameNotFoundException(entry.authority);
            }
            List signatures = new ArrayList();
            for (Signature signature : pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures) {
                signatures.add(signature.toByteArray());
            }
            // Both lists are sorted, so their order does not matter.
            List expected = new ArrayList(entry.certificates);
            signatures.sort(new MultiComparator(0));
            expected.sort(new MultiComparator(0));
            // deepEquals compares the certificate byte arrays by content. An extra, missing or
            // duplicated certificate on either side makes the lengths differ, and the check fails.
            if (!Arrays.deepEquals(signatures.toArray(), expected.toArray())) {
                // A mismatch returns at once with no fonts, even when earlier entries already
                // passed and were queried.
                return new FontLoadResult(1, null);
            }
            families.add(query(context, entry));
        }
        return new FontLoadResult(0, families);
    }

    // The file is content://authority/file/file_id, or content://authority/_id without file_id.
    private static FontInfo[] query(Context context, FontEntry entry) {
        Uri uri = Uri.parse("content://" + entry.authority);
        List fonts = new ArrayList();
        try (Cursor cursor = context.getContentResolver().query(uri, COLUMNS, "query = ?",
                new String[]{entry.query}, null)) {
            // A null cursor ends the loop at once and yields an empty array for this entry.
            while (cursor != null && cursor.moveToNext()) {
                long fileId = read(cursor, 1, -1);
                // Defaults for missing columns: ttc index 0, weight 400, italic only when the
                // stored value is exactly 1, and result code 0, which marks the font as ready.
                fonts.add(new FontInfo(fileId == -1 ? ContentUris.withAppendedId(uri, read(cursor, 0, 0))
                        : ContentUris.withAppendedId(Uri.withAppendedPath(uri, "file"), fileId),
                        (int) read(cursor, 2, 0), (int) read(cursor, 3, 400), read(cursor, 4, 0) == 1,
                        (int) read(cursor, 5, 0)));
            }
        }
        return (FontInfo[]) fonts.toArray(new FontInfo[0]);
    }

    // A column the provider lacks gives the default.
    private static long read(Cursor cursor, int column, long absent) {
        int index = cursor.getColumnIndex(COLUMNS[column]);
        return index == -1 ? absent : cursor.getLong(index);
    }
}
