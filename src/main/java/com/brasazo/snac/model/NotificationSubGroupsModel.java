package com.brasazo.snac.model;

/**
 * One sub-group chosen as a recipient of a composed notification: its id and its name. Every
 * field stays null until its setter is called.
 */
public class NotificationSubGroupsModel {
    private String subGroupId;
    private String subGroupName;

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public void setSubGroupName(String subGroupName) {
        this.subGroupName = subGroupName;
    }
}
