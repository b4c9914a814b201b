/*
 * Bundles a category list, a banner with image, template id and its own categories, and two lists
 * of recommended groups.
 */
package com.kakao.group.model;

import java.util.List;

public class GroupMainModel implements ModelMarker {
    public List<GroupCategoryModel> categoryList;
    public BannerModel2 banners;
    public List<RecommendGroupModel> recommendGroups;
    public List<GroupModel> recommendedGroups;

    public static class BannerModel2 implements ModelMarker {
        public String imageUrl;
        public int templateId;
        public List<GroupCategoryModel> categories;
    }
}
