/*
 * Mutable record for one recording row. Each field is a String that is stored through its setter
 * and read back through its getter, with no parsing or checks, so every value is null until it is
 * set.
 */
package com.quadevel.callrecorderfive.utils;

/**
 * One recording in the inbox or saved list.
 */
public class POJOInbox {

    private String contactNumber;
    private String contactName;
    /**
     * year, month, day and weekDay are separate Strings with no format enforced here, so any
     * sorting or grouping by date depends on how the code that fills them formats them.
     */
    private String year;
    private String month;
    private String day;
    private String weekDay;
    /**
     * timeStart and elapsedTime hold text as shown, not numbers, so arithmetic on them needs
     * parsing first.
     */
    private String timeStart;
    private String elapsedTime;
    private String dateTime;
    private String audioFileName;
    /**
     * Like every other field, the call type accepts any String, including null.
     */
    private String callType;

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
