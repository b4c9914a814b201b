/*
 * Receives one typed ApiResponse per ItemStoreApi request, for success and errors alike.
 */
package com.kakao.itemstore;

public interface ResultCallback<E> {
  void onResult(ApiResponse<E> result);
}
