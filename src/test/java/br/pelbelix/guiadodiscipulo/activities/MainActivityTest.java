/*
 * Checks that the main screen starts with three named tabs and the app title. It also checks that
 * a start intent carrying the extra channel = channel_updates opens the store page for this
 * package once, and that neither resuming the activity nor a plain launch opens it again.
 */
package br.pelbelix.guiadodiscipulo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import br.pelbelix.guiadodiscipulo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Básicos", tabs.getTabAt(0).getText());
        assertEquals("Complementares", tabs.getTabAt(1).getText());
        assertEquals("Personagens", tabs.getTabAt(2).getText());
        assertEquals("Estudos Bíblicos", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void anUpdateNoticeOpensTheStorePageOnce() {
        // The intent an update notice would deliver.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("channel", "channel_updates");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, notice).setup();
        // getNextStartedActivity removes the recorded intent, so a later null means nothing new
        // was started.
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market: link was accepted, so the web page fallback was not used.
        assertEquals("market://details?id=br.pelbelix.guiadodiscipulo", store.getDataString());

        // Pausing and resuming must not open the store a second time.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // A launch without the channel extra opens nothing.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }
}
