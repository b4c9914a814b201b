package com.kakao.group.io.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The group covers and cover decorators the server offers, kept in memory after the first fetch
 * (decorators by id).
 */
public class GroupResourceCache {
    private static final GroupResourceCache INSTANCE = new GroupResourceCache();

    private final List<GroupCoverModel> covers = new ArrayList<GroupCoverModel>();
    public final SparseArray<GroupDecoratorModel> resources = new SparseArray<GroupDecoratorModel>();

    public static GroupResourceCache getInstance() {
        return INSTANCE;
    }

    /** True until covers have been fetched. */
    public synchronized boolean needsRefresh() {
        return covers.isEmpty();
    }

    public synchronized void update(List<GroupCoverModel> newCovers, List<GroupDecoratorModel> decorators) {
        covers.clear();
        if (newCovers != null) {
            covers.addAll(newCovers);
        }
        resources.clear();
        if (decorators != null) {
            for (GroupDecoratorModel decorator : decorators) {
                resources.put(decorator.id, decorator);
            }
        }
    }

    public synchronized List<GroupCoverModel> getCovers() {
        return new ArrayList<GroupCoverModel>(covers);
    }

    public synchronized boolean isEmpty() {
        return resources.size() == 0;
    }

    /** The decorator with this image url (any of its sizes); null when none has it. */
    public synchronized GroupDecoratorModel getDecorator(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (int i = 0; i < resources.size(); i++) {
            GroupDecoratorModel decorator = resources.valueAt(i);
            if (url.equals(decorator.original) || url.equals(decorator.large) || url.equals(decorator.thumb)) {
                return decorator;
            }
        }
        return null;
    }
}
