/*
 * Gives a SwitcherHolder its pages as fragments, in the order they were added. showItem swaps the
 * container's content in one fragment transaction, which is committed immediately.
 */
package com.loopeer.android.apps.bangtuike4android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.loopeer.android.librarys.SwitcherHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a fragment that replaces the previous one in the holder's container.
 */
public class SimpleSwitchAdapter implements SwitcherHolder.Adapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();

    public SimpleSwitchAdapter(FragmentManager fragmentManager, SwitcherHolder switcherHolder) {
        mFragmentManager = fragmentManager;
    }

    /**
     * A fragment's position is its index in add order; adding the same fragment twice gives it two
     * positions.
     */
    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override public int getCount() {
        return mFragments.size();
    }

    @Override public void showItem(ViewGroup container, int position) {
        // replace removes whatever fragment the container held. commitNow runs the transaction
        // before returning, so the new page's view exists once showItem ends. The container must
        // have an id, and a position outside 0 to getCount()-1 throws.
        mFragmentManager.beginTransaction().replace(container.getId(), mFragments.get(position)).commitNow();
    }
}
