/*
 * Backs the list of attendance statuses the user picks from, one row per string in lstStatus, with
 * alternating dark grey and white rows. The row whose text matches selectItem is painted orange.
 * Only the last row shows a late-timing button, whose text is the current time value and whose
 * click sends message 0 to the caller's handler. The caller changes the selection, time and list
 * through the setters, each of which redraws the rows.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brasazo.snac.R;

import java.util.List;

/** This class is used for Status item.
 */

public class StatusItemAdapter extends ArrayAdapter<String> {
    private static final int RES_ITEM_LAYOUT = R.layout.attendance_status_item;

    private List<String> lstStatus;
    private Context context;
    private Handler handler;
    private String selectItem;
    private String time;
    public StatusItemAdapter(Context context, List<String> list, String lateTiming, Handler handler) {
        // No list goes to the superclass; count and items come from lstStatus instead.
        super(context, RES_ITEM_LAYOUT);
        this.lstStatus = list;
        this.context = context;
        this.handler = handler;
        time = lateTiming;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StatusHolder holder;
        if (view == null) {
            LayoutInflater li = ((Activity) context).getLayoutInflater();
            view = li.inflate(RES_ITEM_LAYOUT, parent, false);
            holder = new StatusHolder();
            holder.status = (TextView) view.findViewById(R.id.tv_status);
            holder.btnLateTiming = (Button) view.findViewById(R.id.btn_late_timing);
            view.setTag(holder);
        } else {
            holder = (StatusHolder) view.getTag();
        }
        String status = lstStatus.get(position);
        holder.status.setText(status);
        if (position % 2 == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.status.setTextColor(context.getResources().getColor(R.color.black));
        }

        // getView calls equalsIgnoreCase on selectItem, so it needs a value before any row is
        // drawn; the orange overrides the alternating background.
        if(selectItem.equalsIgnoreCase(status)) {
            view.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }

        // The late-timing button belongs to the last row only; all other rows hide it with GONE.
        if(position == getCount() - 1) {
            holder.btnLateTiming.setVisibility(View.VISIBLE);
            // A null or empty time leaves the button's text unchanged.
            if(time != null && !time.equalsIgnoreCase("")) {
                holder.btnLateTiming.setText(time);
            }
            holder.btnLateTiming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends an empty message with what set to 0; the caller's handler decides how
                    // the late timing is entered.
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            holder.btnLateTiming.setVisibility(View.GONE);
        }
        return view;
    }

    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public void setLateTiming(String time) {
        this.time = time;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lstStatus.size();
    }

    @Override
    public String getItem(int i) {
        return lstStatus.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }
    public void setStatus(List<String> list){
       this.lstStatus = list;
        notifyDataSetChanged();
    }

    static class StatusHolder {
        TextView status;
        Button btnLateTiming;
    }
}
