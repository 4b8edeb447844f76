/*
 * Binds and clears the brand_name TextView of a BrandAdapter.ViewHolder. The constructor finds the
 * view in source and stores it in mBrandName, failing if it is absent or not a TextView. unbind
 * nulls the field and throws IllegalStateException on a second call.
 */
package com.elvetra.rc2415y.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class BrandAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrandAdapter.ViewHolder target;

  public BrandAdapter$ViewHolder_ViewBinding(BrandAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mBrandName = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'mBrandName'", TextView.class);
  }

  @Override
  public void unbind() {
    BrandAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrandName = null;
  }
}
