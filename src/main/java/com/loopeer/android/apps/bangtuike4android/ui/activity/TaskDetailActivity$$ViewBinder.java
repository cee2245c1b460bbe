/*
 * Binds a TaskDetailActivity's views after the base activity binder has run. Each view is looked
 * up by resource id, cast into its field, and for six of them, clicks are routed through a
 * debounced listener to the activity's single onClick(View), which switches on the view id. unbind
 * clears the same eleven fields after the base unbind, so the activity holds no view references
 * between unbind and the next bind.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.ui.activity.base.BangTuiKeBaseActivity$$ViewBinder;

public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> extends BangTuiKeBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so inherited views are bound before this class binds its own
    // fields on the same target.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // absent, so every id listed here has to exist in the target's content view.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.text_auth, "field 'mTextAuth' and method 'onClick'");
    target.mTextAuth = finder.castView(view, R.id.text_auth, "field 'mTextAuth'");
    // DebouncingOnClickListener ignores repeat clicks until the main looper re-enables it, so a
    // double tap does not start two navigations. Each listener in this method forwards to the same
    // target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_bottom_container_no_auth, "field 'mLayoutBottomContainerNoAuth'");
    target.mLayoutBottomContainerNoAuth = finder.castView(view, R.id.layout_bottom_container_no_auth, "field 'mLayoutBottomContainerNoAuth'");
    view = finder.findRequiredView(source, R.id.layout_bottom_container_restart, "field 'mLayoutBottomContainerRestart' and method 'onClick'");
    target.mLayoutBottomContainerRestart = finder.castView(view, R.id.layout_bottom_container_restart, "field 'mLayoutBottomContainerRestart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_bottom_container_mytask_share, "field 'mLayoutBottomContainerMyTaskShare' and method 'onClick'");
    target.mLayoutBottomContainerMyTaskShare = finder.castView(view, R.id.layout_bottom_container_mytask_share, "field 'mLayoutBottomContainerMyTaskShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_share_get_bonus, "field 'mTextShareGetBonus'");
    target.mTextShareGetBonus = finder.castView(view, R.id.text_share_get_bonus, "field 'mTextShareGetBonus'");
    view = finder.findRequiredView(source, R.id.text_upload_image, "field 'mTextUploadImage' and method 'onClick'");
    target.mTextUploadImage = finder.castView(view, R.id.text_upload_image, "field 'mTextUploadImage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_share, "field 'mTextShare' and method 'onClick'");
    target.mTextShare = finder.castView(view, R.id.text_share, "field 'mTextShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_bottom_container_share_with_pay, "field 'mLayoutBottomContainerShareWithPay'");
    target.mLayoutBottomContainerShareWithPay = finder.castView(view, R.id.layout_bottom_container_share_with_pay, "field 'mLayoutBottomContainerShareWithPay'");
    view = finder.findRequiredView(source, R.id.layout_bottom_container_share_with_no_pay, "field 'mLayoutBottomContainerShareWithNoPay' and method 'onClick'");
    target.mLayoutBottomContainerShareWithNoPay = finder.castView(view, R.id.layout_bottom_container_share_with_no_pay, "field 'mLayoutBottomContainerShareWithNoPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // textShareQuestion gets no listener here; the activity attaches its own click handler in
    // init().
    view = finder.findRequiredView(source, R.id.text_share_question, "field 'textShareQuestion'");
    target.textShareQuestion = finder.castView(view, R.id.text_share_question, "field 'textShareQuestion'");
  }

  /**
   * Nulls every field bound above, after the base class clears its own, so the fields may only be
   * used between bind and unbind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContainer = null;
    target.mTextAuth = null;
    target.mLayoutBottomContainerNoAuth = null;
    target.mLayoutBottomContainerRestart = null;
    target.mLayoutBottomContainerMyTaskShare = null;
    target.mTextShareGetBonus = null;
    target.mTextUploadImage = null;
    target.mTextShare = null;
    target.mLayoutBottomContainerShareWithPay = null;
    target.mLayoutBottomContainerShareWithNoPay = null;
    target.textShareQuestion = null;
  }
}
