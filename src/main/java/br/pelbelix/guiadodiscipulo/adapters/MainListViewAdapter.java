package br.pelbelix.guiadodiscipulo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.pelbelix.guiadodiscipulo.R;

/**
 * The study titles of one part, a row each.
 */
public final class MainListViewAdapter extends ArrayAdapter<String> {

    public MainListViewAdapter(Context context, String[] titles) {

        super(context, R.layout.main_list_view_item, R.id.main_list_text_view, titles);
    }
}
