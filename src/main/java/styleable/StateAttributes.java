package styleable;

import cn.pellatra.rearsteering.trial.R;

/** Attributes of a colour selector's item, read by app.color.ColorStateListInflater. */
public final class StateAttributes {
    /**
     * Indices: 0 color, 1 android alpha, 2 android lStar (API 31+), 3 app alpha, 4 app lStar.
     * The ids are in ascending order, as obtainAttributes needs.
     */
    public static final int[] itemAttrs = {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar};

    private StateAttributes() {
    }
}
