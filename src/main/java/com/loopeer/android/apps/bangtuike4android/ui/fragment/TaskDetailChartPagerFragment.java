/*
 * Page showing the task's credit already earned and the share review state in one formatted line.
 */
package com.loopeer.android.apps.bangtuike4android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopeer.android.apps.bangtuike4android.R;

/**
 * The user's share results for this task: the credit got and the share's state.
 */
public class TaskDetailChartPagerFragment extends TaskDetailBaseFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_detail_chart, container, false);
        // The status ordinal picks the array entry: VERIFY_SUCCESS is 0, WAIT_VERIFY 1 and
        // NOT_VERIFIED 2. So share_status needs at least three entries in that order. A null
        // status shows an empty string.
        String shareStatus = mTask.shareStatus == null ? "" : getResources().getStringArray(R.array.share_status)[mTask.shareStatus.ordinal()];
        ((TextView) view.findViewById(R.id.text_chart)).setText(getString(R.string.chart_share_result, mTask.alreadyGetCredit, shareStatus));
        return view;
    }
}
