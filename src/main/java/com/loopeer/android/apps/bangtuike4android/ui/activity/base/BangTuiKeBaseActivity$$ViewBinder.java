/*
 * ButterKnife binder for BangTuiKeBaseActivity. Its bind and unbind do nothing, because the base
 * class declares no bound views.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity.base;

import butterknife.ButterKnife;

public class BangTuiKeBaseActivity$$ViewBinder<T extends BangTuiKeBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
  }

  @Override public void unbind(T target) {
  }
}
