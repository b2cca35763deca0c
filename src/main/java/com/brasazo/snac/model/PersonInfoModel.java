/*
 * Holds one student's record: identity strings, current status with its code and sub-status,
 * remark and late timing, submission and email flags, source and admin ids, and a matching set of
 * old values. Each current value has an old counterpart field, so a caller can carry both side by
 * side; nothing in this class compares them. Objects are built either empty and filled through
 * setters, or through the 20-argument constructor, which leaves ten fields at their defaults. Some
 * fields default to the empty string and others to null, so readers must handle both.
 */
package com.brasazo.snac.model;

public class PersonInfoModel {
    /**
     * These identity and status fields have no initializer and so start as null, unlike the remark
     * and flag fields below.
     */
    private String studentId;
    private String studentNRIC;
    private String serialNo;
    private String studentStatus;
    private String studentStatusCode;
    private String studentStatusSub;
    private String studentStatusSubCode;
    private String studentName;
    private String studentMoeID;
    private String uinFinNo;
    /**
     * From here through oldLateComingTime each field starts as an empty string, so a freshly built
     * object returns "" rather than null from these getters.
     */
    private String remark = "";
    private String lateTiming = "";
    private String takingId = "";
    private String countSubmission = "";
    private String isSubmission = "";
    private String isEmailAbsent = "";
    private String isEmailAbsentInMonth = "";
    private String isEmailAbsentInYear = "";
    private String source = "";
    private String cmsAdminId = "";
    private String cmsAdminIdScanBy = "";
    private String ssmId = "";
    private String oldStatus = "";
    private String oldStatusCode = "";
    private String oldStatusSub = "";
    private String oldStatusSubCode = "";
    private String oldRemark = "";
    private String oldLateComingTime = "";
    /**
     * These two old-identity fields have no initializer and start as null, unlike the other old
     * fields above.
     */
    private String oldStudentMoeID;
    private String oldUinFinNo;

    /**
     * Leaves every field at its declared default: empty strings for the initialized fields and
     * null for the rest.
     */
    public PersonInfoModel() {

    }

