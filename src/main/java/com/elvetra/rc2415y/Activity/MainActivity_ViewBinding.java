package com.elvetra.rc2415y.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

/**
 * Binds MainActivity's text, button row and progress image, and routes the three buttons to
 * onClickBtn. unbind() may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewLearn;

  private View viewChoice;

  private View viewSkip;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mMianTxt = Utils.findRequiredViewAsType(source, R.id.main_txt, "field 'mMianTxt'", TextView.class);
    target.mMianBtnll = Utils.findRequiredViewAsType(source, R.id.main_btn_ll, "field 'mMianBtnll'", LinearLayout.class);
    // This view is both a field and a click source, so one lookup serves both and the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.main_ssu_learn, "field 'mMianLearn' and method 'onClickBtn'");
    target.mMianLearn = Utils.castView(view, R.id.main_ssu_learn, "field 'mMianLearn'", TextView.class);
    viewLearn = view;
    // Debounced, so a burst of presses calls onClickBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ssu_choice, "field 'mMianChoice' and method 'onClickBtn'");
    target.mMianChoice = Utils.castView(view, R.id.main_ssu_choice, "field 'mMianChoice'", TextView.class);
    viewChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_ssu_exit, "field 'mMianSkip' and method 'onClickBtn'");
    target.mMianSkip = Utils.castView(view, R.id.main_ssu_exit, "field 'mMianSkip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    // Bound without a listener, so unbind() only nulls the field.
    target.mImBrand = Utils.findRequiredViewAsType(source, R.id.main_progress_brand, "field 'mImBrand'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() is a usage error and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMianTxt = null;
    target.mMianBtnll = null;
    target.mMianLearn = null;
    target.mMianChoice = null;
    target.mMianSkip = null;
    target.mImBrand = null;

    // Removing the listeners drops their reference to the activity.
    viewLearn.setOnClickListener(null);
    viewLearn = null;
    viewChoice.setOnClickListener(null);
    viewChoice = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
  }
}
