/*
 * Wires HistoryActivity's views to one layout. The constructor looks up each required view by id
 * and stores it in the activity's fields. Clicks and focus changes from six of those views all go
 * to the activity's shared onClick and onFocus handlers. This class keeps its own references to
 * those six views so unbind can detach the listeners later. unbind reverses the constructor: it is
 * allowed once per binding, clears the activity fields, then removes both listeners from each kept
 * view.
 */
package com.elvetra.rc2415y.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private HistoryActivity target;

  /**
   * Kept only so unbind can clear this view's listeners; the same object is also stored in
   * target.btnAddItem, and the next three fields pair up the same way with btnVolItem,
   * btnPowerItem and btnInputItem.
   */
  private View viewAddItem;

  private View viewVolItem;

  private View viewPowerItem;

  private View viewInputItem;

  /**
   * No activity field holds these two views, so this reference is the only way unbind reaches them
   * to clear their listeners.
   */
  private View viewVolumeDe;

  private View viewVolumeMute;

  /**
   * source must contain every id used below. The findRequired and castView calls throw if a view
   * is absent or of the wrong type, and the description strings appear only in that exception
   * message.
   */
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    target.mBrandPower = Utils.findRequiredViewAsType(source, R.id.btn_power_brand, "field 'mBrandPower'", TextView.class);
    target.mBrandVolume = Utils.findRequiredViewAsType(source, R.id.btn_volume_brand, "field 'mBrandVolume'", TextView.class);
    target.mBrandInput = Utils.findRequiredViewAsType(source, R.id.btn_input_brand, "field 'mBrandInput'", TextView.class);
    // One lookup serves the field, the click handler and the focus handler, so both listeners land
    // on the same object that is cast into btnAddItem.
    view = Utils.findRequiredView(source, R.id.ll_btn_add, "field 'btnAddItem', method 'onClick', and method 'onFocus'");
    target.btnAddItem = Utils.castView(view, R.id.ll_btn_add, "field 'btnAddItem'", RelativeLayout.class);
    viewAddItem = view;
    // DebouncingOnClickListener drops a click that arrives right after a handled one, so a double
    // press runs target.onClick once. All six views share this handler, so the activity must tell
    // them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Focus gained and lost both reach onFocus, with hasFocus telling which.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocus(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_btn_volume, "field 'btnVolItem', method 'onClick', and method 'onFocus'");
    target.btnVolItem = Utils.castView(view, R.id.ll_btn_volume, "field 'btnVolItem'", RelativeLayout.class);
    viewVolItem = view;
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
    view = Utils.findRequiredView(source, R.id.ll_btn_power, "field 'btnPowerItem', method 'onClick', and method 'onFocus'");
    target.btnPowerItem = Utils.castView(view, R.id.ll_btn_power, "field 'btnPowerItem'", RelativeLayout.class);
    viewPowerItem = view;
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
    view = Utils.findRequiredView(source, R.id.ll_btn_input, "field 'btnInputItem', method 'onClick', and method 'onFocus'");
    target.btnInputItem = Utils.castView(view, R.id.ll_btn_input, "field 'btnInputItem'", RelativeLayout.class);
    viewInputItem = view;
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
    target.rvDevice = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'rvDevice'", RecyclerView.class);
    target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
    target.llDeviceOp = Utils.findRequiredViewAsType(source, R.id.ll_device_operation, "field 'llDeviceOp'", LinearLayout.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // This view and the mute view have no activity field, only handlers, so the lookup skips the
    // cast.
    view = Utils.findRequiredView(source, R.id.ll_btn_volume_de, "method 'onClick' and method 'onFocus'");
    viewVolumeDe = view;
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
    view = Utils.findRequiredView(source, R.id.ll_btn_volume_mute, "method 'onClick' and method 'onFocus'");
    viewVolumeMute = view;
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
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // A second unbind throws here instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree.
    target.mBrandPower = null;
    target.mBrandVolume = null;
    target.mBrandInput = null;
    target.btnAddItem = null;
    target.btnVolItem = null;
    target.btnPowerItem = null;
    target.btnInputItem = null;
    target.rvDevice = null;
    target.rvRight = null;
    target.llDeviceOp = null;
    target.tvTitle2 = null;
    target.tvTips = null;

    // Each listener captures target, so removing the listeners ends the references from these
    // views back to the activity.
    viewAddItem.setOnClickListener(null);
    viewAddItem.setOnFocusChangeListener(null);
    viewAddItem = null;
    viewVolItem.setOnClickListener(null);
    viewVolItem.setOnFocusChangeListener(null);
    viewVolItem = null;
    viewPowerItem.setOnClickListener(null);
    viewPowerItem.setOnFocusChangeListener(null);
    viewPowerItem = null;
    viewInputItem.setOnClickListener(null);
    viewInputItem.setOnFocusChangeListener(null);
    viewInputItem = null;
    viewVolumeDe.setOnClickListener(null);
    viewVolumeDe.setOnFocusChangeListener(null);
    viewVolumeDe = null;
    viewVolumeMute.setOnClickListener(null);
    viewVolumeMute.setOnFocusChangeListener(null);
    viewVolumeMute = null;
  }
}