    /**
     * All 20 parameters are Strings, so passing arguments in the wrong position still compiles;
     * note that studentName comes fourth, before studentStatus, which differs from the field
     * order. Passing null for any parameter replaces that field's "" default with null. The code,
     * sub-status, sub-code, MoE ID and UIN/FIN fields, current and old, are not parameters: their
     * current forms stay null and old forms keep their defaults until their setters run.
     */
    public PersonInfoModel(String studentId, String studentNRIC, String serialNo, String studentName, String studentStatus, String remark, String lateTiming, String takingId, String countSubmission, String isSubmission, String isEmailAbsent, String isEmailAbsentInMonth, String isEmailAbsentInYear, String source, String cmsAdminId, String cmsAdminIdScanBy, String ssmId, String oldStatus, String oldRemark, String oldLateComingTime) {
        this.studentId = studentId;
        this.studentNRIC = studentNRIC;
        this.serialNo = serialNo;
        this.studentName = studentName;
        this.studentStatus = studentStatus;
        this.remark = remark;
        this.lateTiming = lateTiming;
        this.takingId = takingId;
        this.countSubmission = countSubmission;
        this.isSubmission = isSubmission;
        this.isEmailAbsent = isEmailAbsent;
        this.isEmailAbsentInMonth = isEmailAbsentInMonth;
        this.isEmailAbsentInYear = isEmailAbsentInYear;
        this.source = source;
        this.cmsAdminId = cmsAdminId;
        this.cmsAdminIdScanBy = cmsAdminIdScanBy;
        this.ssmId = ssmId;
        // Of the old fields only oldStatus, oldRemark and oldLateComingTime come from the
        // constructor; the other old fields must be set afterwards.
        this.oldStatus = oldStatus;
        this.oldRemark = oldRemark;
        this.oldLateComingTime = oldLateComingTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentNRIC() {
        return studentNRIC;
    }

    public void setStudentNRIC(String studentNRIC) {
        this.studentNRIC = studentNRIC;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Any value is accepted, including null, which would replace the "" default.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLateTiming() {
        return lateTiming;
    }

    public void setLateTiming(String lateTiming) {
        this.lateTiming = lateTiming;
    }

    public String getTakingId() {
        return takingId;
    }

    public void setTakingId(String takingId) {
        this.takingId = takingId;
    }

    public String getCountSubmission() {
        return countSubmission;
    }

    public void setCountSubmission(String countSubmission) {
        this.countSubmission = countSubmission;
    }

    public String getIsSubmission() {
        return isSubmission;
    }

    public void setIsSubmission(String isSubmission) {
        this.isSubmission = isSubmission;
    }

    public String getIsEmailAbsent() {
        return isEmailAbsent;
    }

    public void setIsEmailAbsent(String isEmailAbsent) {
        this.isEmailAbsent = isEmailAbsent;
    }

    public String getIsEmailAbsentInMonth() {
        return isEmailAbsentInMonth;
    }

    public void setIsEmailAbsentInMonth(String isEmailAbsentInMonth) {
        this.isEmailAbsentInMonth = isEmailAbsentInMonth;
    }

    public String getIsEmailAbsentInYear() {
        return isEmailAbsentInYear;
    }

    public void setIsEmailAbsentInYear(String isEmailAbsentInYear) {
        this.isEmailAbsentInYear = isEmailAbsentInYear;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCmsAdminId() {
        return cmsAdminId;
    }

    public void setCmsAdminId(String cmsAdminId) {
        this.cmsAdminId = cmsAdminId;
    }

    public String getCmsAdminIdScanBy() {
        return cmsAdminIdScanBy;
    }

    public void setCmsAdminIdScanBy(String cmsAdminIdScanBy) {
        this.cmsAdminIdScanBy = cmsAdminIdScanBy;
    }

    public String getSsmId() {
        return ssmId;
    }

    public void setSsmId(String ssmId) {
        this.ssmId = ssmId;
    }

    public String getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(String oldStatus) {
        this.oldStatus = oldStatus;
    }

    public String getOldRemark() {
        return oldRemark;
    }

    public void setOldRemark(String oldRemark) {
        this.oldRemark = oldRemark;
    }

    public String getOldLateComingTime() {
        return oldLateComingTime;
    }

    public void setOldLateComingTime(String oldLateComingTime) {
        this.oldLateComingTime = oldLateComingTime;
    }

    public String getStudentStatusCode() {
        return studentStatusCode;
    }

    public void setStudentStatusCode(String studentStatusCode) {
        this.studentStatusCode = studentStatusCode;
    }

    public String getStudentStatusSub() {
        return studentStatusSub;
    }

    public void setStudentStatusSub(String studentStatusSub) {
        this.studentStatusSub = studentStatusSub;
    }

    public String getStudentStatusSubCode() {
        return studentStatusSubCode;
    }

    public void setStudentStatusSubCode(String studentStatusSubCode) {
        this.studentStatusSubCode = studentStatusSubCode;
    }

    public String getOldStatusCode() {
        return oldStatusCode;
    }

    public void setOldStatusCode(String oldStatusCode) {
        this.oldStatusCode = oldStatusCode;
    }

    public String getOldStatusSub() {
        return oldStatusSub;
    }

    public void setOldStatusSub(String oldStatusSub) {
        this.oldStatusSub = oldStatusSub;
    }

    public String getOldStatusSubCode() {
        return oldStatusSubCode;
    }

    public void setOldStatusSubCode(String oldStatusSubCode) {
        this.oldStatusSubCode = oldStatusSubCode;
    }

    /**
     * Set only through its setter; the constructor does not touch it, so it is null until this
     * runs.
     */
    public String getStudentMoeID() {
        return studentMoeID;
    }

    public void setStudentMoeID(String studentMoeID) {
        this.studentMoeID = studentMoeID;
    }

    public String getUinFinNo() {
        return uinFinNo;
    }

    public void setUinFinNo(String uinFinNo) {
        this.uinFinNo = uinFinNo;
    }

    /**
     * The old counterpart of studentMoeID, stored separately; updating one never changes the
     * other.
     */
    public String getOldStudentMoeID() {
        return oldStudentMoeID;
    }

    public void setOldStudentMoeID(String oldStudentMoeID) {
        this.oldStudentMoeID = oldStudentMoeID;
    }

    public String getOldUinFinNo() {
        return oldUinFinNo;
    }

    public void setOldUinFinNo(String oldUinFinNo) {
        this.oldUinFinNo = oldUinFinNo;
    }
}
