/*
 * ButterKnife binding for AudioTipsDialog: the constructor fills tvCancel from the dialog's view
 * tree, and unbind clears it.
 */
package com.elvetra.rc2415y.Widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class AudioTipsDialog_ViewBinding implements Unbinder {
  private AudioTipsDialog target;

  public AudioTipsDialog_ViewBinding(AudioTipsDialog target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioTipsDialog target = this.target;
    // Only one unbind is allowed, because the first call drops the target and a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
  }
}
