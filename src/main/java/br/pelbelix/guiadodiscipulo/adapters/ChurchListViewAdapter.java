/*
 * Turns each Church of the list given to the constructor into a row of church_list_view_item with
 * three text fields: city, address and schedule. When the list passes in a row that scrolled away,
 * that row is filled again instead of a new one being inflated.
 */
package br.pelbelix.guiadodiscipulo.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.models.Church;

import java.util.ArrayList;

/**
 * A row a church, with its city, address and schedule.
 */
public final class ChurchListViewAdapter extends ArrayAdapter<Church> {

    public ChurchListViewAdapter(Context context, ArrayList<Church> churches) {

        super(context, R.layout.church_list_view_item, churches);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // attachToRoot is false because the ListView adds the returned row to itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.church_list_view_item, parent, false);
        // The position indexes the list given to the constructor, so row 1 shows the second
        // church.
        Church church = getItem(position);
        ((TextView) view.findViewById(R.id.church_city_text_view)).setText(church.getCity());
        ((TextView) view.findViewById(R.id.church_address_text_view)).setText(church.getAddress());
        ((TextView) view.findViewById(R.id.church_schedule_text_view)).setText(church.getSchedule());
        return view;
    }
}
