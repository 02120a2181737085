/*
 * Holds one row of a phone list table as a plain bean, with a getter and setter per field.
 * createFromCursor fills most fields from the cursor's current row by column name. It never sets
 * displayNumber or status, so those keep their defaults until a caller sets them.
 */
package com.miui.antispam.db.vo;

import android.database.Cursor;

import com.xiaomi.opensdk.pdc.Constants;

public class PhoneListVo {
    private int id;
    private String number;
    private String displayNumber;
    /**
     * Defaults to an empty string, but createFromCursor overwrites it with whatever the notes
     * column holds, which is null for a NULL cell.
     */
    private String notes="";
    private int state = 0;
    private int isDisplay = 1;
    private int type;
    private int syncDirty = 0;
    private String eTag;
    private String recordId;
    private Constants.RecordStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(final String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSyncDirty() {
        return syncDirty;
    }

    public void setSyncDirty(int syncDirty) {
        this.syncDirty = syncDirty;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Constants.RecordStatus getStatus() {
        return status;
    }

    public void setStatus(Constants.RecordStatus status) {
        this.status = status;
    }

    /**
     * Reads the row the cursor already points at and does not move the cursor, so the caller must
     * position it first. A null cursor, or any exception while reading the columns, yields null
     * instead of a partly filled object.
     */
    public static PhoneListVo createFromCursor(Cursor cursor) {
        if(cursor != null) {
            try {
                PhoneListVo vo = new PhoneListVo();
                // Each column is looked up by name, and getColumnIndex gives -1 for a name the
                // cursor lacks. Any exception thrown by one of these reads is caught below and the
                // method returns null.
                vo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                vo.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                vo.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                vo.setState(cursor.getInt(cursor.getColumnIndex("state")));
                vo.setIsDisplay(cursor.getInt(cursor.getColumnIndex("isdisplay")));
                vo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                vo.setSyncDirty(cursor.getInt(cursor.getColumnIndex("sync_dirty")));
                vo.setETag(cursor.getString(cursor.getColumnIndex("e_tag")));
                vo.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                return vo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
