/*
 * Holds a status code beside the per-entry font arrays; fetchFonts leaves fonts null when the
 * status is 1.
 */
package app.runtime;

import java.util.List;

/**
 * What FontProvider.fetchFonts found.
 */
public final class FontLoadResult {
    public final int statusCode;
    public final List fonts;

    public FontLoadResult(int statusCode, List fonts) {
        this.statusCode = statusCode;
        this.fonts = fonts;
    }
}
