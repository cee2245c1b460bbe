/*
 * Names the analytics events the screens report and sends them through Umeng's MobclickAgent,
 * either bare or with one key and value.
 */
package com.loopeer.android.apps.bangtuike4android.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics events of the screens, reported through Umeng.
 */
public class ActionUtils {

    /**
     * Each value is the event id sent to Umeng. Changing a value starts a new event there instead
     * of renaming the old one.
     */
    public static final String SIGNUP = "_signup";
    public static final String TITLE = "title";
    public static final String POPUP_ACTION = "popup_action";
    public static final String TASK_DETAIL = "task_detail";
    public static final String TASK_DETAIL_EDIT = "task_detail_edit";
    public static final String TASK_DETAIL_CREADIT_EXPLAIN = "task_detail_credit_explain";
    public static final String TASK_DETAIL_MYTASK_RESUME = "task_detail_mytask_resume";
    public static final String TASK_DETAIL_MYTASK_SHARE_TO_GROUP = "task_detail_mytask_share_to_group";
    public static final String TASK_DETIAL_SHARE = "task_detail_share";
    public static final String TASK_DETIAL_FAVORITE = "task_detail_favorite";

    public static void action(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * The map holds a single attribute, so one event carries exactly one key and value.
     */
    public static void actionWithMap(Context context, String event, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, event, map);
    }
}
