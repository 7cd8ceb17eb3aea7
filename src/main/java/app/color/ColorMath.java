package app.color;

/** sRGB transfer curves, the sRGB, XYZ and CAM16 matrices, and CIE L*. */
public final class ColorMath {
    /** Linear sRGB (0..100) to CIE XYZ under D65. Row 1 gives Y, the relative luminance. */
    public static final float[][] matrix = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    /** CIE XYZ to linear sRGB, the inverse of matrix. */
    static final float[][] XYZ_TO_SRGB = {
            {3.2413774f, -1.5376652f, -0.49885366f},
            {-0.9691452f, 1.8758853f, 0.041565856f},
            {0.055620935f, -0.20395525f, 1.0571799f}};

    /** CIE XYZ to CAM16 cone responses (M16). */
    static final float[][] XYZ_TO_CAM16 = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    /** CAM16 cone responses to CIE XYZ, the inverse of M16. */
    static final float[][] CAM16_TO_XYZ = {
            {1.8620678f, -1.0112547f, 0.14918678f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.0158415f, -0.03412294f, 1.0499644f}};

    private ColorMath() {
    }

    /** Linear value (0..100) of an 8-bit sRGB channel. */
    public static float linearChannel(int channel) {
        double c = channel / 255.0;
        return (float) (100 * (c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4)));
    }

    /** 8-bit sRGB channel of a linear value (0..100), clamped to 0..255. */
    static int gammaChannel(double linear) {
        double c = linear / 100;
        c = c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
        return (int) Math.max(0, Math.min(255, Math.round(c * 255)));
    }

    /** Opaque ARGB of linear sRGB channels (0..100). */
    static int argbFromLinear(double[] rgb) {
        return 0xFF000000 | gammaChannel(rgb[0]) << 16 | gammaChannel(rgb[1]) << 8 | gammaChannel(rgb[2]);
    }

    /** The opaque grey whose CIE L* is lStar: Y = ((L* + 16) / 116)^3, or L* / kappa when dark. */
    public static int argbFromLstar(float lStar) {
        double f = (lStar + 16) / 116.0;
        double y = 100 * (lStar > 8 ? f * f * f : lStar / 903.2963);
        return argbFromLinear(new double[] {y, y, y});
    }

    /** The product of a 3x3 matrix and a vector. */
    static double[] multiply(float[][] m, double[] v) {
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            out[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        }
        return out;
    }
}
