/*
 * Tests ScriptureActivity. The first test reaches it the way a reader does, by tapping a reference
 * link inside a study, and checks the title, the verses and the reading size taken from the
 * "UserPreferences" store. The second test starts it directly and switches the Bible version from
 * the menu, checking the text, the notice, which menu items are enabled, and that the choice
 * survives into a new screen. touchLink finds where the layout draws the first TouchableSpan and
 * sends a finger's down and up events there, so the real touch handling of the text view runs.
 */
package br.pelbelix.guiadodiscipulo.activities;

import static br.pelbelix.guiadodiscipulo.Screens.openStudy;
import static br.pelbelix.guiadodiscipulo.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.controls.TouchableSpan;
import br.pelbelix.guiadodiscipulo.models.Study;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScripturesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ScriptureActivity show(Intent intent) {
        return Robolectric.buildActivity(ScriptureActivity.class, intent).setup().get();
    }

    private static String text(ScriptureActivity activity) {
        return ((TextView) activity.findViewById(R.id.scripture_activity_text_view)).getText().toString();
    }

    /** Touches the first link of textView down and up, as a finger does, where the layout puts it. */
    private static void touchLink(TextView textView) {
        Spanned text = (Spanned) textView.getText();
        TouchableSpan span = text.getSpans(0, text.length(), TouchableSpan.class)[0];
        Layout layout = textView.getLayout();
        // The line that holds the link's first character.
        int line = layout.getLineForOffset(text.getSpanStart(span));
        int x = 0;
        while (layout.getOffsetForHorizontal(line, x) <= text.getSpanStart(span)) x++;
        // The vertical middle of that line.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Layout coordinates leave out the padding, so the total padding is added to get view
        // coordinates.
        textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + textView.getTotalPaddingLeft(), y + textView.getTotalPaddingTop(), 0));
        // An up event at the same point 50 ms after the down makes the pair a tap.
        textView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + textView.getTotalPaddingLeft(), y + textView.getTotalPaddingTop(), 0));
    }

    @Test
    public void tappingAReferenceShowsItsVersesInTheReadingSize() {
        // The reading size is stored as 20 here and read back as the verse text size at the end of
        // the test.
        context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).edit().putInt("fontSize", 20).commit();
        DetailActivity detail = openStudy(new Study(1, 1, "A Salvação"));
        ShadowLooper.idleMainLooper();
        // In study 1/1, child 12 is a scripture row, and its second child is the text holding the
        // reference link.
        ViewGroup scripture = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.detail_linear_layout)).getChildAt(12);
        touchLink((TextView) scripture.getChildAt(1));

        // Robolectric records the start instead of performing it, so the recorded intent is built
        // into an activity here.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScriptureActivity.class.getName(), started.getComponent().getClassName());
        ScriptureActivity activity = show(started);
        assertEquals("Romanos 5:8, 10", activity.getSupportActionBar().getTitle());
        // A reference to two verses shows each verse under its own heading, separated by a blank
        // line; trim drops the whitespace around the text.
        assertEquals("Romanos 5:8\n\n8 Deus mostra o seu amor por nós: quando ainda éramos pecadores, Cristo morreu por nós. \n\n"
                        + "Romanos 5:10\n\n10 Se fomos reconciliados quando éramos inimigos, muito mais seremos salvos pela sua vida.",
                text(activity).trim());
        assertEquals(20f, ((TextView) activity.findViewById(R.id.scripture_activity_text_view)).getTextSize(), 0f);
    }

    @Test
    public void theMenuSwitchesTheBibleVersionAndKeepsIt() {
        Intent intent = new Intent(context, ScriptureActivity.class)
                .putExtra("scripture", "Mateus_5_3_5").putExtra("title", "Mateus 5:3-5");
        ScriptureActivity activity = show(intent);
        // With no version chosen yet, this is the text of the default version.
        assertEquals("3 Felizes os humildes de espírito, porque deles é o Reino. 4 Felizes os que choram, porque serão consolados. "
                + "5 Felizes os mansos, porque receberão a terra.", text(activity).trim());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bible_ntlh));
        // Lets the reload and the notice that the version change queued finish.
        ShadowLooper.idleMainLooper();
        assertTrue(text(activity).startsWith("3 Alegres os que sabem que precisam de Deus"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Versão da Bíblia: NTLH"));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // After the menu is rebuilt, the version in use is disabled and the other one is enabled.
        assertFalse(menu.findItem(R.id.action_bible_ntlh).isEnabled());
        assertTrue(menu.findItem(R.id.action_bible_arc).isEnabled());

        // A new screen with the same intent opens in NTLH, so the choice was stored.
        assertTrue(text(show(intent)).startsWith("3 Alegres os que sabem que precisam de Deus"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bible_arc));
        assertTrue(text(activity).startsWith("3 Bem-aventurados os pobres de espírito"));
    }
}
