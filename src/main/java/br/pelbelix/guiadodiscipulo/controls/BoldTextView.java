package br.pelbelix.guiadodiscipulo.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.utils.ColorHelper;

/**
 * Bold text in the theme's text colour, for titles and item descriptions.
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context) {

        super(context);
        setTextColor(ColorHelper.resolveColorAttr(context, android.R.attr.textColorPrimary));
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
