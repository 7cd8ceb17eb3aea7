package app.color;

/**
 * A colour in CAM16 (Li et al. 2017) terms: lightness J, chroma C and hue h, with the CAM16-UCS
 * coordinates J*, a*, b* for distances. Colours are read under ViewingConditions.DEFAULT.
 */
public final class LchColor {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float jStar;
    public final float aStar;
    public final float bStar;

    private LchColor(double j, double c, double h) {
        hue = (float) h;
        chroma = (float) c;
        lightness = (float) j;
        // CAM16-UCS: J* = 1.7J / (1 + 0.007J), M* = ln(1 + 0.0228M) / 0.0228 with M = C·FL^0.25.
        jStar = (float) (1.7 * j / (1 + 0.007 * j));
        double mStar = Math.log1p(0.0228 * c * ViewingConditions.DEFAULT.flRoot) / 0.0228;
        aStar = (float) (mStar * Math.cos(Math.toRadians(h)));
        bStar = (float) (mStar * Math.sin(Math.toRadians(h)));
    }

    /** The colour of lightness J, chroma C and hue h in degrees. */
    public static LchColor fromLch(float lightness, float chroma, float hue) {
        return new LchColor(lightness, chroma, hue);
    }

    /** The colour of an sRGB ARGB int; alpha is ignored. */
    public static LchColor fromArgb(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        double[] linear = {ColorMath.linearChannel(argb >> 16 & 0xFF),
                ColorMath.linearChannel(argb >> 8 & 0xFF), ColorMath.linearChannel(argb & 0xFF)};
        double[] rgb = ColorMath.multiply(ColorMath.XYZ_TO_CAM16, ColorMath.multiply(ColorMath.matrix, linear));
        double r = vc.adapted(vc.rgbD[0] * rgb[0]);
        double g = vc.adapted(vc.rgbD[1] * rgb[1]);
        double b = vc.adapted(vc.rgbD[2] * rgb[2]);
        // Opponent axes, hue, achromatic response A and lightness J = 100 (A / Aw)^(cz).
        double a = r - 12 * g / 11 + b / 11;
        double bb = (r + g - 2 * b) / 9;
        double u = (20 * r + 20 * g + 21 * b) / 20;
        double h = (Math.toDegrees(Math.atan2(bb, a)) + 360) % 360;
        double j = 100 * Math.pow((40 * r + 20 * g + b) / 20 * vc.nbb / vc.aw, vc.c * vc.z);
        double et = 0.25 * (Math.cos(Math.toRadians(h) + 2) + 3.8);
        double t = 50000.0 / 13 * vc.nc * vc.ncb * et * Math.hypot(a, bb) / (u + 0.305);
        return new LchColor(j, Math.pow(t, 0.9) * vc.chromaFactor() * Math.sqrt(j / 100), h);
    }

    /** The sRGB ARGB (opaque, channels clamped) of this colour seen under the given conditions. */
    public int toArgb(ViewingConditions vc) {
        double j = lightness;
        double alpha = j == 0 ? 0 : chroma / Math.sqrt(j / 100);
        double t = Math.pow(alpha / vc.chromaFactor(), 1 / 0.9);
        double h = Math.toRadians(hue);
        double p1 = 0.25 * (Math.cos(h + 2) + 3.8) * 50000 / 13 * vc.nc * vc.ncb;
        double p2 = vc.aw * Math.pow(j / 100, 1 / (vc.c * vc.z)) / vc.nbb;
        double gamma = 23 * (p2 + 0.305) * t / (23 * p1 + 11 * t * Math.cos(h) + 108 * t * Math.sin(h));
        double a = gamma * Math.cos(h);
        double b = gamma * Math.sin(h);
        double[] rgb = {
                vc.unadapted((460 * p2 + 451 * a + 288 * b) / 1403) / vc.rgbD[0],
                vc.unadapted((460 * p2 - 891 * a - 261 * b) / 1403) / vc.rgbD[1],
                vc.unadapted((460 * p2 - 220 * a - 6300 * b) / 1403) / vc.rgbD[2]};
        return ColorMath.argbFromLinear(
                ColorMath.multiply(ColorMath.XYZ_TO_SRGB, ColorMath.multiply(ColorMath.CAM16_TO_XYZ, rgb)));
    }
}
