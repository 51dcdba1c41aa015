/*
 * Resolves a theme attribute of a Context to a concrete color int, following it to a color
 * resource when the attribute references one.
 */
package br.pelbelix.guiadodiscipulo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public final class ColorHelper {

    private static TypedValue resolveThemeAttr(Context context, @AttrRes int attrRes) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        // Passing true makes the theme follow references, so a chain of attributes ends at its
        // final value.
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue;
    }

    @ColorInt
    public static int resolveColorAttr(Context context, @AttrRes int attrRes) {
        TypedValue typedValue = resolveThemeAttr(context, attrRes);
        // A reference attribute gives its color resource id; a literal color gives only data,
        // which is the color itself.
        @ColorRes int colorRes = typedValue.resourceId;
        // ContextCompat.getColor also works on API levels where Context.getColor is not available.
        return colorRes != 0 ? ContextCompat.getColor(context, colorRes) : typedValue.data;
    }
}
