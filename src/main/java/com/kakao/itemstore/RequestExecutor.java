/*
 * Runs an ItemStoreRequest and reports through ApiCallback, returning a Future; ModeIds holds the
 * sync and async mode flags.
 */
package com.kakao.itemstore;

import java.util.concurrent.Future;

public interface RequestExecutor {
  @SuppressWarnings("unused")
  final class ModeIds {
    public static final int SYNC = 0x1;
    public static final int ASYNC = 0x2;
    private static final int[] VALUES = { SYNC, ASYNC };

    protected ModeIds() { }
  }

  Future<?> execute(ItemStoreRequest request, ApiCallback callback);

}
