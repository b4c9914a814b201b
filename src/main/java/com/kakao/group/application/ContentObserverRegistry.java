/*
 * Watches the external images media store, including descendant URIs, and on any change sets
 * loadPaused on the image, video and mixed gallery managers. Registration happens in the
 * constructor and reset undoes it, so each instance stands for one registration. GlobalApplication
 * creates it and resets it from its dispose.
 */
package com.kakao.group.application;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.manager.VideoGalleryManager;
import com.kakao.group.util.log.Logger;

public class ContentObserverRegistry implements Resettable {

  private final ContentObserver observer;
  private final ContentResolver resolver;

  ContentObserverRegistry(ContentResolver resolver) {
    this.resolver = resolver;

    Logger.debug("Register Observers");
    // new Handler() binds to the constructing thread's looper, so callbacks arrive on that thread
    // and the constructor must run on a thread that has one.
    observer = new ContentObserver(new Handler()) {

      @Override
      public boolean deliverSelfNotifications() {
        // Also delivers changes this app itself makes to the media store.
        return true;
      }

      @Override
      public void onChange(boolean selfChange, Uri uri) {
        ImageGalleryManager.getInstance().loadPaused = true;
        VideoGalleryManager.getInstance().loadPaused = true;
        MixedGalleryManager.getInstance().loadPaused = true;
      }

      @Override
      public void onChange(boolean selfChange) {
        ImageGalleryManager.getInstance().loadPaused = true;
        VideoGalleryManager.getInstance().loadPaused = true;
        MixedGalleryManager.getInstance().loadPaused = true;
      }
    };

    // The true argument also matches changes to any URI below the images content URI.
    resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
  }

  @Override
  public final void reset() {
    Logger.debug("unRegister Observers");
    resolver.unregisterContentObserver(observer);
  }
}
