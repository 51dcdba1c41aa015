package br.pelbelix.guiadodiscipulo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.pelbelix.guiadodiscipulo.fragments.MainListViewFragment;

/**
 * One study list a tab: the page at position n lists part n + 1 of data/Study.xml.
 */
public final class MainPagerAdapter extends FragmentPagerAdapter {

    private final int tabCount;

    public MainPagerAdapter(FragmentManager fragmentManager, int tabCount) {

        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        return MainListViewFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {

        return this.tabCount;
    }
}
