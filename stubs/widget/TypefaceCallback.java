// Stand-in for androidx.core.content.res.ResourcesCompat.FontCallback (minified widget.TypefaceCallback).
package widget;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypeface(Typeface typeface);

    void applyTypeface(Typeface typeface);
}
