/*
 * Drives the main list screen and the study detail screen under Robolectric against the bundled
 * study data. The two helpers find a pager page's list fragment and read its titles. The tests use
 * them to check that tabs and pager stay in step, and that tapping a row records an intent which
 * is then fed into a fresh DetailActivity. They also check that the font menu steps sizes and
 * carries them to the next study, and how a theme colour attribute resolves.
 */
package br.pelbelix.guiadodiscipulo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.controls.TouchableSpan;
import br.pelbelix.guiadodiscipulo.models.Study;
import br.pelbelix.guiadodiscipulo.utils.ColorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import static br.pelbelix.guiadodiscipulo.Screens.openStudy;
import static br.pelbelix.guiadodiscipulo.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class StudiesTest {

    /**
     * Finds the list fragment for a pager page by the tag the pager adapter gives it, built from
     * the pager's id and the page position; if that page has not been created yet,
     * findFragmentByTag gives null and the call to getListView fails.
     */
    private static ListView list(MainActivity activity, int position) {
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + position);
        return fragment.getListView();
    }

    private static List<String> titles(ListView listView) {
        List<String> titles = new ArrayList<>();
        // Each adapter item is cast to String, so this only works for adapters holding plain
        // titles; an empty adapter gives an empty list.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) titles.add((String) listView.getAdapter().getItem(i));
        return titles;
    }

    @Test
    public void browsesEachPartByTabAndBySwipe() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        assertEquals(Arrays.asList("A Salvação", "A Oração"), titles(list(activity, 0)));

        tabs.getTabAt(2).select();
        // Selecting a tab only queues the page change, so the main looper is run before the pager
        // position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("Abraão, o amigo de Deus", "Davi, o rei pastor"), titles(list(activity, 2)));

        // The reverse direction: moving the pager must move the selected tab, again only after the
        // looper runs.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(Arrays.asList("A Fé em Ação", "A Igreja Reunida"), titles(list(activity, 1)));
    }

    @Test
    public void tappingAStudyOpensItInDocumentOrder() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = list(main, 0);
        // Clicks row 0 with id 0; the started activity is only recorded, not run, so its intent is
        // taken from the shadow and used to build the detail screen by hand.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, started).setup().get();

        assertEquals("A Salvação", activity.getSupportActionBar().getTitle());
        ViewGroup content = activity.findViewById(R.id.detail_linear_layout);
        assertEquals(Arrays.asList(
                "Introdução: Deus amou o mundo e preparou um caminho de volta para ele (João 3:16).",
                "O que a Bíblia ensina sobre a salvação",
                "1.", "Três verdades para lembrar",
                "A.", "Todos precisam de perdão.",
                "B.", "O perdão é um presente, não um pagamento; veja Romanos 5:8, 10.",
                "Leia os textos com calma antes de responder.",
                "Cada pergunta abaixo tem uma referência para você consultar.",
                "1.", "Quem Deus amou? Leia João 3:16.",
                "A.", "Pense no tamanho desse amor.", "B.", "Pense em quem está incluído nele.",
                "Adicionar comentário",
                "2.", "Como Deus mostrou o seu amor? Romanos 5:8, 10", "Adicionar comentário",
                "3.", "O que acontece quando confessamos? 1 João 1:9, 2:1", "Adicionar comentário",
                "Conclusão", "A.", "A salvação vem de Deus e é recebida pela fé."), texts(content));
        // The image node draws its card between the sub-items and the texts.
        assertEquals("android.support.v7.widget.CardView", content.getChildAt(5).getClass().getName());
        // Glide decodes the drawable on its own thread, then sets it on the main looper.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(5)).getChildAt(0);
        // Polls up to 100 times, 50 ms apart (about 5 seconds at most), running the main looper
        // each time so the drawable posted from the decode thread gets set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(image.getDrawable());
        // Text 0 is in italics, text 1 is not; references show as links.
        assertEquals(Typeface.ITALIC, ((TextView) content.getChildAt(6)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) content.getChildAt(7)).getTypeface().getStyle());
        // Child 8 groups a number with its text; the text at index 1 must carry exactly one
        // TouchableSpan for its reference.
        TextView item = (TextView) ((ViewGroup) content.getChildAt(8)).getChildAt(1);
        assertEquals(1, ((Spanned) item.getText()).getSpans(0, item.length(), TouchableSpan.class).length);
    }

    @Test
    public void fontMenuStepsTheSizesAndKeepsTheLevel() {
        DetailActivity activity = openStudy(new Study(1, 1, "A Salvação"));
        ViewGroup content = activity.findViewById(R.id.detail_linear_layout);
        TextView title = (TextView) content.getChildAt(1);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // At the starting title size of 16 the decrease action is already disabled, so 16 is the
        // lowest step.
        assertFalse(menu.findItem(R.id.action_decrease_font).isEnabled());
        assertEquals(16f, title.getTextSize(), 0f);

        // Each increase adds 2 to the title size: 16 becomes 18, then 20, then 22.
        int[] sizes = {18, 20, 22};
        for (int size : sizes) {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_increase_font));
            assertEquals(size, title.getTextSize(), 0f);
        }
        // The menu is prepared again before its enabled states are read, now at 22 where
        // increasing is off and decreasing is back on.
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_increase_font).isEnabled());
        assertTrue(menu.findItem(R.id.action_decrease_font).isEnabled());
        // Child 11 holds the comment controls; at the top step the add and edit buttons take 19
        // and 20, not the title's 22.
        ViewGroup controls = (ViewGroup) content.getChildAt(11);
        assertEquals(19f, ((TextView) controls.findViewById(R.id.comment_add_button)).getTextSize(), 0f);
        assertEquals(20f, ((TextView) controls.findViewById(R.id.comment_edit_button)).getTextSize(), 0f);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_decrease_font));
        assertEquals(20f, title.getTextSize(), 0f);
        // One step back from 22 leaves 20, and a newly opened study starts at 20 too, so the
        // chosen size outlives the activity that set it.
        DetailActivity next = openStudy(new Study(1, 2, "A Oração"));
        assertEquals(20f, ((TextView) ((ViewGroup) next.findViewById(R.id.detail_linear_layout)).getChildAt(1)).getTextSize(), 0f);
    }

    @Test
    public void aThemeColourGivenAsAValueIsUsedAsIs() {
        DetailActivity activity = openStudy(new Study(1, 1, "A Salvação"));
        // The framework theme gives panelColorBackground as a plain colour, not a colour resource.
        assertEquals(0xff000000, ColorHelper.resolveColorAttr(activity, android.R.attr.panelColorBackground));
    }
}
