/*
 * Binds MainActivity's views. The constructor looks up six required views by id into the
 * activity's fields. Clicks on the Learn, Choice and Exit views go to the single onClickBtn, which
 * tells them apart by id. unbind, allowed once, nulls those fields and removes the three click
 * listeners through the view references kept here.
 */
package com.elvetra.rc2415y.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can detach the click listener; the same objects sit in the activity's
   * mMainLearn, mMainChoice and mMainExit.
   */
  private View viewLearn;

  private View viewChoice;

  private View viewExit;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mMainTxt = Utils.findRequiredViewAsType(source, R.id.main_txt, "field 'mMainTxt'", TextView.class);
    target.mMainBtnLl = Utils.findRequiredViewAsType(source, R.id.main_btn_ll, "field 'mMainBtnLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.main_ssu_learn, "field 'mMainLearn' and method 'onClickBtn'");
    target.mMainLearn = Utils.castView(view, R.id.main_ssu_learn, "field 'mMainLearn'", TextView.class);
    viewLearn = view;
    // Debounced, so a rapid second click on any of the three views is dropped before reaching
    // onClickBtn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ssu_choice, "field 'mMainChoice' and method 'onClickBtn'");
    target.mMainChoice = Utils.castView(view, R.id.main_ssu_choice, "field 'mMainChoice'", TextView.class);
    viewChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ssu_exit, "field 'mMainExit' and method 'onClickBtn'");
    target.mMainExit = Utils.castView(view, R.id.main_ssu_exit, "field 'mMainExit'", TextView.class);
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    // mImBrand is only bound; no listener is attached to it.
    target.mImBrand = Utils.findRequiredViewAsType(source, R.id.main_progress_brand, "field 'mImBrand'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainTxt = null;
    target.mMainBtnLl = null;
    target.mMainLearn = null;
    target.mMainChoice = null;
    target.mMainExit = null;
    target.mImBrand = null;

    viewLearn.setOnClickListener(null);
    viewLearn = null;
    viewChoice.setOnClickListener(null);
    viewChoice = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}
