/*
 * Wires ConfigActivity's seven views and five click listeners from the inflated layout and undoes
 * that on unbind. The constructor looks each view up by id, casts it into the activity's field and
 * routes every button's click to onClickBtn. unbind clears the fields and listeners once; a second
 * call throws.
 */
package com.elvetra.rc2415y.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class ConfigActivity_ViewBinding implements Unbinder {
  private ConfigActivity target;

  /**
   * The button views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View viewEffective;

  private View viewInvalid;

  private View viewYes;

  private View viewNot;

  private View viewRetry;

  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not a TextView; the string names the field for
    // that error.
    target.mConfigTxt1 = Utils.findRequiredViewAsType(source, R.id.config_txt1, "field 'mConfigTxt1'", TextView.class);
    target.mConfigTxt2 = Utils.findRequiredViewAsType(source, R.id.config_txt2, "field 'mConfigTxt2'", TextView.class);
    // Lookup and cast are split so one view gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.config_effective, "field 'mEffective' and method 'onClickBtn'");
    target.mEffective = Utils.castView(view, R.id.config_effective, "field 'mEffective'", TextView.class);
    viewEffective = view;
    // DebouncingOnClickListener drops further clicks until the current one is handled, so a double
    // press does not run onClickBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_invalid, "field 'mInvalid' and method 'onClickBtn'");
    target.mInvalid = Utils.castView(view, R.id.config_invalid, "field 'mInvalid'", TextView.class);
    viewInvalid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_yes, "field 'mYes' and method 'onClickBtn'");
    target.mYes = Utils.castView(view, R.id.config_yes, "field 'mYes'", TextView.class);
    viewYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_not, "field 'mNot' and method 'onClickBtn'");
    target.mNot = Utils.castView(view, R.id.config_not, "field 'mNot'", TextView.class);
    viewNot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_retry, "field 'mRetry' and method 'onClickBtn'");
    target.mRetry = Utils.castView(view, R.id.config_retry, "field 'mRetry'", TextView.class);
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigActivity target = this.target;
    // Clearing this.target first makes a second unbind fail at once instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfigTxt1 = null;
    target.mConfigTxt2 = null;
    target.mEffective = null;
    target.mInvalid = null;
    target.mYes = null;
    target.mNot = null;
    target.mRetry = null;

    // Removing the listeners stops the views from holding references to the activity.
    viewEffective.setOnClickListener(null);
    viewEffective = null;
    viewInvalid.setOnClickListener(null);
    viewInvalid = null;
    viewYes.setOnClickListener(null);
    viewYes = null;
    viewNot.setOnClickListener(null);
    viewNot = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
