/*
 * Binds RebuttonActivity's button list and two text views from the inflated layout into its
 * fields, and clears them again on unbind. findRequiredViewAsType fails at bind time if an id is
 * missing or the view has another type.
 */
package com.elvetra.rc2415y.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class RebuttonActivity_ViewBinding implements Unbinder {
  private RebuttonActivity target;

  public RebuttonActivity_ViewBinding(RebuttonActivity target, View source) {
    this.target = target;

    target.mRvPowerButton = Utils.findRequiredViewAsType(source, R.id.rv_power_button, "field 'mRvPowerButton'", RecyclerView.class);
    target.tvBtnName = Utils.findRequiredViewAsType(source, R.id.btn_name, "field 'tvBtnName'", TextView.class);
    target.mTipsInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_info12, "field 'mTipsInfo2'", TextView.class);
  }

  @Override
  public void unbind() {
    RebuttonActivity target = this.target;
    // A second unbind call throws, because target is nulled below after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPowerButton = null;
    target.tvBtnName = null;
    target.mTipsInfo2 = null;
  }
}
