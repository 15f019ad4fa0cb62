/*
 * Applies a custom font to a Button from the CustomFont fontName value, read from the layout
 * attributes at construction and from any text appearance style applied later. Each path reads the
 * string, recycles the TypedArray and sets the typeface from Typefaces.get only when the name is
 * non-empty and a typeface comes back; otherwise the current typeface stays.
 */
package ch.nth.android.widgets.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import ch.nth.infogate.R;
import ch.nth.infogate.view.Typefaces;

/**
 * Button whose typeface comes from the CustomFont fontName attribute, loaded from the fonts
 * folder in assets through Typefaces.
 */
public class TypefaceButton extends Button {

    public TypefaceButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TypefaceButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(final Context context, final AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        final String fontName = array.getString(R.styleable.CustomFont_fontName);
        // Recycled before the font lookup because only the string is still needed; the array must
        // not be read after this.
        array.recycle();
        if (!TextUtils.isEmpty(fontName)) {
            final Typeface typeface = Typefaces.get(context, fontName);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    @Override
    public void setTextAppearance(final Context context, final int resid) {
        // The superclass call comes first so that any typeface the appearance sets is then
        // replaced by the custom font.
        super.setTextAppearance(context, resid);
        final TypedArray array = context.obtainStyledAttributes(resid, R.styleable.CustomFont);
        final String fontName = array.getString(R.styleable.CustomFont_fontName);
        array.recycle();
        if (!TextUtils.isEmpty(fontName)) {
            final Typeface typeface = Typefaces.get(context, fontName);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

}
