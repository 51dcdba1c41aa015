package br.pelbelix.guiadodiscipulo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Resolves theme attributes to concrete color values.
 */
public final class ColorHelper {

    private static TypedValue resolveThemeAttr(Context context, @AttrRes int attrRes) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue;
    }

    @ColorInt
    public static int resolveColorAttr(Context context, @AttrRes int attrRes) {
        TypedValue typedValue = resolveThemeAttr(context, attrRes);
        // A reference attribute gives its color resource id; a literal color gives only data,
        // which is then passed on as if it were a resource id.
        @ColorRes int colorRes = typedValue.resourceId != 0 ? typedValue.resourceId : typedValue.data;
        return ContextCompat.getColor(context, colorRes);
    }
}
