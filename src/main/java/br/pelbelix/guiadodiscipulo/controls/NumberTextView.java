package br.pelbelix.guiadodiscipulo.controls;

import android.content.Context;

/**
 * The bold number before a topic or an item, kept apart from its text.
 */
public class NumberTextView extends BoldTextView {

    public NumberTextView(Context context) {

        super(context);
        setPadding(0, 0, Math.round(8 * getResources().getDisplayMetrics().density), 0);
    }
}
