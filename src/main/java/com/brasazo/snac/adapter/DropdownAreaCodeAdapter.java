/*
 * Supplies area names to a dropdown and converts between list positions and area codes. When hint
 * is true, the last entry is left out of the count, so it is never shown as a row. getItem returns
 * the display name, getItemValue returns the code at a position, and getPositionItemFromValue
 * finds the position of a code.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.AreaCodeModel;

import java.util.List;

public class DropdownAreaCodeAdapter extends BaseAdapter {
	private static final int RES_ITEM_LAYOUT = R.layout.dropdown_items;
	private Context context;
	private List<AreaCodeModel> lstVals;
	private boolean hint;

	public DropdownAreaCodeAdapter(Context context, List<AreaCodeModel> lstVals, boolean hint) {
		this.context = context;
		this.lstVals = lstVals;
		this.hint = hint;
	}
	@SuppressWarnings("deprecation")
	public void setRefreshData( List<AreaCodeModel> list) {
		this.lstVals = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The last entry is a hint and is not listed
		if(hint) {
			// With hint set and five entries, rows 0 to 3 are shown and the fifth entry is not.
			return lstVals.size() - 1;
		}
		return lstVals.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the area name, not the model. getView shows it through toString.
		return lstVals.get(position).getAreaName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder kept in the view tag so that recycled rows reuse the name view.
	 */
	static class DropdownContent {
		CustomTextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropdownContent holder;

		// Get content
		if(convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(RES_ITEM_LAYOUT, parent,false);
			holder = new DropdownContent();
			holder.name = (CustomTextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (DropdownContent) convertView.getTag();
		}

		holder.name.setText(getItem(position).toString());
		return convertView;
	}
	public int getPositionItemFromValue(String s){
		// Scans the whole list, including a hint entry, and returns the last index whose code
		// matches case-insensitively. For example, codes ["65","60","65"] with "65" give 2. No
		// match returns 0, the same as a match at position 0.
		int position = 0;
		for (int i = 0; i < lstVals.size(); i++) {
			if(lstVals.get(i).getAreaCode().equalsIgnoreCase(s)){
				position = i;
			}
		}
		return position;
	}
	public String getItemValue(int pos){
		return lstVals.get(pos).getAreaCode();
	}
}
