/*
 * Connects RenameActivity to its layout. The rename panel and name field go into its fields, the
 * set, rename and delete buttons forward both clicks and focus changes, and the modify button
 * forwards clicks only. The four button views are kept so unbind can detach their listeners, and
 * unbind throws if it is called twice.
 */
package com.elvetra.rc2415y.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class RenameActivity_ViewBinding implements Unbinder {
  private RenameActivity target;

  private View viewSet;

  private View viewRename;

  private View viewDel;

  private View viewModify;

  public RenameActivity_ViewBinding(final RenameActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of another class, makes these lookups throw, and the message names
    // the field.
    target.llRename = Utils.findRequiredViewAsType(source, R.id.ll_rename, "field 'llRename'", LinearLayout.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_set, "method 'onClick' and method 'onFocus'");
    viewSet = view;
    // The debouncing listener drops a click that arrives before an earlier one has been handled,
    // so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Focus changes are forwarded with the flag unchanged; onFocus decides what to show.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocus(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rename, "method 'onClick' and method 'onFocus'");
    viewRename = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocus(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onClick' and method 'onFocus'");
    viewDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocus(v, hasFocus);
      }
    });
    // tv_modify gets no focus listener, matching onFocus, which has no case for it.
    view = Utils.findRequiredView(source, R.id.tv_modify, "method 'onClick'");
    viewModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RenameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRename = null;
    target.edName = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the released activity.
    viewSet.setOnClickListener(null);
    viewSet.setOnFocusChangeListener(null);
    viewSet = null;
    viewRename.setOnClickListener(null);
    viewRename.setOnFocusChangeListener(null);
    viewRename = null;
    viewDel.setOnClickListener(null);
    viewDel.setOnFocusChangeListener(null);
    viewDel = null;
    viewModify.setOnClickListener(null);
    viewModify = null;
  }
}
