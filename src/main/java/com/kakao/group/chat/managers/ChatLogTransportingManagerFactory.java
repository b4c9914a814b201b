/*
 * Supplies ChatLogTransportingManager instances to Dagger. Each get() constructs a new manager and
 * passes it the LocoAgent as a DoubleCheck lazy wrapper, which resolves the provider on first
 * access. The carriage message processor and the ChatRoomEntranceManager are taken from their
 * providers right away. The members injector then fills in the remaining injected members on that
 * instance before it is returned. The factory can only be obtained through create.
 */
package com.kakao.group.chat.managers;

import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChatLogTransportingManagerFactory
    implements Factory<ChatLogTransportingManager> {
  private final MembersInjector<ChatLogTransportingManager> membersInjector;
  private final Provider<LocoAgent> locoAgentProvider;
  private final Provider<CarriageMsgProcessor> carriageMsgProcessorProvider;
  private final Provider<ChatRoomEntranceManager> chatRoomEntranceManagerProvider;

  private ChatLogTransportingManagerFactory(
      MembersInjector<ChatLogTransportingManager> membersInjector,
      Provider<LocoAgent> locoAgentProvider,
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider,
      Provider<ChatRoomEntranceManager> chatRoomEntranceManagerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert locoAgentProvider != null;
    this.locoAgentProvider = locoAgentProvider;
    assert carriageMsgProcessorProvider != null;
    this.carriageMsgProcessorProvider = carriageMsgProcessorProvider;
    assert chatRoomEntranceManagerProvider != null;
    this.chatRoomEntranceManagerProvider = chatRoomEntranceManagerProvider;
  }

  @Override
  public final ChatLogTransportingManager get() {
    // Construction has to come first because the members injector works on an existing object. The
    // cast only narrows the value that injectMembers hands back.
    return (ChatLogTransportingManager)
        MembersInjectors.injectMembers(
            membersInjector,
            new ChatLogTransportingManager(
                DoubleCheck.lazy(locoAgentProvider),
                carriageMsgProcessorProvider.get(),
                chatRoomEntranceManagerProvider.get()));
  }

  /**
   * Stores the four providers without calling them, so no dependency is created until get() runs.
   */
  public static Factory<ChatLogTransportingManager> create(
      MembersInjector<ChatLogTransportingManager> membersInjector,
      Provider<LocoAgent> locoAgentProvider,
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider,
      Provider<ChatRoomEntranceManager> chatRoomEntranceManagerProvider) {
    return new ChatLogTransportingManagerFactory(
        membersInjector, locoAgentProvider, carriageMsgProcessorProvider,
        chatRoomEntranceManagerProvider);
  }
}
