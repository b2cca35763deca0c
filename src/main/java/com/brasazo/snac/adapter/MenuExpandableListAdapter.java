/*
 * Builds a two-level side menu where each group title is the key to a list of child labels in a
 * map. Each group row also gets an icon, drawn by an image loader from the icon list at the same
 * index. Group and child ids are just their positions, which is why hasStableIds reports false.
 * Every group is expanded as soon as its row is drawn, so its children always show. One child row
 * gets an extra upper text, and which row that is depends on the shared UserInfoModel attendance
 * flag.
 */
package com.brasazo.snac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listGroups;
    /**
     * Holds one icon value per group, in group order, and must have at least as many entries as
     * listGroups.
     */
    private List<Integer> listIconGroups;
    /*
     * Loads the group icons into the menu
     */
    private ImageLoaderUtils loaderUtils;

    /**
     * Keyed by group title, so two groups with the same title share one child list.
     */
    private HashMap<String, List<String>> listItems;

    public MenuExpandableListAdapter(Context context,
                                     List<Integer> listIconGroups, List<String> listGroups,
                                     HashMap<String, List<String>> listItems) {
        this.context = context;
        this.listGroups = listGroups;
        this.listItems = listItems;
        this.listIconGroups = listIconGroups;
        loaderUtils = new ImageLoaderUtils(context, true);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the child list by the group's title, then picks the child by position.
        return this.listItems.get(this.listGroups.get(groupPosition)).get(
                childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.menu_list_items_of_group,
                    null);
        }

        TextView txtItem = (TextView) convertView.findViewById(R.id.txt_item);

        TextView txtUpperText = (TextView) convertView
                .findViewById(R.id.txt_upper_text);

        // The upper text is shown only on the first child of group 5, or group 6 when attendance is enabled
        txtUpperText.setVisibility(View.GONE);
        // The hide just above is needed because a recycled row may arrive with the upper text
        // still visible from another position.
        if (UserInfoModel.userAttendance.equalsIgnoreCase("0")) {
            if (groupPosition == 5) {
                if (childPosition == 0) {
                    txtUpperText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (groupPosition == 6) {
                if (childPosition == 0) {
                    txtUpperText.setVisibility(View.VISIBLE);
                }
            }
        }

        txtItem.setText(childText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> child = this.listItems.get(this.listGroups
                .get(groupPosition));
        // A group title with no entry in the map counts as having no children.
        if (child != null) {
            return child.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ((ExpandableListView) parent).expandGroup(groupPosition);

        // Calling expandGroup on each draw, just above, reopens any group as soon as its row is
        // drawn again.
        String groupTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.menu_list_groups, null);
        }

        TextView txtGroup = (TextView) convertView
                .findViewById(R.id.txt_group_item);
        txtGroup.setText(groupTitle);

        ImageView ivGroupIcon = (ImageView) convertView
                .findViewById(R.id.iv_group_icon);

        // The icon value is turned into text before the loader receives it, so the Integer 42
        // becomes "42".
        loaderUtils.displayImage(
                String.valueOf(listIconGroups.get(groupPosition)), ivGroupIcon);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
