/*
 * Pages a fixed list of fragments in a ViewPager, adding each fragment to the FragmentManager once
 * and afterwards only moving its view in and out of the pager container. instantiateItem adds a
 * fragment that is not yet added and runs the transaction at once, so its view can be read on the
 * next line. It then attaches that view if the view has no parent. destroyItem only detaches the
 * view and leaves the fragment added for reuse.
 */
package com.nortevia.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
        super(fm);
        fragmentManager = fm;
        fragments = frags;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        container.removeView(fragment.getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fg = getItem(position);
        if (!fg.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is the class's simple name, so two pages of the same fragment class share
            // one tag.
            transaction.add(fg, fg.getClass().getSimpleName());
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        if (fg.getView().getParent() == null) {
            container.addView(fg.getView());
        }
        return fg;
    }

}
