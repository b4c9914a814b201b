/*
 * Supplies ChatRoomListManager instances to Dagger. Each one gets a lazily resolved LocoAgent and
 * the carriage message processor, and no members injection follows.
 */
package com.kakao.group.chat.managers;

import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRoomListManagerFactory implements Factory<ChatRoomListManager> {
  private final Provider<LocoAgent> locoAgentProvider;
  private final Provider<CarriageMsgProcessor> carriageMsgProcessorProvider;

  private ChatRoomListManagerFactory(
      Provider<LocoAgent> locoAgentProvider,
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider) {
    assert locoAgentProvider != null;
    this.locoAgentProvider = locoAgentProvider;
    assert carriageMsgProcessorProvider != null;
    this.carriageMsgProcessorProvider = carriageMsgProcessorProvider;
  }

  @Override
  public final ChatRoomListManager get() {
    // A lazy wrapper is built on each get(), so within one manager the LocoAgent provider is
    // called at most once, on first use.
    return new ChatRoomListManager(
        DoubleCheck.lazy(locoAgentProvider), carriageMsgProcessorProvider.get());
  }

  /**
   * Keeps both providers unresolved, so nothing is created until get() is called.
   */
  public static Factory<ChatRoomListManager> create(
      Provider<LocoAgent> locoAgentProvider,
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider) {
    return new ChatRoomListManagerFactory(locoAgentProvider, carriageMsgProcessorProvider);
  }
}
