/*
 * Each name is resolved through AppEventDispatcher.getCacheFile, so it follows the same
 * mounted-or-private location rule. Paths that don't exist are skipped. A failed delete is logged
 * and does not stop the remaining names.
 */
package com.kakao.group.application;

import com.kakao.group.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

// Deletes the named cache files on a background thread.
public class CacheFileCleaner extends Thread {
  final AppEventDispatcher dispatcher;
  final ArrayList<String> cacheFileNameList;

  public CacheFileCleaner(AppEventDispatcher appEventDispatcher, ArrayList<String> cacheFileNames) {
    super();

    dispatcher = appEventDispatcher;
    cacheFileNameList = cacheFileNames;
  }

  @Override
  public void run() {
    for (String cacheFileName : cacheFileNameList) {
      File cacheFile = AppEventDispatcher.getCacheFile(cacheFileName);
      if (cacheFile.exists()) {
        try {
          // deleteDirectory removes the folder together with its contents.
          org.apache.commons.io.FileUtils.deleteDirectory(cacheFile);
        } catch (IOException e) {
          Logger.info(e);
        }
      }
    }
  }
}
