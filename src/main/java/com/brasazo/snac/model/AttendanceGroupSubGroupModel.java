package com.brasazo.snac.model;

/**
 * One group or sub-group of the attendance and compose pickers: its id, its code and its name.
 * Every field stays null until its setter is called; the pickers' placeholder rows keep a null
 * id.
 */
public class AttendanceGroupSubGroupModel {
    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
