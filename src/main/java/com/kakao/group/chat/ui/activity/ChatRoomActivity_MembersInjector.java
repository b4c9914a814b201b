/*
 * Fills the injectable fields of a ChatRoomActivity from six javax.inject Providers, as a Dagger
 * MembersInjector. create stores the providers once, and each injectMembers call asks every
 * provider for a value and writes it straight into the activity. Those fields cannot be private,
 * because this class assigns them directly from the same package.
 */
package com.kakao.group.chat.ui.activity;

import com.kakao.group.chat.managers.ChatInitialisationManager;
import com.kakao.group.chat.managers.ChatLogTransportingManager;
import com.kakao.group.chat.managers.ChatRoomEntranceManager;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.chat.ui.util.ChatImageUploader;
import com.kakao.loco.agent.LocoAgent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatRoomActivity_MembersInjector implements MembersInjector<ChatRoomActivity> {
  private final Provider<LocoAgent> locoAgentProvider;

  private final Provider<ChatInitialisationManager> chatInitialisationManagerProvider;

  private final Provider<ChatRoomListManager> chatRoomListManagerProvider;

  private final Provider<ChatRoomEntranceManager> chatRoomEntranceManagerProvider;

  private final Provider<ChatLogTransportingManager> chatLogTransportingManagerProvider;

  private final Provider<ChatImageUploader> chatImageUploaderProvider;

  private ChatRoomActivity_MembersInjector(
      Provider<LocoAgent> locoAgentProvider,
      Provider<ChatInitialisationManager> chatInitialisationManagerProvider,
      Provider<ChatRoomListManager> chatRoomListManagerProvider,
      Provider<ChatRoomEntranceManager> chatRoomEntranceManagerProvider,
      Provider<ChatLogTransportingManager> chatLogTransportingManagerProvider,
      Provider<ChatImageUploader> chatImageUploaderProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // anyway and surfaces as a NullPointerException at its get call in injectMembers.
    assert locoAgentProvider != null;
    this.locoAgentProvider = locoAgentProvider;
    assert chatInitialisationManagerProvider != null;
    this.chatInitialisationManagerProvider = chatInitialisationManagerProvider;
    assert chatRoomListManagerProvider != null;
    this.chatRoomListManagerProvider = chatRoomListManagerProvider;
    assert chatRoomEntranceManagerProvider != null;
    this.chatRoomEntranceManagerProvider = chatRoomEntranceManagerProvider;
    assert chatLogTransportingManagerProvider != null;
    this.chatLogTransportingManagerProvider = chatLogTransportingManagerProvider;
    assert chatImageUploaderProvider != null;
    this.chatImageUploaderProvider = chatImageUploaderProvider;
  }

  /**
   * Static factory and the only way to get an instance, since the constructor is private.
   */
  public static MembersInjector<ChatRoomActivity> create(
      Provider<LocoAgent> locoAgentProvider,
      Provider<ChatInitialisationManager> chatInitialisationManagerProvider,
      Provider<ChatRoomListManager> chatRoomListManagerProvider,
      Provider<ChatRoomEntranceManager> chatRoomEntranceManagerProvider,
      Provider<ChatLogTransportingManager> chatLogTransportingManagerProvider,
      Provider<ChatImageUploader> chatImageUploaderProvider) {
    return new ChatRoomActivity_MembersInjector(
        locoAgentProvider,
        chatInitialisationManagerProvider,
        chatRoomListManagerProvider,
        chatRoomEntranceManagerProvider,
        chatLogTransportingManagerProvider,
        chatImageUploaderProvider);
  }

  @Override
  public final void injectMembers(ChatRoomActivity instance) {
    // The explicit check fails fast with a clear message instead of failing at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per call, in field order. Whether a call yields a new object
    // or a shared one is decided by the provider, not here.
    instance.locoAgent = locoAgentProvider.get();
    instance.chatInitialisationManager = chatInitialisationManagerProvider.get();
    instance.chatRoomListManager = chatRoomListManagerProvider.get();
    instance.chatRoomEntranceManager = chatRoomEntranceManagerProvider.get();
    instance.chatLogTransportingManager = chatLogTransportingManagerProvider.get();
    instance.chatImageUploader = chatImageUploaderProvider.get();
  }
}
