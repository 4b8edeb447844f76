/*
 * Shows a list of brand-name strings in a RecyclerView, one TextView row per entry.
 * getItemViewType returns 1 for every position, so onCreateViewHolder always inflates the content
 * layout through inflateViewHolder. bindViewHolder sets the text and, when a click listener is
 * present, wires click and focus callbacks that report the position captured at bind time. A
 * focused row's text grows to 28 and returns to 18 when focus leaves. ViewHolder fields are filled
 * by ButterKnife through the generated binding class.
 */
package com.elvetra.rc2415y.Adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvetra.rc2415y.R;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list reference, so later changes the caller
     * makes to that list appear after the adapter is notified.
     */
    private List<String> brandNames = new ArrayList<>();
    /**
     * Public, and also set through setClickListener; focusListener has no setter and is assigned
     * directly.
     */
    public BrandClickListener clickListener;
    public BrandFocusListener focusListener;

    public interface BrandClickListener {
        void onItemClick(View view, int position);
    }

    public interface BrandFocusListener {
        void onItemFocus(View view, int position, boolean focus);
    }

    public BrandAdapter(List<String> brandNames) {
        this.brandNames = brandNames;
    }

    public void setClickListener(BrandClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * viewType 0 selects the type layout and 1 the content layout; for any other value viewHolder
     * stays null.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_type_view,parent,false);
                viewHolder = new ViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_content_view,parent,false);
                viewHolder = new ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder)holder, position);
    }

    @SuppressLint("RecyclerView")
    public void bindViewHolder(final ViewHolder holder, final int position) {
        String brandName = brandNames.get(position);

        // A null entry skips all binding, so a recycled row keeps whatever text and listeners it
        // last had.
        if (brandName != null) {
            holder.mBrandName.setText(brandName);
            if (getItemViewType(position) == 1) {
                // Both the click and the focus listener are registered only when clickListener is
                // non-null at bind time. The focus callback checks focusListener when the event
                // fires, so that listener may be assigned after binding.
                if (clickListener != null) {
                    holder.mBrandName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the value captured when the row was bound, not looked up
                            // again at click time.
                            clickListener.onItemClick(v, position);
                        }
                    });
                    holder.mBrandName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (focusListener != null) {
                                focusListener.onItemFocus(v, position, hasFocus);
                            }
                            // setTextSize(float) takes scaled pixels, so the focused row shows its
                            // text at 28sp and the others at 18sp.
                            if (hasFocus) {
                                holder.mBrandName.setTextSize(28);
                            }else {
                                holder.mBrandName.setTextSize(18);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return brandNames.size();
    }

    /**
     * Holds the row's brand_name TextView, filled by ButterKnife.bind in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.brand_name)
        TextView mBrandName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id follows its slot, not its brand.
        return position;
    }

}
