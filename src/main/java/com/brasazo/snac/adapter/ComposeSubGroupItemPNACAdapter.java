/*
 * Shows sub-groups as checkable rows and mirrors each check into the static list
 * NotificationInfoModel.arrSubGroupPNAC, which outlives any adapter instance. getView binds the
 * name, makes a tap anywhere on the row flip the checkbox, and installs a listener. Checking adds
 * one entry per sub-group id, compared case-insensitively, and unchecking removes matching
 * entries. After the listener is in place, rows whose id is already in the static list are checked
 * again.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.AttendanceGroupSubGroupModel;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.model.NotificationSubGroupsModel;

import java.util.List;

public class ComposeSubGroupItemPNACAdapter extends BaseAdapter {
	private static final int RES_ITEM_LAYOUT = R.layout.compose_notification_subgroup_items;
	private Context context;
	/**
	 * The caller's list is held by reference. setRefreshData swaps in the new list rather than
	 * copying it.
	 */
	private List<AttendanceGroupSubGroupModel> lstVals;
	private boolean hint;

	public ComposeSubGroupItemPNACAdapter(Context context, List<AttendanceGroupSubGroupModel> lstVals, boolean hint) {
		this.context = context;
		this.lstVals = lstVals;
		this.hint = hint;
	}
	@SuppressWarnings("deprecation")
	public void setRefreshData( List<AttendanceGroupSubGroupModel> list) {
		this.lstVals = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(hint) {
			return lstVals.size();
		}
		return lstVals.size();
	}

	@Override
	public Object getItem(int position) {
		return lstVals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View holder stored as the row's tag, so a recycled row skips the findViewById lookups.
	 */
	static class GridViewContent {
		CustomTextView name;
		LinearLayout lnCheck;
		CheckBox cb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewContent holder = null;		
		// Get content
		if(convertView == null) {
			// The context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(RES_ITEM_LAYOUT, parent,false);
			holder = new GridViewContent();
			holder.name = (CustomTextView) convertView.findViewById(R.id.tv_group_name);
			holder.lnCheck = (LinearLayout) convertView.findViewById(R.id.ln_sub_group);
			holder.cb = (CheckBox) convertView.findViewById(R.id.chk_choose_sub_group);
			convertView.setTag(holder);
		} else {
			holder = (GridViewContent) convertView.getTag();
		}

		final AttendanceGroupSubGroupModel group = (AttendanceGroupSubGroupModel) getItem(position);
		holder.name.setText(group.getName());

		// A final copy of holder is needed because the anonymous click listener captures it.
		final GridViewContent finalHolder = holder;
		holder.lnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finalHolder.cb.setChecked(!finalHolder.cb.isChecked());
			}
		});

		// A recycled row drops the listener and the tick of the sub-group it showed before
		holder.cb.setOnCheckedChangeListener(null);
		holder.cb.setChecked(false);

		// On check
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				NotificationSubGroupsModel model = new NotificationSubGroupsModel();
				if (isChecked) {
					if(NotificationInfoModel.arrSubGroupPNAC.size() > 0){
						int count = 0;
						for (int i = 0; i < NotificationInfoModel.arrSubGroupPNAC.size(); i++) {
							if(NotificationInfoModel.arrSubGroupPNAC.get(i).getSubGroupId().equalsIgnoreCase(group.getId())){
								count ++;
							}
						}
						if(count == 0){
							model.setSubGroupId(group.getId());
							model.setSubGroupName(group.getName());
							NotificationInfoModel.arrSubGroupPNAC.add(model);
						}
					}else {
						model.setSubGroupId(group.getId());
						model.setSubGroupName(group.getName());
						NotificationInfoModel.arrSubGroupPNAC.add(model);
					}
				}else{
					// Removes entries whose id matches the group case-insensitively. Entries for
					// other groups are left untouched.
					for (int i = 0; i < NotificationInfoModel.arrSubGroupPNAC.size(); i++) {
						if(NotificationInfoModel.arrSubGroupPNAC.get(i).getSubGroupId().equalsIgnoreCase(group.getId())){
							NotificationInfoModel.arrSubGroupPNAC.remove(i);
						}
					}
				}
			}
		});
		
		// This runs after the listener is set, so setChecked(true) fires it. The duplicate test
		// then adds nothing. Rows that are not listed stay unticked.
		if (NotificationInfoModel.arrSubGroupPNAC.size() > 0) {
			for (int i = 0; i < NotificationInfoModel.arrSubGroupPNAC.size(); i++) {
				if(NotificationInfoModel.arrSubGroupPNAC.get(i).getSubGroupId().equalsIgnoreCase(group.getId())){
					holder.cb.setChecked(true);
				}
			}
		}
		return convertView;
	}
}
