/*
 * Tests the settings screen reached from the main screen's menu: the theme switch, the churches
 * list, the credits page chosen by theme, and the privacy policy with its links. settings() keeps
 * the main screen's controller in a field so the theme test can resume the main screen afterwards.
 * open() taps the entry whose title starts with the given text and builds the activity that the
 * tap started. isDark tells the theme apart by comparing the resolved primary text colour with the
 * dark theme's colour.
 */
package br.pelbelix.guiadodiscipulo.activities;

import static br.pelbelix.guiadodiscipulo.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.utils.ColorHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept so a test can resume the main screen after it changes a setting.
     */
    private ActivityController<MainActivity> main;

    /** Opens the settings from the main screen's menu. */
    private SettingsActivity settings() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The menu item records a start of SettingsActivity, and that intent is built into the
        // activity here.
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps the settings entry titled title and starts the activity that it opens. */
    private static <T extends Activity> T open(SettingsActivity settings, String title, Class<T> type) {
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().startsWith(title)) list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(type, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static boolean isDark(Activity activity) {
        // The dark theme is detected by its primary text colour.
        return ColorHelper.resolveColorAttr(activity, android.R.attr.textColorPrimary)
                == ContextCompat.getColor(activity, R.color.textColorPrimaryDark);
    }

    @Test
    public void theThemeSwitchDarkensTheAppAndTheMainScreenFollows() {
        SettingsActivity settings = settings();
        assertFalse(isDark(settings));
        ListView list = settings.findViewById(android.R.id.list);
        // Entry 0 is the theme switch; clicking it stores the new value, and the change listener
        // recreates the screen.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The settings screen recreates itself in the new theme.
        assertTrue(settings.isDestroyed());
        // A new settings screen reads the stored switch in onCreate and starts dark.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(isDark(again));
        // Screens opened from the settings follow the theme as well.
        assertTrue(isDark(open(again, "Igrejas", ChurchActivity.class)));

        MainActivity before = main.get();
        // The main screen recreates itself on resume after the theme changed, so the controller
        // now holds a different instance.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, main.get());
        assertTrue(isDark(main.get()));
    }

    @Test
    public void churchesListEachChurchOfTheData() {
        ChurchActivity churches = open(settings(), "Igrejas", ChurchActivity.class);
        assertEquals("Igrejas", churches.getSupportActionBar().getTitle());
        ListView list = churches.findViewById(R.id.church_list_view);
        // Rows are built with no view to reuse, so each row is freshly inflated. Row 1 is the
        // second church, and its texts come out as city, address and schedule.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(List.of("Vila Modelo - MG", "Avenida Principal, 250 - Jardim Novo", "Domingo 10h; sexta-feira 19h30"),
                texts(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void creditsLoadThePageOfTheTheme() {
        CreditsActivity credits = open(settings(), "Créditos", CreditsActivity.class);
        // The light theme loads the light credits page.
        assertEquals("file:///android_asset/credits/CreditsLight.html",
                shadowOf((WebView) credits.findViewById(R.id.credits_web_view)).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyShowsItsTextWithLinks() {
        PrivacyPolicyActivity policy = open(settings(), "Política de privacidade", PrivacyPolicyActivity.class);
        TextView text = policy.findViewById(R.id.privacyPolicyTextView);
        assertTrue(text.getText().toString().contains("escreve ficam guardados"));
        // The first link in the policy text points to the expected address.
        assertEquals("https://www.flurry.com", ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // Links are drawn in the app's primary colour.
        assertEquals(ContextCompat.getColor(policy, R.color.colorPrimary), text.getLinkTextColors().getDefaultColor());
    }
}
