/*
 * Loads fonts from the fonts/ folder of the app's assets and caches each Typeface for the whole
 * process, keyed by the name callers pass. The typeface-aware views therefore share one instance
 * per font. It also builds text paints for drawing outside views.
 */
package ch.nth.infogate.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.Hashtable;

public class Typefaces {

    private static final String FONTS_FOLDER = "fonts/";

    /**
     * get holds this lock so the check, load and put happen as a single step. A font that fails to
     * load is never stored, so it is retried on the next call.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface get(final Context context, final String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    // The key excludes the folder. For example, the name x.ttf opens fonts/x.ttf
                    // but is cached under x.ttf.
                    final Typeface typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + assetPath);
                    cache.put(assetPath, typeface);
                } catch (Exception e) {
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    /**
     * This method is for use with canvas and other non-view surfaces. Builds an antialiased paint from the given color
     * resource and text size, aligned left or right.
     */

    public static TextPaint getFormattedTextPaint(final int textcolor, final Context context, final int size, final boolean alignLeft) {
        final TextPaint canvasPaint = new TextPaint();
        canvasPaint.setColor(context.getResources().getColor(textcolor));
        canvasPaint.setTextSize(size);
        canvasPaint.setTextAlign(alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvasPaint.setAntiAlias(true);
        return canvasPaint;
    }
}
