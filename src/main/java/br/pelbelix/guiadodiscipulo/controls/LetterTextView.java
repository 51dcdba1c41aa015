package br.pelbelix.guiadodiscipulo.controls;

import android.content.Context;

/**
 * The bold letter before a sub-item ("A."), kept apart from its text.
 */
public class LetterTextView extends NumberTextView {

    public LetterTextView(Context context) {

        super(context);
    }
}
