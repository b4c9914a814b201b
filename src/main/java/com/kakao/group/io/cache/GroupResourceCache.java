package com.kakao.group.io.cache;

import android.util.SparseArray;

import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The group cover images and decorators last fetched from the server (GET_GROUP_RESOURCE_ICONS),
 * kept in memory; the decorators by id.
 */
public class GroupResourceCache {
    private static final GroupResourceCache instance = new GroupResourceCache();

    private final List<GroupCoverModel> covers = new ArrayList<GroupCoverModel>();

    public final SparseArray<GroupDecoratorModel> resources = new SparseArray<GroupDecoratorModel>();

    public static GroupResourceCache getInstance() {
        return instance;
    }

    public synchronized void update(List<GroupCoverModel> covers, List<GroupDecoratorModel> decorators) {
        this.covers.clear();
        this.covers.addAll(covers);
        resources.clear();
        for (GroupDecoratorModel decorator : decorators) {
            resources.put(decorator.id, decorator);
        }
    }

    public synchronized List<GroupCoverModel> getCovers() {
        return new ArrayList<GroupCoverModel>(covers);
    }

    /** True until covers have been fetched. */
    public synchronized boolean needsRefresh() {
        return covers.isEmpty();
    }

    /** True while no decorator is cached. */
    public synchronized boolean isEmpty() {
        return resources.size() == 0;
    }

    /** The cached decorator whose original image is url; null for none. */
    public synchronized GroupDecoratorModel getDecorator(String url) {
        if (url == null) {
            return null;
        }
        for (int i = 0; i < resources.size(); i++) {
            GroupDecoratorModel decorator = resources.valueAt(i);
            if (url.equals(decorator.original)) {
                return decorator;
            }
        }
        return null;
    }
}
