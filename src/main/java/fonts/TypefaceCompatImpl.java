package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import app.runtime.FontInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Builds typefaces from the files a font provider serves. Style bit 1 is bold (weight 700, else
 * 400), bit 2 italic. A font that cannot be read or loaded gives null.
 */
public class TypefaceCompatImpl {

    // Loads the font closest to the style (weight first, then slant) from a copy in the cache dir.
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        FontInfo best = null;
        for (FontInfo font : fonts) {
            if (best == null || score(font, style) < score(best, style)) {
                best = font;
            }
        }
        File file = null;
        try (InputStream in = context.getContentResolver().openInputStream(best.uri)) {
            file = File.createTempFile(".font", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    private static int score(FontInfo font, int style) {
        return Math.abs(font.weight - ((style & 1) != 0 ? 700 : 400)) * 2
                + (font.italic == ((style & 2) != 0) ? 0 : 1);
    }

    // API 29 and up: each entry's fonts make a family; later ones serve characters earlier ones lack.
    public Typeface createFromFontInfoWithFallback(Context context, List families, int style) {
        Typeface.CustomFallbackBuilder builder = null;
        for (Object item : families) {
            FontFamily.Builder family = null;
            for (FontInfo info : (FontInfo[]) item) {
                try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(info.uri, "r")) {
                    Font font = new Font.Builder(fd).setWeight(info.weight).setTtcIndex(info.ttcIndex)
                            .setSlant(info.italic ? 1 : 0).build();
                    if (family == null) {
                        family = new FontFamily.Builder(font);
                    } else {
                        family.addFont(font);
                    }
                } catch (IOException e) {
                    // A font that cannot be opened is left out.
                }
            }
            if (family != null && builder == null) {
                builder = new Typeface.CustomFallbackBuilder(family.build());
            } else if (family != null) {
                builder.addCustomFallback(family.build());
            }
        }
        return builder == null ? null : builder.setStyle(
                new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0)).build();
    }
}
