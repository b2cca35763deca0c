/*
 * Shows a list of strings as dropdown rows, each inflated from one item layout with its text set
 * from the list entry at that position. setRefreshData swaps in a new list and tells the attached
 * view to redraw, and getView reuses recycled rows through a holder kept in the row's tag.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;

import java.util.List;

public class DropdownItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> lstVals;
    private static final int RES_ITEM_LAYOUT = R.layout.dropdown_items;
    /**
     * When true, the list's last entry gets no row.
     */
    private boolean hint;

    public DropdownItemAdapter(Context context, List<String> lstVals,
                               boolean hint) {
        this.context = context;
        this.lstVals = lstVals;
        this.hint = hint;

    }

    public void setRefreshData(List<String> lstVals) {
        this.lstVals = lstVals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With hint set, a list of four strings yields three rows at positions 0 to 2, so the
        // final string is never drawn.
        if (hint == true) {
            return lstVals.size() - 1;
        } else {
            return lstVals.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return lstVals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToUse = null;
        final DropdownContent holder;
        if (convertView == null) {
            // The context must be an Activity, because its inflater is reached through a cast.
            viewToUse = ((Activity) context).getLayoutInflater()
                    .inflate(RES_ITEM_LAYOUT, parent, false);
            holder = new DropdownContent();

            holder.name = (CustomTextView) viewToUse
                    .findViewById(R.id.tv_group_name);

            // Keeping the holder in the tag lets recycled rows skip the view lookup.
            viewToUse.setTag(holder);
        } else {

            viewToUse = convertView;

            holder = (DropdownContent) viewToUse.getTag();
        }
        holder.name.setText(getItem(position).toString());

        return viewToUse;
    }

    static class DropdownContent {

        CustomTextView name;
    }
}
