package com.brasazo.snac.model;

/**
 * One calendar entry: the notification it comes from, its title and subtitle, its start and end
 * ("yyyy-MM-dd HH:mm:ss") and its completion status. flagType tells which list it came from (0
 * the user's calendar, 1 the administered calendar, which shows the complete switch); flag tells
 * how the chosen day shows its time (0 start and end, 1 start only, 2 "all-day", 3 "ENDS" and
 * end). The String fields stay null until set; both ints start at 0.
 */
public class CalendarModel {
    private String id;
    private String ssmID;
    private String title;
    private String type;
    private String schoolID;
    private String subtitle;
    private String from;
    private String to;
    private String status;
    private String timeType;
    private int flagType;
    private int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSsmID(String ssmID) {
        this.ssmID = ssmID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * "0" when the entry is complete, anything else when it is not.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public int getFlagType() {
        return flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
