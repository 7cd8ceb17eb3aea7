/*
 * Loads a typeface for a list of font entries and keeps successful results in a small shared cache
 * keyed by a string built from the entries and the style. Callers build the key with buildKey and
 * pass it to fetchTypeface, which checks the cache first and then asks FontProvider for the font
 * families. The status code and the per-font result codes are folded into one failure reason,
 * where 0 means success. Only a typeface that was actually built is stored, so every failure
 * leaves the cache unchanged and a later call tries again.
 */
package app.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;
import android.provider.FontsContract.FontFamilyResult;
import android.provider.FontsContract.FontRequestCallback;
import android.util.LruCache;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import collection.SimpleArrayMap;

import graphics.TypefaceCompat;

public abstract class FontLoader {

    /**
     * Holds at most 16 typefaces by entry count; the least recently used one is evicted first.
     */
    public static final LruCache<String, Typeface> cache;
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final SimpleArrayMap pending;

    static {
        cache = new LruCache<>(16);
        // 线程池，核心线程数0，最大线程数1，10s的时间生存
        executor = new ThreadPoolExecutor(0, 1, 10000,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new ThreadFactoryImpl());
        // With no core threads and an unbounded queue, the pool never runs more than one thread,
        // so font fetches run one at a time.
        // 释放已经用不到的线程
        executor.allowCoreThreadTimeOut(true);
        lock = new Object();
        pending = new SimpleArrayMap(0);
    }

    /**
     * Joins each entry's identifier with the style, separated by semicolons; for identifiers "a"
     * and "b" with style 1 the key is "a-1;b-1", and an empty list gives an empty key.
     */
    public static String buildKey(List entries, int style) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size(); ++i) {
            sb.append(((FontEntry) entries.get(i)).identifier);
            sb.append("-");
            sb.append(style);
            if (i < entries.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    public static FontResult fetchTypeface(String key, Context context, List entries, int style) {
        Trace.beginSection("getFontSync");
        // The outer trace section is closed in the finally below, so every return path ends it,
        // including the early cache hit.
        try {
            // 如果此Typeface已存在，则直接使用它
            Typeface typeface = cache.get(key);
            if (typeface != null) {
                return new FontResult(typeface);
            }
            // 不存在，则新建一个
            FontLoadResult loaded;
            try {
                loaded = FontProvider.fetchFonts(context, entries);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing provider package becomes a failure result instead of an exception.
                return new FontResult(FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
            }
            // 获取到的FontInfo列表
            List families = loaded.fonts;
            // 结果状态码
            int code = loaded.statusCode;

            int defaultCode;
            if (code == FontFamilyResult.STATUS_OK) { // 成功
                // Only the first family decides success or failure; any further families are
                // passed to the fallback builder unchecked.
                FontInfo[] fetchedFonts = (FontInfo[]) families.get(0);
                if (fetchedFonts == null || fetchedFonts.length == 0) {
                    defaultCode = FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND; // 没有返回字体
                } else {
                    defaultCode = 0; // 全部成功
                    // The first font with a nonzero code decides the outcome: for codes [0, -1, 3]
                    // the loop stops at -1 and reports FONT_LOAD_ERROR, while a positive code is
                    // passed through unchanged.
                    for (FontInfo font : fetchedFonts) {
                        int resultCode = font.resultCode;
                        if (resultCode != 0) {
                            if (resultCode < 0) { // 成功但是有错误
                                defaultCode = FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
                            } else {
                                defaultCode = resultCode;
                            }
                            break;
                        }
                    }
                }
            } else if (code == FontFamilyResult.STATUS_WRONG_CERTIFICATES) {
                defaultCode = FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES; // 获取字体失败
            } else {
                defaultCode = FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR; // 未知错误
            }
            if (defaultCode != 0) {
                return new FontResult(defaultCode);
            }
            Typeface createdTypeface;
            // Building with fallback families is used only on Android Q or later and only when
            // more than one family was returned.
            if (families.size() <= 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FontInfo[] fetchedFonts = (FontInfo[]) families.get(0);
                Trace.beginSection("TypefaceCompat.createFromFontInfo");
                try {
                    createdTypeface = TypefaceCompat.impl.createFromFontInfo(context, fetchedFonts, style);
                } finally {
                    Trace.endSection();
                }
            } else {
                Trace.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    createdTypeface = TypefaceCompat.impl.createFromFontInfoWithFallback(context, families, style);
                } finally {
                    Trace.endSection();
                }
            }
            // A null typeface is turned into a load error and is not cached.
            if (createdTypeface == null) {
                defaultCode = FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR;
            } else {
                cache.put(key, createdTypeface);
                return new FontResult(createdTypeface);
            }
            return new FontResult(defaultCode);
        } finally {
            Trace.endSection();
        }
    }
}
