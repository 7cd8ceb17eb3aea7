package graphics;

import fonts.TypefaceCompatImpl;

/**
 * Holds the builder that turns fetched fonts into typefaces.
 */
public final class TypefaceCompat {
    public static final TypefaceCompatImpl impl = new TypefaceCompatImpl();
}
