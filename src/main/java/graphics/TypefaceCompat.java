package graphics;

import fonts.TypefaceCache;

/**
 * Holds the builder that turns fetched fonts into typefaces.
 */
public final class TypefaceCompat {
    public static final TypefaceCache impl = new TypefaceCache();
}
