package br.pelbelix.guiadodiscipulo.controls;

import android.content.Context;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.utils.ColorHelper;

/**
 * Plain text of a topic or a sub-item, in the theme's text colour.
 */
public class ItemTextView extends TextView {

    public ItemTextView(Context context) {

        super(context);
        setTextColor(ColorHelper.resolveColorAttr(context, android.R.attr.textColorPrimary));
    }
}
