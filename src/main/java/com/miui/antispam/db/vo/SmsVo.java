package com.miui.antispam.db.vo;

/**
 * One SMS to report: its id in the SMS provider, sender, name and body, and date. The name is not
 * read anywhere yet, so callers pass null.
 */
public class SmsVo {
    private String id;
    private String address;
    private String name;
    private String body;
    private long date;

    public SmsVo(String id, String address, String name, String body, long date) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.body = body;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public long getDate() {
        return date;
    }
}
