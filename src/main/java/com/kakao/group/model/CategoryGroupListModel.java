/*
 * Holds one page of a category's official and general groups; update merges a later page into it.
 */
package com.kakao.group.model;

import java.util.List;

public class CategoryGroupListModel implements ModelMarker {
    public List<GroupModel> generalGroups;
    public boolean hasMore;
    public GroupCategoryModel groupCategory;
    public List<GroupModel> officialGroups;
    public String queryParams;
    public String title;
    public int page;

    /**
     * 카테고리와 페이지 정보를 갱신하고, 그룹 목록은 기존 목록 뒤에 덧붙인다.
     */
    public void update(CategoryGroupListModel another) {
        this.groupCategory = another.groupCategory;
        // Appends rather than replaces, so both lists here must be non-null and mutable; title and
        // queryParams keep the first page's values.
        this.officialGroups.addAll(another.officialGroups);
        this.generalGroups.addAll(another.generalGroups);
        this.hasMore = another.hasMore;
        this.page = another.page;
    }
}
