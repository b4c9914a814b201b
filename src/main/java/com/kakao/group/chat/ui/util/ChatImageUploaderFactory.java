/*
 * Dagger factory for ChatImageUploader. Each get takes a ChatLogTransportingManager from the
 * provider and builds the uploader with it. Factories can only be obtained through create, because
 * the constructor is private.
 */
package com.kakao.group.chat.ui.util;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatImageUploaderFactory implements Factory<com.kakao.group.chat.ui.util.ChatImageUploader> {
  private final Provider<com.kakao.group.chat.managers.ChatLogTransportingManager> provider;

  @Override
  public final com.kakao.group.chat.ui.util.ChatImageUploader get() {
    // Each call builds a new instance; this factory does no caching.
    return new ChatImageUploader(provider.get());
  }

  private ChatImageUploaderFactory(Provider<com.kakao.group.chat.managers.ChatLogTransportingManager> provider) {  
    // The assert only checks the provider when assertions are enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static Factory<com.kakao.group.chat.ui.util.ChatImageUploader> create(Provider<com.kakao.group.chat.managers.ChatLogTransportingManager> provider) {
    return new ChatImageUploaderFactory(provider);
  }
}
