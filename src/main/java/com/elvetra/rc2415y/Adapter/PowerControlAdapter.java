/*
 * Lists HistoryItem entries as radio-button rows whose visibility and checked state depend on
 * filterMode. Each mode from -6 to -2 hides certain item types and checks the button from one
 * particular use flag of the item, and rows with an empty name are hidden in every mode. When
 * showSelected is on, a row's selected state mirrors its checked state. Clicks and focus changes
 * go to the listeners with the position captured at bind time. setFilterMode and setShowSelected
 * only store their value, so visible rows change on their next bind.
 */
package com.elvetra.rc2415y.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;

import java.util.List;

public class PowerControlAdapter extends RecyclerView.Adapter {
    private List<HistoryItem> items;
    private Context context;
    public PowerControlClickListener clickListener;
    public PowerControlFocusListener focusListener;
    /**
     * Only -6 through -2 have cases in bindViewHolder; under any other value the name is shown,
     * nothing is hidden and setChecked is not called.
     */
    private int filterMode = 0;
    /**
     * When on, the row whose use flag for filterMode is set is also shown selected.
     */
    private boolean showSelected = false;

    public interface PowerControlClickListener {
        void onItemClick(View view, int position);
    }

    public interface PowerControlFocusListener {
        void onItemFocus(View view, int position, boolean focus);
    }

    public PowerControlAdapter(Context context, int filterMode, List<HistoryItem> items) {
        this.items = items;
        this.filterMode = filterMode;
        this.context = context;
    }

    /**
     * Stores the mode without notifying the adapter, so the caller must trigger a rebind to see
     * the change.
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }

    public void setClickListener(PowerControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(PowerControlFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PowerControlViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_power_control, parent, false);
        return new PowerControlViewHolder(view);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((PowerControlViewHolder)holder, position);
    }

    @SuppressLint("StringFormatInvalid")
    public void bindViewHolder(final PowerControlViewHolder holder, final int position) {
        HistoryItem data = items.get(position);
        // A null item skips everything, including the visibility reset and listener setup, so the
        // recycled row keeps its previous state.
        if (data != null) {
            // a recycled row may have been hidden for another item
            holder.itemView.setVisibility(View.VISIBLE);
            // hideItem sets height 0 and GONE, so each bind restores a normal row before the mode
            // decides again.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!data.getName().equals("")) {
                holder.radioButton.setText(data.getName());
                // hide the item types that do not apply to the current mode
                switch (filterMode) {
                    // Mode -6 hides types -2 and -3 and checks the button from use_flag4.
                    case -6:
                        if (data.getType() == -2||data.getType() == -3) {
                            hideItem(holder);
                        }
                        // The checked state is set even when the row was just hidden.
                        holder.radioButton.setChecked(data.isUse_flag4());
                        break;
                    // Mode -5 hides types -2 and -4 and checks the button from use_flag3.
                    case -5:
                        if (data.getType() == -2||data.getType() == -4) {
                            hideItem(holder);
                        }
                        holder.radioButton.setChecked(data.isUse_flag3());
                        break;
                    case -4:
                        // Mode -4 hides every type from -1 to -4 and also any item without
                        // ssu_data5, then checks from use_flag5.
                        if (data.getType() == -1||data.getType() == -2||data.getType() == -3||data.getType() == -4||data.getSsu_data5() == null) {
                            hideItem(holder);
                        }
                        holder.radioButton.setChecked(data.isUse_flag5());
                        break;
                    // Mode -3 hides every type from -1 to -4 and checks from use_flag1.
                    case -3:
                        if (data.getType() == -1||data.getType() == -2||data.getType() == -3||data.getType() == -4) {
                            hideItem(holder);
                        }
                        holder.radioButton.setChecked(data.isUse_flag1());
                        break;
                    // Mode -2 hides types -3 and -4 and checks from use_flag2.
                    case -2:
                        if (data.getType() == -3||data.getType() == -4) {
                            hideItem(holder);
                        }
                        holder.radioButton.setChecked(data.isUse_flag2());
                        break;
                }
                // For example, in mode -2 with showSelected on, an item whose use_flag2 is true is
                // drawn selected. When showSelected is off, the selected state is left as it was.
                if (showSelected) {
                    holder.itemView.setSelected(holder.radioButton.isChecked());
                }
            }else {
                hideItem(holder);
            }
            // Listeners are attached to hidden rows too, with the position fixed at bind time.
            holder.itemView.setOnClickListener((view)-> dispatchClick(position,view));
            holder.itemView.setOnFocusChangeListener((v,hasFocus)->dispatchFocus(position,v,hasFocus));


        }
    }

    private void dispatchClick(int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }
    private void dispatchFocus(int position, View v , boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onItemFocus(v, position,hasFocus);
        }
    }

    /**
     * Height 0 together with GONE makes the row take no space.
     */
    private void hideItem(RecyclerView.ViewHolder holder){
        RecyclerView.LayoutParams viewParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        viewParams.height = 0;
        holder.itemView.setLayoutParams(viewParams);
        holder.itemView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return position;
    }

    /**
     * Holds the row's rb_receive RadioButton, filled by ButterKnife.bind in the constructor.
     */
    class PowerControlViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rb_receive)
        RadioButton radioButton;

        public PowerControlViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
