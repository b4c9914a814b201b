/*
 * Feeds a settings screen in an expandable list, built from group titles and a parallel list of
 * child SettingItem lists. Group rows show the title and a divider, which is hidden on the first
 * group. Child rows are bound by ChildHolder, which shows or hides the title block, badge, extra
 * info, checkbox or radio, arrow and summary from the item's flags, and sets the row height. Both
 * row kinds are recycled through view tags, and child holders come from an overridable factory
 * method.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.SettingItem;

import java.util.List;

public class SettingListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private List<String> groupTitles = null;
    /**
     * childItems.get(i) holds the children of group i, so it must have an entry for every title.
     * Unlike group titles, it is not null-checked.
     */
    private List<List<SettingItem>> childItems = null;
    private Context context;

    public SettingListAdapter(Context context, List<String> titles, List<List<SettingItem>> items) {
        this.context = context;
        this.groupTitles = titles;
        this.childItems = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null title list gives zero groups, so no other group or child method is called.
        return groupTitles != null ? groupTitles.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Child ids count from 0 within each group, so children of
        // different groups share ids.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String title = (String) getGroup(groupPosition);
        GroupHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_setting_list_section, null);

            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.divider = (ViewGroup) convertView.findViewById(R.id.vg_section_divider);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // For example, group 0 has no divider above its title, while groups 1 and later show it.
        if (groupPosition == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.title.setText(title);

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_setting_child_list, null);
        }

        // A freshly inflated view has no tag. The holder is made once through createChildHolder
        // and kept on the view.
        ChildHolder holder = (ChildHolder) convertView.getTag();
        if (holder == null) {
            holder = createChildHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bind((SettingItem) getChild(groupPosition, childPosition));

        return convertView;
    }

    /**
     * Subclasses can override this to return a ChildHolder subclass with extra bindings. Its
     * fields are protected for that use.
     */
    protected ChildHolder createChildHolder(View convertView) {
        return new ChildHolder(convertView);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        public TextView title;
        public ViewGroup divider;
    }

    public static class ChildHolder {
        /**
         * Holds the vg_root child found inside the row, not the inflated view passed to the
         * constructor.
         */
        protected View root;
        protected ViewGroup container;
        protected ViewGroup titleContainer;
        protected TextView title;
        protected ImageView badge;
        protected TextView extraInfo;
        protected TextView summary;
        protected CheckBox checkBox;
        protected ImageView arrow;

        protected SettingItem item;

        public ChildHolder(View root) {
            container = (ViewGroup) root.findViewById(R.id.vg_container);
            this.root = root.findViewById(R.id.vg_root);
            titleContainer = (ViewGroup) root.findViewById(R.id.vg_title);
            title = (TextView) root.findViewById(R.id.title);
            badge = (ImageView) root.findViewById(R.id.badge);
            extraInfo = (TextView) root.findViewById(R.id.extra_info);
            summary = (TextView) root.findViewById(R.id.summary);
            checkBox = (CheckBox) root.findViewById(R.id.checkbox);
            arrow = (ImageView) root.findViewById(R.id.arrow);
        }

        public void bind(SettingItem item) {
            this.item = item;

            title.setText(item.getName());

            // With a title shown the summary is kept to one line, and without one it may wrap.
            if (item.hasTitleTextView()) {
                titleContainer.setVisibility(View.VISIBLE);
                summary.setSingleLine(true);
            } else {
                titleContainer.setVisibility(View.GONE);
                summary.setSingleLine(false);
            }

            // 우측 뱃지
            if (TextUtils.isEmpty(item.getBadgeMessage())) {
                // INVISIBLE keeps the badge's space in the row, so the text layout does not shift
                // between items with and without a badge.
                badge.setVisibility(View.INVISIBLE);
            } else {
                badge.setVisibility(View.VISIBLE);
            }

            String extraInfoText = item.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfoText)) {
                extraInfo.setVisibility(View.VISIBLE);
                extraInfo.setText(extraInfoText);
            } else {
                extraInfo.setVisibility(View.GONE);
            }

            // 우측 radio/checkbox or arrow icon
            if (item.hasCheckBoxOrRadio()) {
                checkBox.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);

                // Both kinds use the same CheckBox view, and only the background selector makes it
                // look like a checkbox or a radio.
                if (item.hasCheckBox()) {
                    checkBox.setBackgroundResource(R.drawable.selector_checkbox_bg);
                } else if (item.hasRadio()) {
                    checkBox.setBackgroundResource(R.drawable.selector_radiobutton_bg);
                }
                // The checked state is set on every bind because the holder and its CheckBox are
                // reused across items.
                checkBox.setChecked(item.isChecked());
            } else if (item.hasArrowOnRight()) {
                checkBox.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            }

            // setting의 summary
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (!TextUtils.isEmpty(item.getSummary())) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(item.getSummary());
                params.height = container.getResources().getDimensionPixelSize(R.dimen.setting_item_extra_height);
            } else {
                summary.setVisibility(View.GONE);
                params.height = container.getResources().getDimensionPixelSize(R.dimen.setting_item_normal_height);
            }
            // The layout params are set back on the container so the new height takes effect on a
            // recycled row.
            container.setLayoutParams(params);
        }

        /**
         * Returns the item from the most recent bind, or null if the holder has never been bound.
         */
        public final SettingItem getItem() {
            return item;
        }
    }

    /**
     * Holds integer codes 1 to 5 for setting row kinds, with named aliases that each equal one
     * code. The protected constructor stops plain instantiation.
     */
    public static final class SettingType {
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeFour = 4;
        public static final int typeFive = 5;
        public static final int ARROW = typeOne;
        public static final int CHECKBOX = typeTwo;
        public static final int RADIO = typeThree;
        public static final int NO_TITLE = typeFour;
        public static final int OPTIONAL_ARROW = typeFive;

        private static final int allTypes[] = {
                typeOne,
                typeTwo,
                typeThree,
                typeFour,
                typeFive
        };

        protected SettingType() {
        }
    }
}
