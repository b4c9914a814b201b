/*
 * Parses decorator lists and cover-image presets; toResourceIconList joins the urls and
 * thumbnailUrls maps by preset key into cover models.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;
import com.kakao.group.model.ModelMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * used to parse both cover images and decorators
 */
public class GroupResourceIconsResponse implements ModelMarker {
  public ArrayList<GroupDecoratorModel> decorators = new ArrayList<>();

  public HashMap<String, String> thumbnailUrls;
  public HashMap<String, String> urls;

  public List<GroupCoverModel> toResourceIconList() {
    LinkedList<GroupCoverModel> result = new LinkedList<>();
    // Both maps are needed to pair full and thumbnail URLs, so if either is null the result is
    // empty.
    if (urls == null || thumbnailUrls == null) {
      return result;
    }
    List<String> presets = new ArrayList<>(urls.keySet());
    // Sorting the keys gives a stable order, since HashMap order is unspecified; a key missing
    // from thumbnailUrls gets a null thumbnail.
    Collections.sort(presets);

    for (String preset : presets) {
      result.add(GroupCoverModel.fromPreset(preset, urls.get(preset), thumbnailUrls.get(preset)));
    }
    return result;
  }
}
