package br.pelbelix.guiadodiscipulo.activities;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import br.pelbelix.guiadodiscipulo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
