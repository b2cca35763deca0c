package com.brasazo.snac.model;

/**
 * One school of the signed-in user: its name and the address of its website. Every field stays
 * null until its setter is called.
 */
public class SchoolInfoModel {
    private String schoolName;
    private String schoolWebsite;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolWebsite() {
        return schoolWebsite;
    }

    public void setSchoolWebsite(String schoolWebsite) {
        this.schoolWebsite = schoolWebsite;
    }
}
