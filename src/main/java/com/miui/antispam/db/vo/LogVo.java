/*
 * A mutable holder with no constructor arguments, filled one column at a time through its setters.
 * A field that is never set keeps the Java default: null for the strings and 0 for the numbers.
 */
package com.miui.antispam.db.vo;

/**
 * One row of the firewall log table.
 */
public class LogVo {
    private String id;
    private String number;
    private long date;
    private int type;
    private int reason;
    private String data1;
    private String data2;
    private int read;
    private String simid;
    private String mode;

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
