/*
 * Backs an expandable list of users grouped into sections by the initial of their nickname, with a
 * side index. notifyDataSetChanged and the filter rebuild groupedUsers from users, or from the
 * filtered subset while a filter is active, and the group and child methods walk that sorted map
 * by position. Sections sort letters first in collation order and the other-character section
 * last. getSections prepends a fixed icon entry, so side-index positions are group positions
 * shifted by one. groupedUsers stays null until the first rebuild.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.ui.widget.SideIndexer;
import com.kakao.group.util.InitialUtils;

import java.text.Collator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class GroupedListAdapter extends BaseExpandableListAdapter implements Filterable, SectionIndexer {
    Context context;
    private ExpandableListView listView;
    /**
     * Full, unfiltered list; changes reach the grouping only after notifyDataSetChanged or a
     * filter run.
     */
    public List<TalkUserModel> users;

    /**
     * Section key: letter sections get priority 10 and the other-character section gets priority
     * 11 with the label "#". compareTo therefore places the other section after every letter
     * section and orders letters with the locale's Collator.
     */
    private static class GroupSection implements SideIndexer.Section, Comparable {
        private String label;
        private int priority;
        private String text;

        GroupSection(String sectionName, String label) {
            this.priority = 11;
            this.text = sectionName;
            this.label = label;
        }

        GroupSection(String sectionName) {
            this.priority = 10;
            this.text = sectionName;
        }

        /**
         * The TreeMap in groupUsers finds keys through compareTo, not through this method.
         */
        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (this == o) {
                equal = true;
            } else if (o instanceof GroupSection) {
                GroupSection groupSection = (GroupSection) o;
                if (priorityOf(this.priority) == priorityOf(groupSection.priority) && this.text.equals(groupSection.text)) {
                    equal = true;
                }
            }
            return equal;
        }

        @Override
        public String toString() {
            return this.text;
        }

        @Override
        public int compareTo(Object another) {
            GroupSection other = (GroupSection) another;
            if (this.priority != other.priority) {
                return this.priority - other.priority;
            }
            return Collator.getInstance()
                    .compare(this.text, other.text);
        }

        @Override
        public final boolean isFixed() {
            return false;
        }

        @Override
        public final String getText() {
            // The side index shows the label when set, otherwise the first character of the
            // section text.
            return !TextUtils.isEmpty(this.label) ? this.label : this.text.substring(0, 1);
        }

        @Override
        public final int getIconRes() {
            return 0;
        }

        private int priorityOf(int priority) {
            if (priority == 10) {
                return priority + InitialUtils.getInitialIndex(this.text);
            }
            return priority;
        }
    }

    /**
     * Sorted by GroupSection order; each user set is a TreeSet with natural ordering, so
     * TalkUserModel instances must be Comparable.
     */
    private Map<GroupSection, Set<TalkUserModel>> groupedUsers;
    /**
     * Null when no filter is active; otherwise the users matched by the last filter run.
     */
    private List<TalkUserModel> filteredUsers;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return userAt(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sectionAt(groupPosition);
    }

    private GroupedListAdapter(Context context) {
        this.context = context;
    }

    public GroupedListAdapter(Context context, ExpandableListView view) {
        this(context);
        this.listView = view;
    }

    private void groupUsers(List<TalkUserModel> users) {
        // Rebuilt from scratch on each call; a null list leaves an empty map, so getGroupCount
        // returns 0.
        this.groupedUsers = new TreeMap();
        if (users != null) {
            for (TalkUserModel user : users) {
                GroupSection key;
                String sectionName = String.valueOf(InitialUtils.getInitial(user.nickname))
                        .toUpperCase(Locale.getDefault());
                // Initials that InitialUtils cannot index all go to one other section titled with
                // the localized header text and labelled "#".
                if (InitialUtils.getInitialIndex(sectionName) == -1) {
                    key = new GroupSection(this.context.getString(R.string.label_section_header_other), "#");
                } else {
                    key = new GroupSection(sectionName);
                }
                Set<TalkUserModel> value = this.groupedUsers.get(key);
                if (value == null) {
                    value = new TreeSet();
                    this.groupedUsers.put(key, value);
                }
                value.add(user);
            }
        }
    }

    /**
     * Checks the full list, so the adapter is not reported empty while a filter matches no one.
     */
    @Override
    public boolean isEmpty() {
        return this.users == null || this.users.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        // The filtered subset wins while a filter is active, so a data change keeps the current
        // filter applied.
        if (this.filteredUsers != null) {
            groupUsers(this.filteredUsers);
        } else {
            groupUsers(this.users);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (this.groupedUsers == null) {
            return 0;
        }
        return this.groupedUsers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupSection section = sectionAt(groupPosition);
        Set<TalkUserModel> children = this.groupedUsers.get(section);
        return children == null ? 0 : children.size();
    }

    /**
     * Walks the sorted keys from the start, so each lookup costs time linear in the position;
     * position 2 returns the third key. A position past the last section makes iterator.next throw
     * NoSuchElementException.
     */
    private GroupSection sectionAt(int groupPosition) {
        Iterator<GroupSection> iterator = this.groupedUsers.keySet()
                .iterator();
        int i = groupPosition;
        while (true) {
            if (i <= 0) {
                return iterator.next();
            }
            iterator.next();
            i--;
        }
    }

    /**
     * Same linear walk inside the section's user set; both lookups need groupedUsers to have been
     * built.
     */
    public final TalkUserModel userAt(int groupPosition, int childPosition) {
        Iterator<TalkUserModel> iterator = this.groupedUsers.get(sectionAt(groupPosition))
                .iterator();
        int i = childPosition;
        while (true) {
            if (i <= 0) {
                return iterator.next();
            }
            iterator.next();
            i--;
        }
    }

    /**
     * Ids are plain positions and shift whenever the grouping changes, which is why hasStableIds
     * returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The row text is toString, the full section text, while the side index uses getText.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.view_expandable_list_section_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_section_name)).setText(String.valueOf(sectionAt(groupPosition)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = null;
                // An empty constraint returns null results, which publishResults treats as
                // clearing the filter.
                if (!TextUtils.isEmpty(charSequence)) {
                    List filteredList = new LinkedList();
                    results = new FilterResults();
                    for (TalkUserModel user : GroupedListAdapter.this.users) {
                        // A user matches on a case-insensitive substring of the nickname or,
                        // failing that, on InitialUtils.matchesInitials.
                        if (user.nickname.toLowerCase(Locale.getDefault())
                                .contains(charSequence.toString()
                                        .toLowerCase(Locale.getDefault()))) {
                            filteredList.add(user);
                        } else if (InitialUtils.matchesInitials(user.nickname, charSequence.toString())) {
                            filteredList.add(user);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                GroupedListAdapter.this.filteredUsers = null;
                if (results == null) {
                    GroupedListAdapter.this.groupUsers(GroupedListAdapter.this.users);
                } else {
                    GroupedListAdapter.this.filteredUsers = (List) results.values;
                    GroupedListAdapter.this.groupUsers(GroupedListAdapter.this.filteredUsers);
                }
                // Calls the base notifyDataSetChanged directly, since the overridden one would
                // group the users a second time.
                GroupedListAdapter.super.notifyDataSetChanged();
                // Every group is expanded after each filter run, so all matches are visible.
                for (int i = 0; i < GroupedListAdapter.this.getGroupCount(); i++) {
                    GroupedListAdapter.this.listView.expandGroup(i);
                }
            }
        };
    }

    @Override
    public Object[] getSections() {
        if (this.groupedUsers == null) {
            return null;
        }
        Set<GroupSection> sectionKeys = this.groupedUsers.keySet();
        // One extra slot at index 0 holds a fixed app-icon entry with no text: sections A, B and #
        // become icon, A, B, #.
        SideIndexer.Section[] sections = new SideIndexer.Section[(sectionKeys.size() + 1)];
        int i = 1;
        for (GroupSection section : sectionKeys) {
            sections[i] = section;
            i++;
        }
        sections[0] = new SideIndexer.Section() {
            @Override
            public final boolean isFixed() {
                return true;
            }

            @Override
            public final String getText() {
                return null;
            }

            @Override
            public final int getIconRes() {
                return R.drawable.app_icon_group;
            }
        };
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Index 0 jumps to the top; other indexes map to group index minus one, so side index 2
        // scrolls to the second group's flat position.
        return sectionIndex == 0 ? 0 : this.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(sectionIndex - 1));
    }

    @Override
    public int getSectionForPosition(int flatListPosition) {
        // Adds 1 to the group to account for the icon entry at index 0.
        return ExpandableListView.getPackedPositionGroup(this.listView.getExpandableListPosition(flatListPosition)) + 1;
    }
}
