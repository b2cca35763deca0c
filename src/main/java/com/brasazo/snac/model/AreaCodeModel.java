package com.brasazo.snac.model;

/**
 * One country entry of the phone area code list: its short name and its calling code. Every
 * field stays null until its setter is called.
 */
public class AreaCodeModel {
    private String areaName;
    private String areaCode;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
