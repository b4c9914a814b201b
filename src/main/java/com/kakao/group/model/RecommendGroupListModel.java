/*
 * Holds recommended groups in a list that starts empty rather than null.
 */
package com.kakao.group.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendGroupListModel implements ModelMarker {
    public List<RecommendGroupModel> recommendGroups = new ArrayList<RecommendGroupModel>();
}
