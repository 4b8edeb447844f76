/*
 * Binds and clears the rb_receive RadioButton of a PowerControlAdapter.PowerControlViewHolder. The
 * constructor finds the view in source, failing if it is absent or not a RadioButton. unbind nulls
 * the field and throws IllegalStateException when it is called a second time.
 */
package com.elvetra.rc2415y.Adapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class PowerControlAdapter$PowerControlViewHolder_ViewBinding implements Unbinder {
  private PowerControlAdapter.PowerControlViewHolder target;

  public PowerControlAdapter$PowerControlViewHolder_ViewBinding(
      PowerControlAdapter.PowerControlViewHolder target, View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.rb_receive, "field 'radioButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    PowerControlAdapter.PowerControlViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
  }
}
