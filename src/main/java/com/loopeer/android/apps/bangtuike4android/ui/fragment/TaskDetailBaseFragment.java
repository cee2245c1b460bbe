/*
 * Base of the task detail pages. Each page reads its Task from the arguments in onCreate, so
 * subclasses can use mTask when they build their views. A page whose layout holds text_next moves
 * the switcher on when it is tapped.
 */
package com.loopeer.android.apps.bangtuike4android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.model.Task;
import com.loopeer.android.librarys.SwitcherHolder;

/**
 * A page of the task detail switcher. A page whose layout holds text_next moves the switcher on.
 */
public class TaskDetailBaseFragment extends Fragment {

    protected Task mTask;
    private SwitcherHolder mSwitcherHolder;

    public void setSwitcherHolder(SwitcherHolder switcherHolder) {
        mSwitcherHolder = switcherHolder;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set with a Task under "arg_task"; with no arguments getArguments
        // returns null and this throws.
        mTask = (Task) getArguments().getSerializable("arg_task");
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages whose layout has no text_next simply get no next action.
        View next = view.findViewById(R.id.text_next);
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // setSwitcherHolder must have been called before the tap, or mSwitcherHolder
                    // is null here.
                    mSwitcherHolder.doNext();
                }
            });
        }
    }
}
