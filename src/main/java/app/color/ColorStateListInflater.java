/*
 * Builds a ColorStateList from XML. createFromXml moves the parser to the first start tag and
 * requires it to be a selector; inflate then reads each direct item child. For each item it reads
 * the color, alpha and L* attributes and turns the remaining attributes into a state spec. It can
 * then rescale the alpha and re-tone the color, and it stores each color and spec pair in growing
 * arrays that are trimmed and handed to ColorStateList. An item whose color refers to a resource
 * that isn't a color value calls createFromXml again and keeps only that list's default color.
 */
package app.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import cn.pellatra.rearsteering.trial.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import styleable.StateAttributes;

public abstract class ColorStateListInflater {
    /**
     * Keeps one TypedValue per thread, created on first use in inflate, so items don't each
     * allocate one; a recursive call on the same thread overwrites it, which is harmless because
     * the caller has finished with it by then.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    public static ColorStateList createFromXml(
            Resources res, XmlResourceParser parser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips everything before the first start tag; a document without one ends here with
        // END_DOCUMENT and the check below throws.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to the start tag.
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        final String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        return inflate(res, parser, attrs, theme);
    }

    private static ColorStateList inflate(
            Resources r, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // The parser sits on the selector start tag, so items are one level deeper: for a selector
        // at depth 1, items are at depth 2.
        final int innerDepth = parser.getDepth() + 1; // Selector items are one level deeper.

        int depth, type;
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;
        // Stops at the end of the document or at the first end tag shallower than the items, which
        // is the selector's closing tag.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            // Only item tags directly under the selector are read; deeper tags and other names are
            // skipped, but the loop still walks through their contents.
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            TypedArray a;
            // Without a theme, attributes resolve against resources only, so theme attribute
            // references are not resolved.
            if (theme == null) {
                a = r.obtainAttributes(attrs, StateAttributes.itemAttrs);
            } else {
                a = theme.obtainStyledAttributes(attrs, StateAttributes.itemAttrs, 0, 0);
            }

            // Retrieve the color attribute, defaulting to magenta if it cannot be
            // resolved. Referenced colors that are not plain color values are
            // inflated recursively as color state lists.
            final int attributeResourceId = a.getResourceId(0, -1);
            int color;
            // -1 means the color attribute is a literal value or is absent, so it is read
            // directly.
            if (attributeResourceId != -1) {
                // Obtain the TypedValue and recursively resolve it as a color.
                TypedValue tmpValue = typedValueCache.get();
                if (tmpValue == null) {
                    typedValueCache.set(tmpValue = new TypedValue());
                }
                // Passing true follows reference chains, so the type checked below is that of the
                // final value.
                r.getValue(attributeResourceId, tmpValue, true);
                if (tmpValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && tmpValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // Plain color value.
                    color = a.getColor(0, 0xFFFF00FF);
                } else {
                    // Recursively resolved.
                    try (XmlResourceParser referenced = r.getXml(attributeResourceId)) {
                        // A nested selector contributes only its default color; its own
                        // state-dependent colors are dropped. Any parse failure falls through to
                        // the catch below.
                        final ColorStateList colorStateList = createFromXml(r, referenced, theme);
                        color = colorStateList.getDefaultColor();
                    } catch (Exception ignored) {
                        // Unresolvable, fall back to magenta.
                        color = a.getColor(0, 0xFFFF00FF);
                    }
                }
            } else {
                color = a.getColor(0, 0xFFFF00FF);
            }

            float alpha = 1f;
            // Index 1 takes precedence over index 3; with neither set, alpha stays 1 and leaves
            // the color's alpha alone.
            if (a.hasValue(1)) {
                alpha = a.getFloat(1, 1.0f);
            } else if (a.hasValue(3)) {
                // Fall back to the alternative alpha attribute.
                alpha = a.getFloat(3, 1.0f);
            }

            float lStar;
            // Index 2 is read only on API S and later, otherwise index 4; the default of -1 means
            // no L* is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && a.hasValue(2)) {
                lStar = a.getFloat(2, -1f);
            } else {
                lStar = a.getFloat(4, -1f);
            }

            // The TypedArray is not used after this point; the state spec below is read from attrs
            // directly.
            a.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            // Each attribute other than the color, alpha and lStar ids becomes a state: true
            // stores the id and false stores its negation. For example, a pressed state of true
            // and an enabled state of false give {pressed, -enabled}.
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId == android.R.attr.color) {
                    continue;
                } else if (stateResId == android.R.attr.alpha) {
                    continue;
                } else if (stateResId == R.attr.alpha) {
                    continue;
                } else if (stateResId == R.attr.lStar) {
                    continue;
                }
                final boolean hasState = attrs.getAttributeBooleanValue(i, false);
                stateSpec[j++] = hasState ? stateResId : -stateResId;
            }
            // The spec is cut to the j states actually found; an item with no state attributes
            // gets an empty spec.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // Any L* outside 0..100, including the -1 default, disables re-toning.
            boolean hasLStar = lStar >= 0 && lStar <= 100;
            // Apply alpha modifier.
            if (alpha != 1f || hasLStar) {
                // Scales and rounds the existing alpha: 255 × 0.5 + 0.5 = 128. The clamp keeps
                // multipliers above 1 or below 0 within 0..255.
                int alphaInt = (int) (Color.alpha(color) * alpha + 0.5f);

                alphaInt = alphaInt < 0 ? 0 : Math.min(alphaInt, 255);

                // Apply L* modifier
                int argb = color;
                if (hasLStar) {
                    LchColor lchColor = LchColor.fromArgb(color);
                    float hue = lchColor.hue;
                    float chroma = lchColor.chroma;
                    // Without enough chroma, or with L* at the bounds, use the color for the L* alone.
                    if (chroma < 1f || Math.round(lStar) <= 0f || Math.round(lStar) >= 100f) {
                        // Near-gray colors and L* values that round to 0 or 100 (for example 99.6)
                        // use the plain color for that L* instead of searching.
                        argb = ColorMath.argbFromLstar(lStar);
                    } else {
                        // Keeps the hue within 0..360 for the LCH conversions below.
                        float hueModified = hue < 0f ? 0f : Math.min(360f, hue);
                        float chromaModified = chroma;
                        float low = 0f;
                        float high = chroma;
                        boolean isFirstAttempt = true;
                        LchColor bestLchColor = null;
                        // Binary search on chroma for a shade that reaches the requested L*.
                        while (Math.abs(low - high) >= 0.4f) {
                            float minDistance = 1000f;
                            float minDistanceLStar = 1000f;
                            float minDistanceHigh = 100f;
                            float minDistanceLow = 0f;
                            LchColor minDistanceLchColor = null;
                            // Binary search on lightness for the requested L*.
                            while (Math.abs(minDistanceLow - minDistanceHigh) > 0.01f) {
                                float mid = minDistanceLow + (minDistanceHigh - minDistanceLow) / 2f;

                                LchColor lchColorModified = LchColor.fromLch(mid, chromaModified, hueModified);
                                int intModified = lchColorModified.toArgb(ViewingConditions.DEFAULT);
                                float redL = ColorMath.linearChannel(Color.red(intModified));
                                float greenL = ColorMath.linearChannel(Color.green(intModified));
                                float blueL = ColorMath.linearChannel(Color.blue(intModified));
                                final float[] row = ColorMath.matrix[1];
                                // The second row of ColorMath.matrix, applied to the linearised
                                // channels, gives y; the piecewise CIE formula below turns y into
                                // a tone on the same 0..100 scale as lStar.
                                float y = (redL * row[0] + greenL * row[1] + blueL * row[2]) / 100f;
                                float tone = y <= 0.008856452f ? y * 903.2963f : (float) Math.cbrt(y) * 116f - 16f;

                                float distL = Math.abs(lStar - tone);
                                // A tone within 0.2 of the target is kept only if converting back
                                // through ARGB left the color close to the requested hue, with a
                                // scaled distance of at most 1. A later accepted candidate
                                // replaces an earlier one.
                                if (distL < 0.2f) {
                                    LchColor lchColorModifiedPure = LchColor.fromArgb(intModified);
                                    LchColor lchColorPure = LchColor.fromLch(lchColorModifiedPure.lightness, lchColorModifiedPure.chroma, hueModified);
                                    float distA = lchColorModifiedPure.jStar - lchColorPure.jStar;
                                    float distB = lchColorModifiedPure.aStar - lchColorPure.aStar;
                                    float distC = lchColorModifiedPure.bStar - lchColorPure.bStar;
                                    float distance = (float) (Math.pow(Math.sqrt(distA * distA + distB * distB + distC * distC), 0.63) * 1.41);
                                    if (distance <= 1.0f) {
                                        minDistance = distance;
                                        minDistanceLStar = distL;
                                        minDistanceLchColor = lchColorModifiedPure;
                                    }
                                }
                                // Stops early only on an exact match in both distance and tone;
                                // otherwise the range keeps narrowing.
                                if (minDistance == 0f && minDistanceLStar == 0f) {
                                    break;
                                } else if (tone < lStar) {
                                    minDistanceLow = mid;
                                } else {
                                    minDistanceHigh = mid;
                                }
                            }

                            if (isFirstAttempt) {
                                if (minDistanceLchColor != null) {
                                    bestLchColor = minDistanceLchColor;
                                    break;
                                } else {
                                    chromaModified = low + (high - low) / 2f;
                                    isFirstAttempt = false;
                                }
                            } else {
                                if (minDistanceLchColor == null) {
                                    high = chromaModified;
                                } else {
                                    low = chromaModified;
                                    bestLchColor = minDistanceLchColor;
                                }
                                chromaModified = low + (high - low) / 2f;
                            }
                        }
                        // Fall back to the color for the L* alone if no suitable shade was found.
                        if (bestLchColor == null) {
                            argb = ColorMath.argbFromLstar(lStar);
                        } else {
                            argb = bestLchColor.toArgb(ViewingConditions.DEFAULT);
                        }
                    }
                }
                // Combines the new alpha with the RGB of the re-toned color. With alpha 1, an
                // opaque color keeps alpha 255 (255.5 truncates to 255).
                color = (alphaInt << 24) | (argb & 0x00FFFFFF);
            }

            // Append the color and state spec, growing the arrays when full.
            final int newSize = listSize + 1;
            // Capacity starts at 20 and doubles when full, so the 21st item grows the arrays to
            // 40.
            if (newSize > colorList.length) {
                int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                System.arraycopy(colorList, 0, grownColors, 0, listSize);
                colorList = grownColors;
            }
            colorList[listSize] = color;
            if (newSize > stateSpecList.length) {
                int[][] grownSpecs = (int[][]) Array.newInstance(
                        stateSpecList.getClass().getComponentType(), listSize <= 4 ? 8 : listSize * 2);
                System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                stateSpecList = grownSpecs;
            }
            stateSpecList[listSize] = stateSpec;
            listSize = newSize;
        }

        // Copies into arrays of exact length so no unused slots reach ColorStateList; an empty
        // selector produces empty arrays.
        final int[] colors = new int[listSize];
        final int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }
}
