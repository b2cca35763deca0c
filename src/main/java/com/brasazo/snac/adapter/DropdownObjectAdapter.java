/*
 * Binds a list of attendance group models to dropdown rows, showing each model's name in a single
 * text view from the shared item layout. Callers replace the data through setRefreshData, which
 * triggers a redraw. getView inflates a row only when no recycled one is offered, and otherwise
 * reads the cached holder from the row's tag.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.AttendanceGroupSubGroupModel;

import java.util.List;

public class DropdownObjectAdapter extends BaseAdapter {

    private Context context;
    private List<AttendanceGroupSubGroupModel> lstVals;
    private static final int RES_ITEM_LAYOUT = R.layout.dropdown_items;
    private boolean hint;

    public DropdownObjectAdapter(Context context, List<AttendanceGroupSubGroupModel> lstVals,
                                 boolean hint) {
        this.context = context;
        this.lstVals = lstVals;
        this.hint = hint;

    }

    public void setRefreshData(List<AttendanceGroupSubGroupModel> lstVals) {
        this.lstVals = lstVals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (hint == true) {
            return lstVals.size();
        } else {
            return lstVals.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the model itself, and getView casts it back to read its name.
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
            // Inflation goes through the Activity cast, so the context passed in must be an
            // Activity.
            viewToUse = ((Activity) context).getLayoutInflater()
                    .inflate(RES_ITEM_LAYOUT, parent, false);
            holder = new DropdownContent();

            holder.name = (CustomTextView) viewToUse
                    .findViewById(R.id.tv_group_name);

            viewToUse.setTag(holder);
        } else {

            viewToUse = convertView;

            // A recycled row already carries the holder that was set when it was first inflated.
            holder = (DropdownContent) viewToUse.getTag();
        }

        final AttendanceGroupSubGroupModel attendanceGroupSubGroupModel = (AttendanceGroupSubGroupModel) getItem(position);
        // The row text comes from getName rather than from the model's toString.
        holder.name.setText(attendanceGroupSubGroupModel.getName());

        return viewToUse;
    }

    static class DropdownContent {

        CustomTextView name;
    }
}
