/*
 * Stand-in for the maker's own library (com.loopeer.android.librarys), which no registry serves:
 * shows the pages of an adapter in a container one at a time, stepping forward and back.
 */
package com.loopeer.android.librarys;

import android.view.ViewGroup;

public class SwitcherHolder {

    public interface Adapter {
        int getCount();

        void showItem(ViewGroup container, int position);
    }

    private final ViewGroup mContainer;
    private Adapter mAdapter;
    private int mCurrentPosition;

    public SwitcherHolder(ViewGroup container) {
        mContainer = container;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        show(0);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void doNext() {
        if (mCurrentPosition + 1 < mAdapter.getCount()) show(mCurrentPosition + 1);
    }

    public void doBack() {
        if (mCurrentPosition > 0) show(mCurrentPosition - 1);
    }

    private void show(int position) {
        mCurrentPosition = position;
        mAdapter.showItem(mContainer, position);
    }
}
