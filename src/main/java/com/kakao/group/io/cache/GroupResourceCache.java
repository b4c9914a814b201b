package com.kakao.group.io.cache;

<<<<<<< HEAD
=======
import android.text.TextUtils;
>>>>>>> main
import android.util.SparseArray;

import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;

import java.util.ArrayList;
import java.util.List;

/**
<<<<<<< HEAD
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
=======
 * The group covers and cover decorators the server offers, kept in memory after the first fetch
 * (decorators by id).
 */
public class GroupResourceCache {
    private static final GroupResourceCache INSTANCE = new GroupResourceCache();

    private final List<GroupCoverModel> covers = new ArrayList<GroupCoverModel>();
    public final SparseArray<GroupDecoratorModel> resources = new SparseArray<GroupDecoratorModel>();

    public static GroupResourceCache getInstance() {
        return INSTANCE;
>>>>>>> main
    }

    /** True until covers have been fetched. */
    public synchronized boolean needsRefresh() {
        return covers.isEmpty();
    }

<<<<<<< HEAD
    /** True while no decorator is cached. */
=======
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

>>>>>>> main
    public synchronized boolean isEmpty() {
        return resources.size() == 0;
    }

<<<<<<< HEAD
    /** The cached decorator whose original image is url; null for none. */
    public synchronized GroupDecoratorModel getDecorator(String url) {
        if (url == null) {
=======
    /** The decorator with this image url (any of its sizes); null when none has it. */
    public synchronized GroupDecoratorModel getDecorator(String url) {
        if (TextUtils.isEmpty(url)) {
>>>>>>> main
            return null;
        }
        for (int i = 0; i < resources.size(); i++) {
            GroupDecoratorModel decorator = resources.valueAt(i);
<<<<<<< HEAD
            if (url.equals(decorator.original)) {
=======
            if (url.equals(decorator.original) || url.equals(decorator.large) || url.equals(decorator.thumb)) {
>>>>>>> main
                return decorator;
            }
        }
        return null;
    }
}
