/*
 * Robolectric tests of FontLoader.fetchTypeface against a fake font app. Before each test a
 * package with two signatures and a content provider under a fixed authority is installed, and the
 * provider serves a bundled Lydian font file. The tests cover a first fetch and its cached repeat
 * under the same key, two entries built into one typeface, -1 for an unknown authority or package,
 * -2 for certificates that don't match, a positive provider result code passed through, and the
 * format of buildKey.
 */
package app.runtime;

import static org.junit.Assert.*;

import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.*;
import java.nio.file.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {
    static final String AUTH = "org.example.fonts", PKG = "org.example.fontapp";
    static final byte[] A = {1, 2}, B = {(byte) 0x80};
    /**
     * This is the result code the provider writes into every row it returns; install resets it to
     * 0, and some tests change it before or between fetches.
     */
    static int code;
    /**
     * This is the copied font file that the provider opens for any uri and mode.
     */
    static File font;

    // The font app: serves one font file for the query "Lydian" with the result code in "code".
    public static class Provider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "font_weight", "result_code"});
            // A row comes back only for the query "Lydian", with _id 7, weight 400 and the current
            // result code; any other query gives an empty cursor.
            if (args[0].equals("Lydian")) c.addRow(new Object[]{7, 400, code});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void install() throws IOException {
        code = 0;
        font = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lydian.ttf");
        Files.copy(getClass().getResourceAsStream("NotoSansLydian-Regular.ttf"), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTH;
        info.packageName = PKG;
        info.name = Provider.class.getName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PKG;
        pkg.providers = new ProviderInfo[]{info};
        // The package is signed with A and B. Fetches that pass both certificates succeed,
        // including an entry that lists them as B then A.
        pkg.signatures = new Signature[]{new Signature(A), new Signature(B)};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        // This registers the provider with Robolectric so that content resolver calls for the
        // authority reach it.
        Robolectric.setupContentProvider(Provider.class, AUTH);
    }

    static FontResult fetch(String key, String auth, String pkg, byte[]... certs) {
        FontEntry entry = new FontEntry(auth, pkg, "Lydian", List.of(certs));
        return FontLoader.fetchTypeface(key, RuntimeEnvironment.getApplication(), List.of(entry), 0);
    }

    @Test
    public void servesTypefaceThenCachesIt() {
        FontResult first = fetch("k", AUTH, PKG, A, B);
        assertNotNull(first.typeface);
        code = 5;
        // With the code at 5, a fresh query would give result 5 rather than a font, so getting
        // back the same typeface object shows the key "k" was served from the cache.
        assertSame(first.typeface, fetch("k", AUTH, PKG, A, B).typeface);
    }

    @Test
    public void twoEntriesBuildOneTypeface() {
        FontEntry e = new FontEntry(AUTH, PKG, "Lydian", List.of(B, A));
        // Both entries are the same and carry B before A; the test asks only that a typeface is
        // built under key "f" with style 3.
        assertNotNull(FontLoader.fetchTypeface("f", RuntimeEnvironment.getApplication(), List.of(e, e), 3).typeface);
    }

    @Test
    public void missingProviderOrOtherPackageGivesMinusOne() {
        assertEquals(-1, fetch("m", "org.example.none", PKG, A, B).result);
        assertEquals(-1, fetch("m", AUTH, "org.example.other", A, B).result);
    }

    @Test
    public void otherCertificatesGiveMinusTwo() {
        assertEquals(-2, fetch("c", AUTH, PKG, A).result);
        // Certificates must match the package's pair: A alone falls short, and A twice still lacks
        // B.
        assertEquals(-2, fetch("c", AUTH, PKG, A, A).result);
    }

    @Test
    public void positiveResultCodeIsReturned() {
        code = 3;
        assertEquals(3, fetch("p", AUTH, PKG, A, B).result);
    }

    @Test
    public void buildKey() {
        // Each entry becomes authority-package-query followed by the style number 1, with the
        // parts joined by '-', and the entries are joined by ';'.
        assertEquals("a-b-q-1;c-d-e-1", FontLoader.buildKey(
                List.of(new FontEntry("a", "b", "q", null), new FontEntry("c", "d", "e", null)), 1));
    }
}
