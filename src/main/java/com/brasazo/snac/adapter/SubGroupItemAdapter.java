/*
 * Backs a list of subgroup names, one clickable text row per string. Each click sends a Message
 * whose obj is the tapped name to the handler given at construction, so the caller handles the
 * selection on that handler's thread. updateSubgroupInfos and setSubgroupsInfos both replace the
 * list the rows are drawn from and then redraw.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;

import java.util.List;

/** This class is used for Subgroup item.
 */

public class SubGroupItemAdapter extends ArrayAdapter<String> {

    private static final int RES_ITEM_LAYOUT = R.layout.subgroup_item;
    private List<String> lstSubgroups;
    /**
     * Scratch value overwritten on every getView call.
     */
    private SubgroupHolder holder;
    private Context context;
    private Handler mHandlerProcessSubgroup;

    public SubGroupItemAdapter(Context context, List<String> lists, Handler mHandler) {
        super(context, RES_ITEM_LAYOUT, lists);
        this.lstSubgroups = lists;
        this.context = context;
        mHandlerProcessSubgroup = mHandler;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        holder = null;
        String item = lstSubgroups.get(position);
        if (view == null) {

            LayoutInflater li = ((Activity) context).getLayoutInflater();
            view = li.inflate(RES_ITEM_LAYOUT, parent, false);
            holder = new SubgroupHolder();
            holder.subgroupName = (CustomTextView) view.findViewById(R.id.item_name);
            view.setTag(holder);
        } else {
            holder = (SubgroupHolder) view.getTag();
        }

        holder.subgroupName.setText(item);
        // The tag carries the name to the click listener; a new listener replaces the old one on
        // each bind, so a recycled row reports its current name.
        holder.subgroupName.setTag(item);
        holder.subgroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Message.obtain takes a message from the system pool instead of allocating one.
                Message msg = Message.obtain();
                msg.obj = v.getTag();
                mHandlerProcessSubgroup.sendMessage(msg);
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // Count and items come from lstSubgroups, the list last set through the constructor or a
        // setter.
        return lstSubgroups.size();
    }

    @Override
    public String getItem(int i) {
        return lstSubgroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    static class SubgroupHolder {

        TextView subgroupName;
    }

    public void updateSubgroupInfos(List<String> subgroups) {
        this.lstSubgroups = subgroups;
        notifyDataSetChanged();
    }
    public void setSubgroupsInfos(List<String> subgroups){
        this.lstSubgroups = subgroups;
        notifyDataSetChanged();
    }

    public List<String> getSubgroupInfos() {
        return lstSubgroups;
    }


}
