/*
 * Turns two maps keyed by the same names, full URLs and thumbnail URLs, into a list of icon models
 * sorted by key.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ResourcesIconModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ResourceIconResponse {
    public HashMap<String, String> urls;
    public HashMap<String, String> thumbnailUrls;

    public List<ResourcesIconModel> toList() {
        LinkedList<ResourcesIconModel> iconModels = new LinkedList<>();
        // Both maps must be present or the list stays empty; keys come only from urls, so a key
        // absent from thumbnailUrls gets a null thumbnail.
        if (urls != null && thumbnailUrls != null) {
            List<String> keys = new ArrayList<>(urls.keySet());
            // HashMap key order is unspecified, so sorting gives a stable order: keys b, a, c come
            // out as a, b, c.
            Collections.sort(keys);
            for (String key : keys) {
                iconModels.add(new ResourcesIconModel(key, urls.get(key), thumbnailUrls.get(key)));
            }
        }
        return iconModels;
    }
}
