package br.pelbelix.guiadodiscipulo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.activities.DetailActivity;
import br.pelbelix.guiadodiscipulo.models.Study;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests read off a screen. */
public final class Screens {

    /** The texts of the shown TextViews (buttons included) under view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** DetailActivity showing study, started with the intent that a tap on its title sends. */
    public static DetailActivity openStudy(Study study) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("study", study);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
