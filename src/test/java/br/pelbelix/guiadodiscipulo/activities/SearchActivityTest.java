/*
 * Tests searching studies by title. It checks the main screen's search field, the title and result
 * rows of SearchActivity, a second query delivered as a new intent, a result tap that opens
 * DetailActivity with the chosen Study, and matching that ignores accents and case. query builds
 * the ACTION_SEARCH intent the way the main screen's search would send it. It also checks that the
 * manifest resolves this intent to the same activity that MainActivity names in its
 * default_searchable metadata.
 */
package br.pelbelix.guiadodiscipulo.activities;

import static br.pelbelix.guiadodiscipulo.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.models.Study;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The intent that the search field of the main screen sends for query. */
    private Intent query(String query) throws PackageManager.NameNotFoundException {
        // The metadata value is appended to the package name, so it is expected in the form that
        // follows the package.
        String searchable = context.getPackageManager().getActivityInfo(new ComponentName(context, MainActivity.class),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName()).putExtra(SearchManager.QUERY, query);
        // The first activity that resolves the search intent must be the one the metadata names,
        // so the intent filter and the metadata agree.
        assertEquals(context.getPackageName() + searchable,
                context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        // Made explicit so that Robolectric can build the activity.
        return intent.setClassName(context, context.getPackageName() + searchable);
    }

    /** The search field that the main menu puts in the action bar. */
    private static SearchView searchField(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        // Depth first: the first SearchView found wins, and null means the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView field = searchField(((ViewGroup) view).getChildAt(i));
            if (field != null) return field;
        }
        return null;
    }

    private static List<String> results(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        // RecyclerView binds rows only after it is measured and laid out, and only the rows that
        // fit in the 320 by 470 box are bound.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        return texts(list);
    }

    @Test
    public void findsStudiesByTitleAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Buscar estudos", searchField(main.getWindow().getDecorView()).getQueryHint());

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, query("oracao")).setup();
        SearchActivity activity = controller.get();
        assertEquals("Busca: oracao", activity.getSupportActionBar().getTitle());
        // "oracao", without accents, matches "A Oração".
        assertEquals(List.of("A Oração"), results(activity));

        // The second search reaches the same activity as a new intent, and both the title and the
        // list are updated.
        controller.newIntent(query("A "));
        ShadowLooper.idleMainLooper();
        assertEquals("Busca: A ", activity.getSupportActionBar().getTitle());
        // Titles that contain "A " are listed in data order across parts, so the third row is
        // study 1 of part 2, as the check below confirms.
        assertEquals(List.of("A Salvação", "A Oração", "A Fé em Ação", "A Igreja Reunida"), results(activity));

        ((RecyclerView) activity.findViewById(R.id.search_recycler_view)).getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        Study study = (Study) started.getSerializableExtra("study");
        assertEquals("2/1 A Fé em Ação", study.getPartId() + "/" + study.getStudyId() + " " + study.getTitle());
    }

    @Test
    public void matchesWithoutAccentsOrCase() throws Exception {
        assertEquals(List.of("Abraão, o amigo de Deus"), results(Robolectric.buildActivity(SearchActivity.class, query("ABRAAO")).setup().get()));
        assertEquals(List.of("A Fé em Ação"), results(Robolectric.buildActivity(SearchActivity.class, query("fé em acão")).setup().get()));
        // A query that matches no title leaves the list empty.
        assertEquals(List.of(), results(Robolectric.buildActivity(SearchActivity.class, query("jejum")).setup().get()));
    }
}
