/*
 * Supplies ChatInitialisationManager instances to Dagger. Each get() builds a new manager from its
 * three dependencies and then runs the members injector on it, so field and method injection
 * happen after the constructor has finished. The LocoAgent is passed as a DoubleCheck lazy
 * wrapper, which calls its provider on first use and caches that instance. Both message processors
 * are fetched from their providers at construction time. Callers obtain the factory through
 * create, as the constructor is private.
 */
package com.kakao.group.chat.managers;

import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.agent.LocoAgentMsgProcessor;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChatInitialisationManagerFactory implements Factory<ChatInitialisationManager> {
  private final MembersInjector<ChatInitialisationManager> membersInjector;
  private final Provider<LocoAgent> locoAgentProvider;
  private final Provider<CarriageMsgProcessor> carriageMsgProcessorProvider;
  private final Provider<LocoAgentMsgProcessor> locoAgentMsgProcessorProvider;

  private ChatInitialisationManagerFactory(
      MembersInjector<ChatInitialisationManager> membersInjector,
      Provider<LocoAgent> locoAgentProvider,
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider,
      Provider<LocoAgentMsgProcessor> locoAgentMsgProcessorProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored, and the failure shows up later, when get() uses it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert locoAgentProvider != null;
    this.locoAgentProvider = locoAgentProvider;
    assert carriageMsgProcessorProvider != null;
    this.carriageMsgProcessorProvider = carriageMsgProcessorProvider;
    assert locoAgentMsgProcessorProvider != null;
    this.locoAgentMsgProcessorProvider = locoAgentMsgProcessorProvider;
  }

  @Override
  public final ChatInitialisationManager get() {
    return (ChatInitialisationManager)
        MembersInjectors.injectMembers(
            membersInjector,
            new ChatInitialisationManager(
                DoubleCheck.lazy(locoAgentProvider),
                carriageMsgProcessorProvider.get(),
                locoAgentMsgProcessorProvider.get()));
  }

  public static Factory<ChatInitialisationManager> create(
      MembersInjector<ChatInitialisationManager> membersInjector,
      Provider<LocoAgent> locoAgentProvider,
      Provider<CarriageMsgProcessor> carriageMsgProcessorProvider,
      Provider<LocoAgentMsgProcessor> locoAgentMsgProcessorProvider) {
    return new ChatInitialisationManagerFactory(
        membersInjector, locoAgentProvider, carriageMsgProcessorProvider,
        locoAgentMsgProcessorProvider);
  }
}
