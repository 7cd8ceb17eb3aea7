package app.color;

/** The CAM16 viewing conditions and the factors derived from them. */
public final class ViewingConditions {
    /**
     * sRGB viewing: D65 white, a mid-grey background (L* 50, so Y = 18.42), adapting luminance
     * 200/π · Y/100 (about 11.7 cd/m²) and an average surround (F = 1, c = 0.69, Nc = 1).
     */
    public static final ViewingConditions DEFAULT = new ViewingConditions(
            new double[] {95.047, 100.0, 108.883}, 200 / Math.PI * 0.18418651, 18.418651, 1.0, 0.69);

    final double n, aw, nbb, ncb, c, nc, fl, flRoot, z;
    /** Degree-of-adaptation factors D·Yw/RGBw + 1 − D, one per cone response. */
    final double[] rgbD = new double[3];

    private ViewingConditions(double[] white, double la, double yb, double f, double c) {
        this.c = c;
        nc = f;
        double d = Math.max(0, Math.min(1, f * (1 - Math.exp((-la - 42) / 92) / 3.6)));
        double k = 1 / (5 * la + 1);
        double k4 = k * k * k * k;
        fl = k4 * la + 0.1 * (1 - k4) * (1 - k4) * Math.cbrt(5 * la);
        flRoot = Math.pow(fl, 0.25);
        n = yb / white[1];
        z = 1.48 + Math.sqrt(n);
        nbb = ncb = 0.725 / Math.pow(n, 0.2);
        double[] rgbW = ColorMath.multiply(ColorMath.XYZ_TO_CAM16, white);
        double[] rgbAw = new double[3];
        for (int i = 0; i < 3; i++) {
            rgbD[i] = d * white[1] / rgbW[i] + 1 - d;
            rgbAw[i] = adapted(rgbD[i] * rgbW[i]);
        }
        aw = (2 * rgbAw[0] + rgbAw[1] + 0.05 * rgbAw[2]) * nbb;
    }

    /** Post-adaptation response of an adapted cone response; the sign is kept. */
    double adapted(double x) {
        double t = Math.pow(fl * Math.abs(x) / 100, 0.42);
        return Math.signum(x) * 400 * t / (t + 27.13);
    }

    /** The inverse of adapted. */
    double unadapted(double a) {
        double t = Math.max(0, 27.13 * Math.abs(a) / (400 - Math.abs(a)));
        return Math.signum(a) * 100 / fl * Math.pow(t, 1 / 0.42);
    }

    /** (1.64 − 0.29^n)^0.73, the background factor of CAM16 chroma. */
    double chromaFactor() {
        return Math.pow(1.64 - Math.pow(0.29, n), 0.73);
    }
}
