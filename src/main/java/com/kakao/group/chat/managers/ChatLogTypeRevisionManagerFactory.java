/*
 * Supplies ChatLogTypeRevisionManager instances to Dagger, building each one from the carriage
 * message processor with no members injection.
 */
package com.kakao.group.chat.managers;

import com.kakao.loco.services.carriage.CarriageMsgProcessor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatLogTypeRevisionManagerFactory
    implements Factory<ChatLogTypeRevisionManager> {
  private final Provider<CarriageMsgProcessor> carriageMsgProcessorProvider;

  private ChatLogTypeRevisionManagerFactory(
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider) {
    assert carriageMsgProcessorProvider != null;
    this.carriageMsgProcessorProvider = carriageMsgProcessorProvider;
  }

  @Override
  public final ChatLogTypeRevisionManager get() {
    // Every call creates a new manager and asks the provider for the processor again. Whether that
    // yields a shared processor depends on the provider.
    return new ChatLogTypeRevisionManager(carriageMsgProcessorProvider.get());
  }

  public static Factory<ChatLogTypeRevisionManager> create(
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider) {
    return new ChatLogTypeRevisionManagerFactory(carriageMsgProcessorProvider);
  }
}
