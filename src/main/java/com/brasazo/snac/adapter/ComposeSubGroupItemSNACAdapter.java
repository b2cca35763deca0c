/*
 * Shows sub-groups as checkable rows and keeps the static list
 * NotificationInfoModel.arrSubGroupSNAC in step with the checkboxes, so the chosen groups live
 * beyond this adapter instance. Each bind sets the name and lets a tap on the row flip the
 * checkbox. A listener adds a NotificationSubGroupsModel when a group is checked and its id is not
 * yet listed, and removes matching entries when it is unchecked. Ids are compared
 * case-insensitively. Finally, rows whose id is already in the list are checked.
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

public class ComposeSubGroupItemSNACAdapter extends BaseAdapter {
	private static final int RES_ITEM_LAYOUT = R.layout.compose_notification_subgroup_items;
	private Context context;
	/**
	 * The same list object the caller passes is used. setRefreshData replaces the reference and
	 * then redraws.
	 */
	private List<AttendanceGroupSubGroupModel> lstVals;
	private boolean hint;

	public ComposeSubGroupItemSNACAdapter(Context context, List<AttendanceGroupSubGroupModel> lstVals, boolean hint) {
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
	 * Holder kept in the row tag so that rebinding a recycled row reuses the looked-up views.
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
			// Works only when the context is an Activity, because of this cast.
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

		// The listener captures this final alias of holder.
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
					// When the list already has entries, the group is added only if no entry with
					// its id exists. For example, checking group "A" twice leaves a single "A"
					// entry. An empty list adds the group directly.
					if(NotificationInfoModel.arrSubGroupSNAC.size() > 0){
						int count = 0;
						for (int i = 0; i < NotificationInfoModel.arrSubGroupSNAC.size(); i++) {
							if(NotificationInfoModel.arrSubGroupSNAC.get(i).getSubGroupId().equalsIgnoreCase(group.getId())){
								count ++;
							}
						}
						if(count == 0){
							model.setSubGroupId(group.getId());
							model.setSubGroupName(group.getName());
							NotificationInfoModel.arrSubGroupSNAC.add(model);
						}
					}else {
						model.setSubGroupId(group.getId());
						model.setSubGroupName(group.getName());
						NotificationInfoModel.arrSubGroupSNAC.add(model);
					}
				}else{
					// Unchecking drops entries with this group's id, matched case-insensitively.
					for (int i = 0; i < NotificationInfoModel.arrSubGroupSNAC.size(); i++) {
						if(NotificationInfoModel.arrSubGroupSNAC.get(i).getSubGroupId().equalsIgnoreCase(group.getId())){
							NotificationInfoModel.arrSubGroupSNAC.remove(i);
						}
					}
				}
			}
		});
		
		// The listener is already attached, so checking here triggers it. The duplicate test keeps
		// the list unchanged. Rows that are not listed stay unticked.
		if (NotificationInfoModel.arrSubGroupSNAC.size() > 0) {
			for (int i = 0; i < NotificationInfoModel.arrSubGroupSNAC.size(); i++) {
				if(NotificationInfoModel.arrSubGroupSNAC.get(i).getSubGroupId().equalsIgnoreCase(group.getId())){
					holder.cb.setChecked(true);
				}
			}
		}
		return convertView;
	}
}
