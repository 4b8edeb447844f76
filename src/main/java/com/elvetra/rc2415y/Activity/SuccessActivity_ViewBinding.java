/*
 * Binds SuccessActivity's success panel into its field and forwards clicks on the exit button and
 * the two command buttons to onClickBtn. Each button is kept so unbind can remove its listener,
 * and unbind throws if it is called a second time.
 */
package com.elvetra.rc2415y.Activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class SuccessActivity_ViewBinding implements Unbinder {
  private SuccessActivity target;

  private View viewSuccessExit;

  private View viewSuccess1;

  private View viewSuccess2;

  public SuccessActivity_ViewBinding(final SuccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if ll_success is absent or is not a LinearLayout.
    target.mLlSuccess = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'mLlSuccess'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.success_exit, "method 'onClickBtn'");
    viewSuccessExit = view;
    // Debouncing drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.success_1, "method 'onClickBtn'");
    viewSuccess1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.success_2, "method 'onClickBtn'");
    viewSuccess2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is copied to a local so its field can still be cleared after this.target is nulled.
    SuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSuccess = null;

    // Listeners are detached so later taps no longer reach the released activity.
    viewSuccessExit.setOnClickListener(null);
    viewSuccessExit = null;
    viewSuccess1.setOnClickListener(null);
    viewSuccess1 = null;
    viewSuccess2.setOnClickListener(null);
    viewSuccess2 = null;
  }
}
