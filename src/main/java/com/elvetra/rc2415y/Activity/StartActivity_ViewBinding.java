/*
 * Wires StartActivity's three buttons to its onClickBtn through debouncing click listeners, and
 * keeps each view so unbind can detach the listeners. No fields of the activity are bound, so
 * unbind clears only its own references.
 */
package com.elvetra.rc2415y.Activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  private View viewStartTv;

  private View viewStartAudio;

  private View viewExitApp;

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, with the method name in the message.
    view = Utils.findRequiredView(source, R.id.start_tv, "method 'onClickBtn'");
    viewStartTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_audio, "method 'onClickBtn'");
    viewStartAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_app, "method 'onClickBtn'");
    viewExitApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops later taps from calling the released activity.
    viewStartTv.setOnClickListener(null);
    viewStartTv = null;
    viewStartAudio.setOnClickListener(null);
    viewStartAudio = null;
    viewExitApp.setOnClickListener(null);
    viewExitApp = null;
  }
}
