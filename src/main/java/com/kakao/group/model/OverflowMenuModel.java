/*
 * Describes one overflow menu entry, plain text or checkbox, titled by a resource id. The private
 * constructor forces creation through the two factories.
 */
package com.kakao.group.model;

public class OverflowMenuModel extends BaseModel {
    public enum OverFlowMenuType {
        TEXT, CHECKBOX
    }

    public OverFlowMenuType type;
    public int titleResourceId;
    public boolean isChecked;

    private OverflowMenuModel(OverFlowMenuType type, int resourceId, boolean isChecked) {
        this.type = type;
        this.titleResourceId = resourceId;
        this.isChecked = isChecked;
    }

    /**
     * Text items are always built with isChecked false. The field stays public and can be changed
     * afterwards.
     */
    public static OverflowMenuModel newTextItem(int resourceId) {
        return new OverflowMenuModel(OverFlowMenuType.TEXT, resourceId, false);
    }

    public static OverflowMenuModel newCheckboxItem(int resourceId, boolean isChecked) {
        return new OverflowMenuModel(OverFlowMenuType.CHECKBOX, resourceId, isChecked);
    }
}
