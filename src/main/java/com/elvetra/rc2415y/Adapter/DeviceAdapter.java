/*
 * Lists HistoryItem entries as one TextView row each, showing the item's brand. Type 2 items get a
 * receiver icon on the left, and rows whose type is -1 to -4 collapse to zero height and GONE.
 * setSelectedIndex marks one row as selected and rebinds every row. Clicks and focus changes are
 * forwarded, with the position captured at bind time, to the listeners given through the setters.
 */
package com.elvetra.rc2415y.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list reference, which the adapter reads
     * without copying.
     */
    private List<HistoryItem> devices = new ArrayList<>();
    private Context context;
    private DeviceClickListener clickListener;
    private DeviceFocusListener focusListener;
    /**
     * -1 matches no position, because positions start at 0, so no row shows as selected until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((DeviceViewHolder) holder,position);

    }

    public DeviceAdapter(Context context, List<HistoryItem> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setFocusListener(DeviceFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setClickListener(DeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Rebinds every row, since the shared list may have changed, and shows the row at index as
     * selected.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public DeviceViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflates with the context passed to the constructor rather than the parent's.
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));

    }

    public void bindViewHolder(final DeviceViewHolder holder, final int position){

        HistoryItem data = devices.get(position);
        // a recycled row may have been hidden for another item
        holder.itemView.setVisibility(View.VISIBLE);
        // Hidden rows set their height to 0, so each bind restores WRAP_CONTENT before deciding
        // again.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A null item skips text and icon setup, but the row is still made visible and gets its
        // selected state and listeners.
        if (data != null) {
            holder.deviceName.setText(data.getBrand());
            // Clears any icon left from an earlier type 2 item bound to this recycled row.
            holder.deviceName.setCompoundDrawables(null, null, null, null);
            if (data.getType() == 2) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_receiver_normal);
                // setCompoundDrawables draws nothing useful without bounds, so they are set to the
                // drawable's minimum width and height.
                drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.deviceName.setCompoundDrawables(drawable,null,null,null);
            }else if (data.getType() == -1||data.getType() == -2||data.getType() == -3||data.getType() == -4) {
                // hide these item types
                RecyclerView.LayoutParams viewParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Height 0 together with GONE makes the row take no space in the list.
                viewParams.height = 0;
                holder.itemView.setLayoutParams(viewParams);
                holder.itemView.setVisibility(View.GONE);
            }
        }
        // For example, after setSelectedIndex(3) only the row at position 3 is selected, and with
        // -1 none is.
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener((view)-> dispatchClick(position,view));
        holder.itemView.setOnFocusChangeListener((view,hasFocus)->dispatchFocus(position,view,hasFocus));
    }

    /**
     * The clicked view is not forwarded; listeners get only the position.
     */
    private void dispatchClick(int position, View v) {
        if (clickListener != null) {
            clickListener.onClick(position);
        }
    }
    private void dispatchFocus(int position, View v , boolean hasFocus) {
        if (focusListener != null) {
            // Note the argument order: focus flag first, then position.
            focusListener.onFocus(hasFocus,position);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public interface DeviceClickListener {
        void onClick(int position);
    }

    public interface DeviceFocusListener {
        void onFocus(boolean focus,int position);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView deviceName;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.tv_device);
        }
    }
}
