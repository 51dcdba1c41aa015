/*
 * Shows the studies of one part as a list of titles and opens the chosen study in DetailActivity.
 * newInstance stores the part ID in the fragment arguments. onCreate reads it, loads the studies
 * through StudyManager and copies their titles into an array, in the same order. onActivityCreated
 * then gives that array to MainListViewAdapter, so it relies on onCreate having run first.
 */
package br.pelbelix.guiadodiscipulo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import br.pelbelix.guiadodiscipulo.activities.DetailActivity;
import br.pelbelix.guiadodiscipulo.adapters.MainListViewAdapter;
import br.pelbelix.guiadodiscipulo.models.Study;
import br.pelbelix.guiadodiscipulo.utils.StudyManager;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MainListViewFragment extends ListFragment {

    private ArrayList<Study> studies;
    private String[] titles;

    /**
     * The part ID travels in the arguments bundle, which Android keeps when it recreates the
     * fragment, so onCreate can always read it back.
     */
    public static MainListViewFragment newInstance(int partId) {

        MainListViewFragment mainListViewFragment = new MainListViewFragment();

        Bundle args = new Bundle();
        args.putInt("partId", partId);
        mainListViewFragment.setArguments(args);

        return mainListViewFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        this.setListAdapter(new MainListViewAdapter(this.getActivity(), this.titles));
        // These values are in raw pixels, not dp.
        this.getListView().setPadding(0, 8, 0, 8);
        this.getListView().setClipToPadding(false);
        this.getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.getListView().setDividerHeight(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        int partId = this.getArguments().getInt("partId");

        this.studies = StudyManager.getStudies(this.getActivity(), partId);
        ArrayList<String> arrayList = new ArrayList<>();
        for (Study study : this.studies) {
            arrayList.add(study.getTitle());
        }
        this.titles = new String[arrayList.size()];
        this.titles = arrayList.toArray(this.titles);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        Intent intent = new Intent(this.getActivity(), DetailActivity.class);
        // Position indexes studies directly because titles[i] was built from studies.get(i). Study
        // is Serializable, so it can be passed as an intent extra.
        intent.putExtra("study", this.studies.get(position));
        this.startActivity(intent);

        // Logs the selected study's title to Flurry under the event name "Study Selected".
        Map<String, String> event = new HashMap<>();
        event.put("Study", this.studies.get(position).getTitle());
        FlurryAgent.logEvent("Study Selected", event);
    }
}
