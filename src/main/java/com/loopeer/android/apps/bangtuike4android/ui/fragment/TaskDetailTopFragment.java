/*
 * First task detail page: the task's image, title, days remaining and expected credit, filled from
 * the Task in the arguments.
 */
package com.loopeer.android.apps.bangtuike4android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.util.ImageDisplayUtils;

public class TaskDetailTopFragment extends TaskDetailBaseFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_detail_top, container, false);
        // A null image URL is passed on as a null Uri rather than parsed.
        ImageDisplayUtils.displayImage((SimpleDraweeView) view.findViewById(R.id.image_task), mTask.image);
        ((TextView) view.findViewById(R.id.text_title)).setText(mTask.title);
        ((TextView) view.findViewById(R.id.text_remain_day)).setText(getString(R.string.task_remain_day, mTask.remainDay));
        ((TextView) view.findViewById(R.id.text_credit)).setText(getString(R.string.task_credit_expect, mTask.creditExpect));
        return view;
    }
}
