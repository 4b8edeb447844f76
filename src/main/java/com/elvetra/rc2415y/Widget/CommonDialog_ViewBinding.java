/*
 * ButterKnife binding for CommonDialog: the constructor assigns the confirm, cancel and title
 * TextViews from the dialog's view tree, throwing if any id is missing or has the wrong type, and
 * unbind clears all three.
 */
package com.elvetra.rc2415y.Widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    target.tvEffective = Utils.findRequiredViewAsType(source, R.id.tv_effective, "field 'tvEffective'", TextView.class);
    target.tvInvalid = Utils.findRequiredViewAsType(source, R.id.tv_invalid, "field 'tvInvalid'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonDialog target = this.target;
    // A second unbind throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEffective = null;
    target.tvInvalid = null;
    target.tvTitle = null;
  }
}
