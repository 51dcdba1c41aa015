package br.pelbelix.guiadodiscipulo.controls;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Bold text in the theme's text colour, for titles and item descriptions.
 */
public class BoldTextView extends ItemTextView {

    public BoldTextView(Context context) {

        super(context);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
