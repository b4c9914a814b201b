package com.kakao.digital_item.activity;

import android.os.Bundle;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.download.DownloadManager;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.itemstore.ItemStoreApi;

/**
 * Store Base Activity
 */
abstract class BaseStoreActivity extends BaseActivity2 {
    protected DigitalItemManager digitalItemManager;
    protected ItemStoreApi itemStore;
    protected DownloadManager itemCache;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three fields stay null until this onCreate runs, so subclasses may use them only
        // after calling super.onCreate.
        this.digitalItemManager = DigitalItemManager.getInstance();
        this.itemStore = digitalItemManager.getStore();
        this.itemCache = DigitalItemManager.getItemCache();
    }
}
