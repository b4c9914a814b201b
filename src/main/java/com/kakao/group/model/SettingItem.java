/*
 * Row model for a settings list whose int type takes SettingListAdapter.SettingType constants and
 * decides which widgets the row reports. A new item is an unchecked ARROW row with isArrow true.
 * The widget checks derive from type alone, except for OPTIONAL_ARROW, which also reads isArrow.
 */
package com.kakao.group.model;

import com.kakao.group.ui.adapter.SettingListAdapter;

public class SettingItem implements ModelMarker {
    private long id;
    private String name;
    private String summary;
    private String badgeMessage;
    private String extraInfo;

    private boolean isCheck = false;
    private int type = SettingListAdapter.SettingType.ARROW;
    private boolean isArrow = true;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBadgeMessage() {
        return badgeMessage;
    }

    public void setBadgeMessage(String badgeMessage) {
        this.badgeMessage = badgeMessage;
    }

    public boolean isChecked() {
        return isCheck;
    }

    public void setChecked(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean hasCheckBoxOrRadio() {
        return hasCheckBox() || hasRadio();
    }

    public boolean hasCheckBox() {
        return (type == SettingListAdapter.SettingType.CHECKBOX) ? true : false;
    }

    public boolean hasRadio() {
        return (type == SettingListAdapter.SettingType.RADIO) ? true : false;
    }

    /**
     * Every type except NO_TITLE reports a title, including checkbox and radio rows.
     */
    public boolean hasTitleTextView() {

        return (type == SettingListAdapter.SettingType.NO_TITLE) ? false : true;
    }

    /**
     * ARROW rows always report an arrow. OPTIONAL_ARROW rows report one only while isArrow holds;
     * it defaults to true, so setArrow(false) is needed to hide the arrow. Any other type returns
     * false whatever isArrow is.
     */
    public boolean hasArrowOnRight() {
        return (type == SettingListAdapter.SettingType.ARROW
                || (type == SettingListAdapter.SettingType.OPTIONAL_ARROW && this.isArrow));

    }

    public void setArrow(boolean isArrow) {
        this.isArrow = isArrow;
    }

    public boolean isArrow() {
        return isArrow;
    }
}
