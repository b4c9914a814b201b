/*
 * Supplies ChatRoomEntranceManager instances to Dagger from a LocoAgent provider and a
 * LocoAgentMsgProcessor provider, with no members injection step.
 */
package com.kakao.group.chat.managers;

import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.agent.LocoAgentMsgProcessor;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRoomEntranceManagerFactory implements Factory<ChatRoomEntranceManager> {
  private final Provider<LocoAgent> locoAgentProvider;
  private final Provider<LocoAgentMsgProcessor> locoAgentMsgProcessorProvider;

  private ChatRoomEntranceManagerFactory(
      Provider<LocoAgent> locoAgentProvider,
      Provider<LocoAgentMsgProcessor> locoAgentMsgProcessorProvider) {
    assert locoAgentProvider != null;
    this.locoAgentProvider = locoAgentProvider;
    assert locoAgentMsgProcessorProvider != null;
    this.locoAgentMsgProcessorProvider = locoAgentMsgProcessorProvider;
  }

  @Override
  public final ChatRoomEntranceManager get() {
    // DoubleCheck.lazy wraps the LocoAgent, so the agent is not requested until the manager first
    // asks for it, and later requests return that same instance. The message processor, by
    // contrast, is obtained immediately.
    return new ChatRoomEntranceManager(
        DoubleCheck.lazy(locoAgentProvider), locoAgentMsgProcessorProvider.get());
  }

  public static Factory<ChatRoomEntranceManager> create(
      Provider<LocoAgent> locoAgentProvider,
      Provider<LocoAgentMsgProcessor> locoAgentMsgProcessorProvider) {
    return new ChatRoomEntranceManagerFactory(locoAgentProvider, locoAgentMsgProcessorProvider);
  }
}
