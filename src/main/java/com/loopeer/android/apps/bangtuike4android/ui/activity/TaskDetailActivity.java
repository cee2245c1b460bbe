/*
 * Shows one task, fetched by the id in the launching intent, and lets a viewer share it or upload
 * proof images, or lets the owner edit, pause, restart, delete or share it to a group. onCreate
 * binds views and builds services, and parseIntent reads the id and optional popup tips.
 * onPostCreate then fetches the task, and the bottom bar, fragment switcher, options menu,
 * tooltips and showcase are all built only inside that callback, so most methods assume task is
 * set. After each server call that changes the task, initBottomBarView recomputes which bottom
 * layouts are visible. Sticky EventBus events carrying a Boolean or an Account can close the
 * screen or reload the account and task.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.laputapp.http.Response;
import com.laputapp.model.TipsEntity;
import com.loopeer.android.apps.bangtuike4android.BangTuiKeApp;
import com.loopeer.android.apps.bangtuike4android.Navigator;
import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.api.ServiceFactory;
import com.loopeer.android.apps.bangtuike4android.api.callback.BaseHttpCallback;
import com.loopeer.android.apps.bangtuike4android.api.service.AccountService;
import com.loopeer.android.apps.bangtuike4android.api.service.TaskService;
import com.loopeer.android.apps.bangtuike4android.model.Account;
import com.loopeer.android.apps.bangtuike4android.model.ShareContent;
import com.loopeer.android.apps.bangtuike4android.model.Task;
import com.loopeer.android.apps.bangtuike4android.model.TaskEvent;
import com.loopeer.android.apps.bangtuike4android.model.TaskShareToGroupUrl;
import com.loopeer.android.apps.bangtuike4android.model.enums.MyTaskType;
import com.loopeer.android.apps.bangtuike4android.model.enums.ShareFromType;
import com.loopeer.android.apps.bangtuike4android.model.enums.ShareStatus;
import com.loopeer.android.apps.bangtuike4android.model.enums.TaskStatus;
import com.loopeer.android.apps.bangtuike4android.model.enums.UploadImageType;
import com.loopeer.android.apps.bangtuike4android.ui.activity.base.BangTuiKeBaseActivity;
import com.loopeer.android.apps.bangtuike4android.ui.adapter.SimpleSwitchAdapter;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailBaseFragment;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailBottomFragment;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailChartPagerFragment;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailTopFragment;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;
import com.loopeer.android.apps.bangtuike4android.util.ActionUtils;
import com.loopeer.android.apps.bangtuike4android.util.DialogUtils;
import com.loopeer.android.apps.bangtuike4android.util.DisplayUtils;
import com.loopeer.android.apps.bangtuike4android.util.ImageDisplayUtils;
import com.loopeer.android.librarys.SwitcherHolder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class TaskDetailActivity extends BangTuiKeBaseActivity {

    private static final String SHOWCASE_ID = "share";

    /**
     * Read from the extra_id intent extra; the detail, share-url, pause, resume, stop and take
     * calls all use it, while favourite and upload use task.id.
     */
    private String taskId;
    /**
     * Null until the getTaskDetail callback in onPostCreate; refreshTask later replaces the whole
     * object.
     */
    private Task task;
    private SimpleSwitchAdapter mSwitcherAdapter;
    private TaskDetailChartPagerFragment mTaskDetailChartPagerFragment;
    /**
     * Popup content, taken from the launching intent or from an upload result; showPopUp and its
     * button handlers read it.
     */
    private TipsEntity tips;
    private TaskDetailTopFragment mTaskDetailTopFragment;
    private TaskDetailBottomFragment mTaskDetailBottomFragment;
    private TaskService mTaskService;
    private SharedPreferences mSharedPreference;
    private AccountService mAccountService;
    /**
     * builder, dialog and the view fields below belong to the tips popup and are reassigned on
     * each showPopUp call; the button handlers set dialog to null after dismissing it.
     */
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private LinearLayout task_ll;
    private LinearLayout topBackgroud;
    private TextView title;
    private TextView desc;
    private TextView action1;
    private TextView action2;
    private TextView action3;
    private TextView option_text;
    private TextView tv_change;
    private SimpleDraweeView ic_trueorfalse;
    private SimpleDraweeView ic_info;
    private SimpleDraweeView task_image;
    private TextView task_name;
    private View view;
    /**
     * Preference key made of first_check plus the current account id, so each account has its own
     * counter.
     */
    private String spName;
    /**
     * Group-share link from getShareTaskUrl; it stays null until that call returns data, and the
     * my-task share button does nothing while it is null.
     */
    private String shareToWxLink;
    /**
     * Built by toolTipsNoLogin or toolTipsLogin; a share tap removes whichever one exists and
     * records it as seen.
     */
    private Tooltip.TooltipView mTooltipViewNoLogin;
    private Tooltip.TooltipView mTooltipViewLogin;
    private String TASK_SHARE_SHOW_TOOLTIPS = "tash_share_show_tooltips";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // The indicator stays up until the task detail request completes.
        showProgressLoading("");
        // Views must be bound before init(), which wraps mContainer and sets a listener on
        // textShareQuestion.
        ButterKnife.bind(this);
        setHomeAsFinish(true);
        init();
        // taskId comes from here, so this must run before onPostCreate issues its requests; a tips
        // popup can appear before the task has loaded.
        parseIntent();
        // A sticky registration immediately delivers the latest sticky Boolean or Account event,
        // so onEvent can run before the task has loaded; onDestroy unregisters.
        EventBus.getDefault().registerSticky(this);
    }


    /**
     * Shows the share showcase only for tasks the user does not own where isTake or shareResult is
     * not "1". Logged-out users always qualify; logged-in users qualify only while remainDay is
     * not the ended marker. Example: a logged-in viewer with isTake "1" and shareResult "1" gets
     * nothing.
     */
    private void showMengBan() {
        if (task != null) {
            if (!task.isMyTask()) {
                if ((!"1".equals(task.isTake)) || ((!"1".equals(task.shareResult)))) {
                    if (!AccountUtils.isLoggedIn()) {          // 未登录
                        mengBan();
                    } else if (AccountUtils.isLoggedIn() && !"已结束".equals(task.remainDay)) {     // 已登录,任务没结束
                        mengBan();
                    }
                }
            }
        }
    }

    /**
     * Uses the same ownership and take gates as showMengBan, then picks the tooltip by login state
     * and whether that tooltip has already been dismissed.
     */
    private void showToolTips() {
        if (task != null) {
            if (!task.isMyTask()) {
                if ((!"1".equals(task.isTake)) || ((!"1".equals(task.shareResult)))) {
                    mSharedPreference.getBoolean(TASK_SHARE_SHOW_TOOLTIPS, true);
                    // Both flags default to true, meaning the tip has not been dismissed yet; the
                    // tooltip callbacks and the share click store false.
                    boolean tashShareTooltipsNotLoginShown = mSharedPreference.getBoolean("task_share_tooltips_not_login_shown", true);        // 是否提示过小提示
                    boolean tashShareTooltipsLoginShown = mSharedPreference.getBoolean("task_share_tooltips_login_shown", true);
                    if (!AccountUtils.isLoggedIn()) {          // 未登录
                        if (tashShareTooltipsNotLoginShown) {
                            toolTipsNoLogin();
                            // The tooltip is built and shown on every load that reaches here,
                            // until a close writes false.
                            if (mTooltipViewNoLogin != null) mTooltipViewNoLogin.show();
                        }
                    } else if (AccountUtils.isLoggedIn() && !"已结束".equals(task.remainDay)) {
                        //  已登录,任务没结束
                        if (Integer.parseInt(AccountUtils.getCurrentAccount().shareCount) <= 0) {
                            // Reached only for logged-in users whose account shareCount parses to
                            // 0 or less; Integer.parseInt throws on null or non-numeric text.
                            if (tashShareTooltipsLoginShown) {
                                toolTipsLogin();
                                if (mTooltipViewLogin != null) mTooltipViewLogin.show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the tooltip anchored above the share button but does not show it. Both onTooltipClose
     * and onForkClick store false under the login key, so showToolTips stops building it.
     */
    private void toolTipsLogin() {
        mTooltipViewLogin = Tooltip.make(this,
                new Tooltip.Builder()
                        .anchor(findViewById(R.id.text_share), Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(false, true)
                                .outsidePolicy(false, false), 0)
                        .text("分享任务<br>测测你的影响力")
                        .withArrow(true)
                        .withCustomView(R.layout.tooltip_bottom)
                        .withOverlay(false)
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom1)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .withCallback(new Tooltip.Callback() {
                            @Override public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
                                // commit writes synchronously, so the flag is persisted before the
                                // next showToolTips check.
                                mSharedPreference.edit().putBoolean("task_share_tooltips_login_shown", false).commit();
                            }
                            @Override public void onTooltipFailed(Tooltip.TooltipView tooltipView) {
                            }
                            @Override public void onTooltipShown(Tooltip.TooltipView tooltipView) {
                            }
                            @Override public void onTooltipHidden(Tooltip.TooltipView tooltipView) {
                            }
                            @Override public void onForkClick(Tooltip.TooltipView tooltipView) {
                                mSharedPreference.edit().putBoolean("task_share_tooltips_login_shown", false).commit();
                            }
                        })
                        .build());
    }

    /**
     * Same tooltip as toolTipsLogin, but tracked under the not-login key. A user who dismisses it
     * as a guest can still get the logged-in tip after signing in.
     */
    private void toolTipsNoLogin() {
        mTooltipViewNoLogin = Tooltip.make(this,
                new Tooltip.Builder()
                        .anchor(findViewById(R.id.text_share), Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(false, true)
                                .outsidePolicy(false, false), 0)
                        .text("分享任务<br>测测你的影响力")
                        .withArrow(true)
                        .withCustomView(R.layout.tooltip_bottom)
                        .withOverlay(false)
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom1)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .withCallback(new Tooltip.Callback() {
                            @Override public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
                                mSharedPreference.edit().putBoolean("task_share_tooltips_not_login_shown", false).commit();
                            }
                            @Override public void onTooltipFailed(Tooltip.TooltipView tooltipView) {
                            }
                            @Override public void onTooltipShown(Tooltip.TooltipView tooltipView) {
                            }
                            @Override public void onTooltipHidden(Tooltip.TooltipView tooltipView) {
                            }
                            @Override public void onForkClick(Tooltip.TooltipView tooltipView) {
                                mSharedPreference.edit().putBoolean("task_share_tooltips_not_login_shown", false).commit();
                            }
                        })
                        .build());
    }

    /**
     * Masks the screen around mTextShare with guide images after a 500 ms delay. singleUse keyed
     * on "taskDetailActivity" lets the library show it once per key, so later calls after the
     * first display do nothing.
     */
    private void mengBan() {
        //introduce share func mengBan
        new MaterialShowcaseView.Builder(this)
                .setTarget(mTextShare)
                .setDelay(500)
                .setShapePadding(0)
                .setContentText("")
                .setDismissOnTouch(true)
                .setMaskColour(getResources().getColor(R.color.popup_bg))
                .withRectangleShape()
                .setTopImage(R.drawable.text_guide_share)
                .setBottomImage(R.drawable.jt_down)
                .setBottomImageLayout(1)
                .singleUse("taskDetailActivity")
                .show();
    }

    private void parseIntent() {
        taskId = getIntent().getStringExtra("extra_id");
        tips = (TipsEntity) getIntent().getSerializableExtra("extra_tips");
        // Any exception while building the popup is caught and printed, so a malformed tips
        // payload leaves the screen usable without the dialog.
        try {       // 是否有弹窗
            if (tips != null) {
                showPopUp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the popup layout, fills each part from tips and hides parts whose source is null,
     * wires the action buttons, then shows a non-cancelable dialog that only a button handler
     * closes.
     */
    private void showPopUp() {
        builder = new AlertDialog.Builder(this);
        view = View.inflate(getApplicationContext(), R.layout.dialog_popup_view, null);
        title = view.findViewById(R.id.title);
        topBackgroud = view.findViewById(R.id.ll_top_backgroud);
        ic_trueorfalse = view.findViewById(R.id.ic_trueorfalse);
        desc = view.findViewById(R.id.tv_desc);
        ic_info = view.findViewById(R.id.ic_info);
        tv_change = view.findViewById(R.id.tv_change);
        task_ll = view.findViewById(R.id.ll_task);
        task_image = view.findViewById(R.id.task_image);
        task_name = view.findViewById(R.id.task_name);
        option_text = view.findViewById(R.id.option_text);
        action1 = view.findViewById(R.id.action1);
        action2 = view.findViewById(R.id.action2);
        action3 = view.findViewById(R.id.action3);
        // Every text goes through the html_text format string and Html.fromHtml, so tips fields
        // may carry HTML markup.
        title.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.title)));
        ImageDisplayUtils.displayImage(ic_trueorfalse, tips.image);
        // type 0 selects the failure header background; any other value uses the normal one.
        if (tips.type == 0) {
            topBackgroud.setBackgroundResource(R.drawable.bg_title_top_failed);
        } else {
            topBackgroud.setBackgroundResource(R.drawable.bg_title_top);
        }
        if (tips.desc == null) {
            // desc uses INVISIBLE, which keeps its space, while the other optional parts use GONE.
            desc.setVisibility(View.INVISIBLE);
        } else {
            desc.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.desc)));
        }
        if (tips.changeImage == null) {
            ic_info.setVisibility(View.GONE);
        } else {
            ImageDisplayUtils.displayImage(ic_info, tips.changeImage);
        }
        if (tips.change == null) {
            tv_change.setVisibility(View.GONE);
        } else {
            tv_change.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.change)));
        }
        if (tips.detail == null) {
            task_ll.setVisibility(View.GONE);
        } else {
            if (tips.detail.image == null) {
                task_image.setVisibility(View.GONE);
            } else {
                ImageDisplayUtils.displayImage(task_image, tips.detail.image);
            }
            if (tips.detail.text == null) {
                task_name.setVisibility(View.GONE);
            } else {
                task_name.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.detail.text)));
            }
        }
        option_text.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.options)));

        // The first action always drives action1. Its path picks the destination by substring,
        // checked in order, so a path containing both taskDetail and home opens the task detail.
        action1.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.actions.get(0).label)));
        // The parsed uri supplies the id and type query parameters for the branches below.
        final Uri uri = Uri.parse(tips.actions.get(0).path);
        final String path = tips.actions.get(0).path;
        action1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // dialog is read at click time, after the end of showPopUp has assigned it.
                dialog.dismiss();
                dialog = null;
                if (path.contains("taskDetail")) {
                    // For example, a path with taskDetail and id=42 opens that task, while a
                    // meChat path navigates nowhere but still reports the tip below.
                    Navigator.startTaskDetailActivityNewTask(BangTuiKeApp.getAppContext(), uri.getQueryParameter("id"));
                } else if (path.contains("taskList")) {
                    Navigator.startMainActivityNewTask(BangTuiKeApp.getAppContext(), 1, false);
                } else if (path.contains("home")) {
                    Navigator.startMainActivityNewTask(BangTuiKeApp.getAppContext(), 0, false);
                } else if (path.contains("push")) {
                    Navigator.startMainActivityNewTask(BangTuiKeApp.getAppContext(), 0, true);
                } else if (path.contains("howToUploadPic")) {
                    // type=1 selects the SHARE upload guide; any other value or a missing type
                    // selects FRIEND_NUM.
                    Navigator.startHowToUploadActivityNewTask(BangTuiKeApp.getAppContext(), "1".equals(uri.getQueryParameter("type")) ? UploadImageType.SHARE : UploadImageType.FRIEND_NUM);
                } else if (path.contains("myShare")) {
                    Navigator.startMyTaskListActivityNewTask(BangTuiKeApp.getAppContext(), MyTaskType.SHARE);
                } else if (path.contains("meChat")) {
                }
                // Reports choice 1 for this slug and then logs the action's type, whichever branch
                // ran.
                ServiceFactory.getCommonService().doTip(tips.slug, 1, new BaseHttpCallback<>());
                ActionUtils.actionWithMap(BangTuiKeApp.getAppContext(), ActionUtils.POPUP_ACTION, ActionUtils.TITLE, tips.actions.get(0).type);
            }
        });
        // With two actions the middle button is hidden and the second action goes to action3. With
        // three actions, action2 and action3 take the second and third. Any other size wires only
        // action1.
        if (tips.actions.size() == 2) {
            action2.setVisibility(View.GONE);
            action3.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.actions.get(1).label)));
            action3.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    // actions.size() is 2 here, so the last button reports choice 2, matching the
                    // 1-based numbering used for action1.
                    ServiceFactory.getCommonService().doTip(tips.slug, tips.actions.size(), new BaseHttpCallback<>());
                    ActionUtils.actionWithMap(BangTuiKeApp.getAppContext(), ActionUtils.POPUP_ACTION, ActionUtils.TITLE, tips.actions.get(1).type);
                    // Finishes the publish screen if its static reference is set, then sends users
                    // whose account has no area to complete their profile.
                    if (PublishTaskActivity.activity != null) {
                        PublishTaskActivity.activity.finish();
                    }
                    if (AccountUtils.getCurrentAccount().area == null) {
                        Navigator.startPersonInfoEditComplemented(TaskDetailActivity.this);
                    }
                }
            });
        } else if (tips.actions.size() == 3) {
            action2.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.actions.get(1).label)));
            action2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    // Choice 2 for the middle of three buttons.
                    ServiceFactory.getCommonService().doTip(tips.slug, 2, new BaseHttpCallback<>());
                    ActionUtils.actionWithMap(BangTuiKeApp.getAppContext(), ActionUtils.POPUP_ACTION, ActionUtils.TITLE, tips.actions.get(1).type);
                }
            });
            action3.setText(Html.fromHtml(getResources().getString(R.string.html_text, tips.actions.get(2).label)));
            action3.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // size() is 3 here, so the last of three buttons reports choice 3.
                    ServiceFactory.getCommonService().doTip(tips.slug, tips.actions.size(), new BaseHttpCallback<>());
                    if (PublishTaskActivity.activity != null) {
                        PublishTaskActivity.activity.finish();
                    }
                    if (AccountUtils.getCurrentAccount().area == null) {
                        Navigator.startPersonInfoEditComplemented(TaskDetailActivity.this.getApplicationContext());
                    }
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }
        builder.setView(view);
        // Back presses and outside touches cannot close it; only the action handlers dismiss it.
        builder.setCancelable(false);
        dialog = builder.create();
        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        // Umeng page timing starts here and ends in onPause, so each visible period counts as one
        // page view.
        MobclickAgent.onPageStart(ActionUtils.TASK_DETAIL);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActionUtils.TASK_DETAIL);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both requests start together and neither waits for the other, so the group-share button
        // may still find shareToWxLink null.
        mTaskService.getTaskDetail(taskId, new BaseHttpCallback<Task>(TaskDetailActivity.this) {
            @Override public void onRequestComplete(Response<Task> response) {
                // Skips all UI work, even the base callback handling, once the activity is
                // closing.
                if (isFinishing()) return;
                super.onRequestComplete(response);
                task = response.mData;
                // Rebuilds the menu now that task is set. The fragments, tooltips and showcase all
                // read task, so they are created only after it is assigned.
                invalidateOptionsMenu();
                initBottomBarView();
                setupAdapter();
                showToolTips();
                showMengBan();
            }
        });
        mTaskService.getShareTaskUrl(taskId, new BaseHttpCallback<TaskShareToGroupUrl>() {
            @Override public void onRequestComplete(Response<TaskShareToGroupUrl> response) {
                super.onRequestComplete(response);
                // Unlike the detail callback, the base handling runs before the finishing check
                // here.
                if (isFinishing()) return;
                if (response.mData != null) {
                    shareToWxLink = response.mData.url;
                }
            }
        });
    }


    /**
     * Recomputes bottom-bar visibility from ownership, status, creditExpect, shareStatus and
     * shareResult. For the owner, PAUSED shows restart, NORMAL shows group share, and any other
     * status such as DELETE hides both.
     */
    private void initBottomBarView() {
        if (task.isMyTask()) {
            if (task.status == TaskStatus.PAUSED) {                                     //重启任务
                mLayoutBottomContainerRestart.setVisibility(View.VISIBLE);
                mLayoutBottomContainerMyTaskShare.setVisibility(View.GONE);
            } else if (task.status == TaskStatus.NORMAL) {                                                                    //正常
                mLayoutBottomContainerRestart.setVisibility(View.GONE);
                mLayoutBottomContainerMyTaskShare.setVisibility(View.VISIBLE);
            } else {
                mLayoutBottomContainerMyTaskShare.setVisibility(View.GONE);
                mLayoutBottomContainerRestart.setVisibility(View.GONE);
            }
        } else {
            // Logged-out viewers always get the paid bar, even when creditExpect is 0. Example:
            // creditExpect 5 with the share not verified shows 可获得 5 积分, with 5 highlighted.
            if (task.creditExpect > 0 || !AccountUtils.isLoggedIn()) {
                if (task.shareStatus == ShareStatus.VERIFY_SUCCESS) {
                    String alreadyGetCreditInfo = "分享已获得<font color='#EAA600'><b>" + task.alreadyGetCredit + "</b></font>积分";
                    mTextShareGetBonus.setText(Html.fromHtml(alreadyGetCreditInfo));
                } else {
                    String creditExpectInfo = "可获得<font color='#EAA600'><b>" + task.creditExpect + "</b></font>积分";
                    mTextShareGetBonus.setText(Html.fromHtml(creditExpectInfo));
                }
                mLayoutBottomContainerShareWithPay.setVisibility(View.VISIBLE);
                // The upload button appears only for a taken task whose shareResult is "1" or
                // null. imageUploaded 0 labels it as a first upload; any other value labels it as
                // a re-upload.
                if (task.isTakeTask() && ("1".equals(task.shareResult) || task.shareResult == null)) {
                    mTextUploadImage.setVisibility(View.VISIBLE);
                    if (task.imageUploaded == 0) {
                        mTextUploadImage.setText(R.string.label_upload_image);
                    } else {
                        mTextUploadImage.setText(R.string.label_repeat_upload_image);
                    }
                } else {
                    mTextUploadImage.setVisibility(View.GONE);
                }
            } else if (task.creditExpect == 0) {
                if (task.shareStatus == ShareStatus.VERIFY_SUCCESS) {
                    String alreadyGetCreditInfo = "分享已获得<font color='#EAA600'><b>" + task.alreadyGetCredit + "</b></font>积分";
                    mTextShareGetBonus.setText(Html.fromHtml(alreadyGetCreditInfo));
                    mLayoutBottomContainerShareWithPay.setVisibility(View.VISIBLE);
                    if (task.isTakeTask() && ("1".equals(task.shareResult) || task.shareResult == null)) {
                        mTextUploadImage.setVisibility(View.VISIBLE);
                        if (task.imageUploaded == 0) {
                            mTextUploadImage.setText(R.string.label_upload_image);
                        } else {
                            mTextUploadImage.setText(R.string.label_repeat_upload_image);
                        }
                    } else {
                        mTextUploadImage.setVisibility(View.GONE);
                    }
                } else {
                    mLayoutBottomContainerShareWithNoPay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupAdapter() {
        mSwitcherAdapter = new SimpleSwitchAdapter(getSupportFragmentManager(), mSwitcherHolder);
        // The chart page is added first, and only for the owner or a viewer who took the task with
        // shareResult "1" or null, so the page at position 0 depends on this check.
        if (task.isMyTask() || (task.isTakeTask() && ("1".equals(task.shareResult) || task.shareResult == null))) {
            mTaskDetailChartPagerFragment = new TaskDetailChartPagerFragment();
            addFragment(mTaskDetailChartPagerFragment);
        }
        addFragment(new TaskDetailTopFragment());
        addFragment(new TaskDetailBottomFragment());
        mSwitcherHolder.setAdapter(mSwitcherAdapter);
    }

    /**
     * Passes the current task under arg_task. Because it is set as an argument when the fragment
     * is added, a later refreshTask that replaces task does not reach fragments already added.
     */
    private void addFragment(TaskDetailBaseFragment fragment) {
        Bundle args = new Bundle();
        args.putSerializable("arg_task", task);
        fragment.setArguments(args);
        mSwitcherAdapter.addFragment(fragment);
    }

    private void init() {
        // The switcher must exist before any fragment attaches, since onAttachFragment hands it to
        // each TaskDetailBaseFragment.
        mSwitcherHolder = new SwitcherHolder(mContainer);
        mTaskService = ServiceFactory.getTaskService();
        mAccountService = ServiceFactory.getAccountService();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        spName = "first_check" + AccountUtils.getCurrentAccountId();
        // Reset to 0 on every open; the share click treats only the value 1 as already verified.
        editor.putInt(spName, 0);
        editor.commit();
        textShareQuestion.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Logs the tap, adds a signup-suffixed event for logged-in users, then shows an
                // explanation dialog whose only button just closes it.
                ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETAIL_CREADIT_EXPLAIN);
                if (AccountUtils.isLoggedIn())
                    ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETAIL_CREADIT_EXPLAIN.concat(ActionUtils.SIGNUP));
                new android.support.v7.app.AlertDialog.Builder(TaskDetailActivity.this)
                        .setMessage(R.string.dialog_credit_question)
                        .setTitle(R.string.dialog_title_default)
                        .setPositiveButton(R.string.dialog_ikonw, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }
        });
    }

    @Override public void onBackPressed() {
        // On the first page, back closes the screen. On later pages the bottom fragment may
        // consume back first; otherwise the switcher steps back one page.
        if (mSwitcherHolder.getCurrentPosition() == 0) {
            finish();
        } else {
            if (!onBack()) {
                mSwitcherHolder.doBack();
            }
        }
    }

    /**
     * Returns the answer of the first TaskDetailBottomFragment found, or false when none is
     * attached; other fragments are ignored.
     */
    public boolean onBack() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskDetailBottomFragment) {
                return ((TaskDetailBottomFragment) fragment).onBack();
            }
        }
        return false;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Before the task arrives no menu is inflated; invalidateOptionsMenu in the detail
        // callback rebuilds it.
        if (task != null) {
            if (task.isMyTask()) {
                setupEditMenu(menu);
            } else {
                setupFavouriteMenu(menu);
            }
        }
        return true;
    }

    private void setupEditMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_detail_edit, menu);
    }

    private void setupFavouriteMenu(Menu menu) {
        // Item 0 of menu_task_detail gets the filled or empty favourite icon according to the
        // current flag.
        getMenuInflater().inflate(R.menu.menu_task_detail, menu);
        if (isFavourite()) {
            menu.getItem(0).setIcon(R.drawable.ic_favourite);
        } else {
            menu.getItem(0).setIcon(R.drawable.ic_un_favourite);
        }
    }

    private boolean isFavourite() {
        // Only the string "1" counts as favourite; null or any other value does not.
        return "1".equals(task.isFavourite);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item logs an analytics action before acting, and super's result is returned
        // for every item.
        switch (item.getItemId()) {
            case R.id.action_favourite:
                ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETIAL_FAVORITE);
                if (AccountUtils.isLoggedIn())
                    ActionUtils.action(this, ActionUtils.TASK_DETIAL_FAVORITE.concat(ActionUtils.SIGNUP));
                doFavourite();
                break;
            case R.id.action_edit:
                ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETAIL_EDIT);
                showEditPopup();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showEditPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_task_edit_popup, null);
        TextView mTextTaskEdit = ButterKnife.findById(view, R.id.text_task_edit);
        TextView mTextTaskPause = ButterKnife.findById(view, R.id.text_task_pause);
        TextView mTextTaskDelete = ButterKnife.findById(view, R.id.text_task_delete);
        // PAUSED offers restart; any other status offers pause.
        updatePauseView(mTextTaskPause);
        // A focusable popup that closes on outside touches. It sits at the top right of
        // mContainer, offset 15 px horizontally and 65 dp down after dip2px conversion.
        final PopupWindow editPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        editPopup.setOutsideTouchable(true);
        editPopup.setBackgroundDrawable(new BitmapDrawable());
        editPopup.showAtLocation(mContainer, Gravity.TOP | Gravity.RIGHT, 15, DisplayUtils.dip2px(this, 65));
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
        mTextTaskEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Navigator.startPublishTaskActivity(TaskDetailActivity.this, task);
                editPopup.dismiss();
            }
        });
        mTextTaskPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Chooses by the status at tap time; the request callbacks then update task.status
                // and the bottom bar.
                if (task.status == TaskStatus.PAUSED) {
                    restartTask();
                } else {
                    pauseTask();
                }
                editPopup.dismiss();
            }
        });
        mTextTaskDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                deleteTask();
                editPopup.dismiss();
            }
        });
    }

    private void updatePauseView(TextView mTextTaskPause) {
        if (task.status == TaskStatus.PAUSED) {
            mTextTaskPause.setText(R.string.label_repeat_task_start);
        } else {
            mTextTaskPause.setText(R.string.label_pause_task);
        }
    }

    /**
     * On completion the status is set to PAUSED locally instead of refetching, so
     * initBottomBarView shows the restart bar; restartTask mirrors this with NORMAL.
     */
    private void pauseTask() {
        mTaskService.pauseTask(taskId, new BaseHttpCallback(this) {
            @Override public void onRequestComplete(Response response) {
                super.onRequestComplete(response);
                task.status = TaskStatus.PAUSED;
                initBottomBarView();
                showToast(response.mMsg);
            }
        });
    }

    /**
     * The progress indicator is shown once the deletion is confirmed. On success, the task's status is set
     * locally and the server's returned task is posted as a TaskEvent.
     */
    private void deleteTask() {
        // Nothing is sent unless the confirm button is pressed.
        DialogUtils.checkConfirmDialog(this, R.string.sure_delete_task, R.string.tag_dialog_cancel, R.string.tag_dialog_ok, new DialogUtils.DialogListener() {
            @Override public void oKBtn() {
                showProgressLoading("");
                mTaskService.stopTask(taskId, new BaseHttpCallback<Task>(TaskDetailActivity.this) {
                    @Override public void onRequestComplete(Response<Task> response) {
                        super.onRequestComplete(response);
                        task.status = TaskStatus.DELETE;
                        initBottomBarView();
                        showToast(response.mMsg);
                        EventBus.getDefault().post(new TaskEvent(response.mData));
                    }
                });
            }
        });

    }

    private void doFavourite() {
        // Sends the opposite of the current state, for example "0" when isFavourite is "1". The
        // callback then flips the local flag the same way and rebuilds the menu so the icon
        // updates.
        mTaskService.doTaskFavourite(task.id, isFavourite() ? "0" : "1", new BaseHttpCallback(this) {
            @Override public void onRequestComplete(Response response) {
                super.onRequestComplete(response);
                if (isFavourite()) {
                    task.isFavourite = "0";
                } else {
                    task.isFavourite = "1";
                }
                invalidateOptionsMenu();
            }
        });
    }

    @OnClick({R.id.text_auth, R.id.text_upload_image, R.id.text_share, R.id.layout_bottom_container_restart, R.id.layout_bottom_container_mytask_share, R.id.layout_bottom_container_share_with_no_pay})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_auth:
                AccountUtils.checkLogin(TaskDetailActivity.this, new AccountUtils.onLoginListener() {
                    @Override public void onLoginDo() {
                        Navigator.startFriendNumber(TaskDetailActivity.this);
                    }
                });
                break;
            case R.id.text_upload_image:
                // The upload result comes back through onActivityResult.
                Navigator.startUploadTaskImageActivityForResult(this, task.id);
                break;
            case R.id.layout_bottom_container_share_with_no_pay:
            case R.id.text_share:
                // Tapping share removes either tooltip and stores it as seen, so it is not rebuilt
                // on the next load.
                if (mTooltipViewNoLogin != null) {
                    mTooltipViewNoLogin.remove();
                    mSharedPreference.edit().putBoolean("task_share_tooltips_not_login_shown", false).commit();

                }
                if (mTooltipViewLogin != null) {
                    mTooltipViewLogin.remove();
                    mSharedPreference.edit().putBoolean("task_share_tooltips_login_shown", false).commit();
                }

                ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETIAL_SHARE);
                // A logged-out user is sent to login with REQUEST_CODE_LOGIN. A logged-in user with
                // imgUploaded other than 0 takes the task and then shares. Anyone else is asked to
                // complete the friend-count step.
                if (!AccountUtils.isLoggedIn()) {
                    Navigator.startLoginActivity(this, Navigator.REQUEST_CODE_LOGIN);
                } else if (AccountUtils.isLoggedIn() && AccountUtils.getCurrentAccount().imgUploaded != 0) {
                    ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETIAL_SHARE.concat(ActionUtils.SIGNUP));
                    showProgressLoading("");
                    takeTask();
                } else {
                    // Reads the per-account counter that init reset to 0; only 1 shows the
                    // under-review toast instead of the verification dialog.
                    int count = mSharedPreference.getInt(spName, 0);
                    if (count == 1) {
                        Toast.makeText(this, "您已经认证过，正在审核中", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUtils.checkConfirmDialog(this, R.string.dialog_no_auth,
                                0, R.string.dialog_yes, new DialogUtils.DialogListener() {
                                    @Override public void oKBtn() {
                                        Navigator.startFriendNumber(TaskDetailActivity.this);
                                    }
                                });
                    }
                }
                break;
            case R.id.layout_bottom_container_restart:
                ActionUtils.action(this, ActionUtils.TASK_DETAIL_MYTASK_RESUME);
                restartTask();
                break;
            case R.id.layout_bottom_container_mytask_share:
                ActionUtils.action(TaskDetailActivity.this, ActionUtils.TASK_DETAIL_MYTASK_SHARE_TO_GROUP);
                // Does nothing until both the task and the group-share link have loaded.
                if (shareToWxLink != null && task != null) {
                    postShare(shareToWxLink, true);
                }
                break;
        }
    }

    /**
     * The progress indicator shown before this call is dismissed in postShare, or by the callback
     * on failure.
     */
    private void takeTask() {
        mTaskService.takeTask(taskId, new BaseHttpCallback<Task>(TaskDetailActivity.this) {
            @Override public void onRequestComplete(Response<Task> response) {
                super.onRequestComplete(response);
                // On a non-null response, the share screen opens with the server's shareUrl as a
                // regular share rather than the group variant.
                if (response != null) {
                    if (isFinishing()) return;
                    postShare(response.mData.shareUrl, false);
                }
            }

            @Override public void onRequestFailure(Response<Task> response) {
                super.onRequestFailure(response);
                showToast(response.mMsg);
            }
        });
    }

    /**
     * Assigned by TaskDetailActivity$$ViewBinder during ButterKnife.bind in onCreate; they are
     * package-visible so the binder can write them.
     */
    @Bind(R.id.container) FrameLayout mContainer;
    @Bind(R.id.text_auth) TextView mTextAuth;
    @Bind(R.id.layout_bottom_container_no_auth) LinearLayout mLayoutBottomContainerNoAuth;
    @Bind(R.id.layout_bottom_container_restart) LinearLayout mLayoutBottomContainerRestart;
    @Bind(R.id.layout_bottom_container_mytask_share) LinearLayout mLayoutBottomContainerMyTaskShare;
    @Bind(R.id.text_share_get_bonus) TextView mTextShareGetBonus;
    @Bind(R.id.text_upload_image) TextView mTextUploadImage;
    @Bind(R.id.text_share) TextView mTextShare;
    @Bind(R.id.layout_bottom_container_share_with_pay) LinearLayout mLayoutBottomContainerShareWithPay;
    @Bind(R.id.layout_bottom_container_share_with_no_pay) LinearLayout mLayoutBottomContainerShareWithNoPay;
    @Bind(R.id.text_share_question) LinearLayout textShareQuestion;

    /**
     * Created in init, given to each attached TaskDetailBaseFragment, and used by back handling.
     */
    private SwitcherHolder mSwitcherHolder;

    /**
     * On completion marks the task NORMAL locally and redraws the bottom bar so the group-share
     * option returns.
     */
    private void restartTask() {
        mTaskService.resumeTask(taskId, new BaseHttpCallback(this) {
            @Override public void onRequestComplete(Response response) {
                super.onRequestComplete(response);
                task.status = TaskStatus.NORMAL;
                initBottomBarView();
                showToast(response.mMsg);
            }
        });
    }

    private void postShare(String taskLink, boolean isWXContacts) {
        // Uses the task title as both title and content, and tags the share as coming from MEDIA.
        ShareContent shareContent = new ShareContent();
        shareContent.link = taskLink;
        shareContent.title = task.title;
        shareContent.content = task.title;
        shareContent.imgUrl = task.image;
        shareContent.taskId = task.id;
        shareContent.shareFromType = ShareFromType.MEDIA;
        // Hands the current root view to the app's blur image observable before the share screen
        // opens.
        BangTuiKeApp.getInstance().getBlurImageObservable().updateBg(getWindow().getDecorView().getRootView());

        if (isWXContacts) {
            Navigator.startShareWXContactsActivity(this, shareContent);
        } else {
            Navigator.startShareActivity(this, shareContent, 1);
        }
        // Dismisses the loading indicator that the share click showed before takeTask.
        dismissProgressLoading();
    }



    @Override public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every attaching TaskDetailBaseFragment receives the shared switcher, whether
        // setupAdapter added it or not.
        if (fragment instanceof TaskDetailBaseFragment) {
            ((TaskDetailBaseFragment) fragment).setSwitcherHolder(mSwitcherHolder);
        }
    }

    /**
     * On RESULT_OK for REQUEST_CODE_UPLOAD_IMAGE, the share is marked WAIT_VERIFY locally. A popup
     * follows only if the result carries tips.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Navigator.REQUEST_CODE_UPLOAD_IMAGE && resultCode == Activity.RESULT_OK) {
            task.shareStatus = ShareStatus.WAIT_VERIFY;
            initBottomBarView();
            // A null data intent clears tips, replacing the launch tips, so only tips from this
            // result can show a popup.
            tips = data == null ? null : (TipsEntity) data.getSerializableExtra("extra_tips");
            if (tips != null) {
                showPopUp();
            }
        }
    }

    @Override protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(Boolean isOrganisationClick) {
        // true closes the screen and false is ignored; with the sticky registration, a sticky true
        // posted earlier closes it as soon as it opens.
        if (isOrganisationClick) {
            finish();
        }
    }

    public void onEvent(Account account) {
        // Any Account event triggers a fresh account fetch, then a task reload.
        getAccountData();
    }

    private void getAccountData() {
        // Saves the fetched account as current and persists it before reloading the task, so
        // initBottomBarView sees the new login state.
        mAccountService.getAccountDetail("", new com.laputapp.http.BaseHttpCallback<Account>() {
            @Override public void onRequestComplete(Response<Account> response) {
                super.onRequestComplete(response);
                if (response.mData != null) {
                    saveAccount(response.mData);
                    refreshTask();
                }
            }
        });
    }

    /**
     * Replaces task and redraws only the bottom bar; the menu, fragments and tooltips keep what
     * they built from the earlier task.
     */
    private void refreshTask() {
        mTaskService.getTaskDetail(taskId, new BaseHttpCallback<Task>() {
            @Override public void onRequestComplete(Response<Task> response) {
                if (isFinishing()) return;
                super.onRequestComplete(response);
                task = response.mData;
                initBottomBarView();
            }
        });
    }

    private void saveAccount(Account account) {
        AccountUtils.setCurrentAccount(account);
        AccountUtils.save();
    }

    /**
     * context is cast to Activity, so callers must pass one; the upload result returns to that
     * activity's onActivityResult.
     */
    public void showUnloadImageDialog(final Context context) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.share_get_point)
                .setTitle(R.string.dialog_title_default)
                .setPositiveButton(R.string.label_upload_image, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        Navigator.startUploadTaskImageActivityForResult((Activity) context, task.id);
                    }
                })
                .show();
    }
}
