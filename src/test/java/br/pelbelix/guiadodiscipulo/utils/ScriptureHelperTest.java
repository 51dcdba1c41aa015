/*
 * Checks which parts of a text ScriptureHelper turns into scripture links and what each link
 * opens. links() clicks every TouchableSpan the helper adds and reads the "scripture" and "title"
 * extras from the intent recorded on the activity's shadow. The tests therefore compare both the
 * covered text and the data each link sends on.
 */
package br.pelbelix.guiadodiscipulo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;

import br.pelbelix.guiadodiscipulo.controls.TouchableSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptureHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    /**
     * The helper is built on the same activity whose shadow records the intents its spans start.
     */
    private final ScriptureHelper helper = new ScriptureHelper(activity);

    /** Each link of text as "covered text = scripture data | title", from the intent its click starts. */
    private List<String> links(String text) {
        SpannableString spannable = helper.getTextWithRecognizableScriptures(text);
        List<String> links = new ArrayList<>();
        for (TouchableSpan span : spannable.getSpans(0, spannable.length(), TouchableSpan.class)) {
            // The span is clicked with a null view, so onClick has to start its activity without
            // using the view.
            span.onClick(null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            links.add(text.substring(spannable.getSpanStart(span), spannable.getSpanEnd(span)) + " = "
                    + intent.getStringExtra("scripture") + " | " + intent.getStringExtra("title"));
        }
        return links;
    }

    @Test
    public void linksOneVerseARangeLooseVersesAndANewChapter() {
        assertEquals(List.of("João 3:16 = João_3_16 | João 3:16"), links("Leia João 3:16 hoje"));
        assertEquals(List.of("Mateus 5:3-5 = Mateus_5_3_5 | Mateus 5:3-5"), links("Mateus 5:3-5"));
        // Loose verses after a comma give one book_chapter_verse entry each, joined by ";" with a
        // trailing one: "Romanos 5:8, 10" sends Romanos_5_8;Romanos_5_10;. A single verse or a
        // range such as 5:3-5 (Mateus_5_3_5) has no ";", and the final full stop stays outside the
        // link.
        assertEquals(List.of("Romanos 5:8, 10 = Romanos_5_8;Romanos_5_10; | Romanos 5:8, 10"), links("Romanos 5:8, 10."));
        assertEquals(List.of("Mateus 5:3, 4-5 = Mateus_5_3;Mateus_5_4_5; | Mateus 5:3, 4-5"), links("Mateus 5:3, 4-5"));
        // A new chapter inside the list, "2:1", keeps the book "1 João" but takes its own chapter
        // number.
        assertEquals(List.of("1 João 1:9, 2:1 = 1 João_1_9;1 João_2_1; | 1 João 1:9, 2:1"), links("1 João 1:9, 2:1"));
    }

    @Test
    public void looseVersesEndAtAStop() {
        // After a semicolon, closing parenthesis or full stop, a following ", 10" is no longer
        // part of the reference and gets no link.
        for (String stop : new String[]{";", ")", "."})
            assertEquals(List.of("Romanos 5:8 = Romanos_5_8 | Romanos 5:8"), links("Romanos 5:8" + stop + ", 10"));
        assertEquals(List.of("João 3:16 = João_3_16 | João 3:16", "Romanos 5:8 = Romanos_5_8 | Romanos 5:8"),
                links("(João 3:16; Romanos 5:8)"));
    }

    @Test
    public void leavesTextWithoutAKnownBookAlone() {
        // A chapter:verse pattern after a word that is not a known book gets no link.
        assertEquals(List.of(), links("Capítulo 3:16 de um livro qualquer"));
        assertEquals(List.of(), links("Sem referências"));
    }
}
