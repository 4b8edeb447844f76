/*
 * Connects ChoiceBrandActivity's annotated fields and click methods to its layout, and
 * ButterKnife.bind in that activity's onCreate builds it from the content view. The constructor
 * looks up three required views and stores them in the activity's fields. It then wires thirteen
 * views, the twelve brand buttons and the search button, to onClickBrand or onClickSearch through
 * debouncing listeners. Each wired view is kept in a field so unbind can remove its listener, and
 * unbind may run only once.
 */
package com.elvetra.rc2415y.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvetra.rc2415y.R;

public class ChoiceBrandActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are gone.
   */
  private ChoiceBrandActivity target;

  /**
   * One field per wired button, held only so unbind can detach its listener.
   */
  private View brand1View;
  private View brand2View;
  private View brand3View;
  private View brand4View;
  private View brand5View;
  private View brand6View;
  private View brand7View;
  private View brand8View;
  private View brand9View;
  private View brand10View;
  private View brand11View;
  private View brand12View;
  private View searchView;

  public ChoiceBrandActivity_ViewBinding(final ChoiceBrandActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the field named if the id is missing from the layout. A layout
    // without brand_serch_et, brand_ll or brand_list therefore fails at bind time.
    target.mBrandSearchEt = Utils.findRequiredViewAsType(source, R.id.brand_serch_et, "field 'mBrandSearchEt'", EditText.class);
    target.mBrandLl = Utils.findRequiredViewAsType(source, R.id.brand_ll, "field 'mBrandLl'", LinearLayout.class);
    target.mBrandListView = Utils.findRequiredViewAsType(source, R.id.brand_list, "field 'mBrandListView'", RecyclerView.class);
    // The twelve brand buttons share one handler, and onClickBrand tells them apart by view id. A
    // new button therefore also needs a matching case there.
    view = Utils.findRequiredView(source, R.id.brand_1, "method 'onClickBrand'");
    brand1View = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_2, "method 'onClickBrand'");
    brand2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_3, "method 'onClickBrand'");
    brand3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_4, "method 'onClickBrand'");
    brand4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_5, "method 'onClickBrand'");
    brand5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_6, "method 'onClickBrand'");
    brand6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_7, "method 'onClickBrand'");
    brand7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_8, "method 'onClickBrand'");
    brand8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_9, "method 'onClickBrand'");
    brand9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_10, "method 'onClickBrand'");
    brand10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_11, "method 'onClickBrand'");
    brand11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_12, "method 'onClickBrand'");
    brand12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBrand(v);
      }
    });
    // The search button goes to its own handler, onClickSearch.
    view = Utils.findRequiredView(source, R.id.brand_search, "method 'onClickSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearch(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target and nulling it first makes a second call fail with IllegalStateException
    // instead of touching the views again.
    ChoiceBrandActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds these views after unbind.
    target.mBrandSearchEt = null;
    target.mBrandLl = null;
    target.mBrandListView = null;

    // Removes each click listener, which references the activity, before dropping the view.
    brand1View.setOnClickListener(null);
    brand1View = null;
    brand2View.setOnClickListener(null);
    brand2View = null;
    brand3View.setOnClickListener(null);
    brand3View = null;
    brand4View.setOnClickListener(null);
    brand4View = null;
    brand5View.setOnClickListener(null);
    brand5View = null;
    brand6View.setOnClickListener(null);
    brand6View = null;
    brand7View.setOnClickListener(null);
    brand7View = null;
    brand8View.setOnClickListener(null);
    brand8View = null;
    brand9View.setOnClickListener(null);
    brand9View = null;
    brand10View.setOnClickListener(null);
    brand10View = null;
    brand11View.setOnClickListener(null);
    brand11View = null;
    brand12View.setOnClickListener(null);
    brand12View = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
