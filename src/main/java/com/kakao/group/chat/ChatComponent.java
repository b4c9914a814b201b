/*
 * Dagger component with singleton scope, built from ChatModule, that injects ChatRoomActivity and
 * hands out the chat managers and the image uploader. Because it extends LocoComponent it also
 * exposes every provision that interface declares, and Dagger generates the implementation at
 * compile time.
 */
package com.kakao.group.chat;

import com.kakao.group.chat.managers.ChatInitialisationManager;
import com.kakao.group.chat.managers.ChatLogTransportingManager;
import com.kakao.group.chat.managers.ChatLogTypeRevisionManager;
import com.kakao.group.chat.managers.ChatRoomEntranceManager;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.chat.ui.util.ChatImageUploader;
import com.kakao.loco.LocoComponent;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = { ChatModule.class })
@Singleton
public interface ChatComponent extends LocoComponent {
    void inject(ChatRoomActivity chatRoomActivity);

    ChatInitialisationManager initialisationManager();

    ChatRoomListManager roomListManager();

    ChatRoomEntranceManager roomEntranceManager();

    ChatLogTransportingManager logTransportingManager();

    ChatLogTypeRevisionManager logTypeRevisionManager();

    ChatImageUploader imageUploader();
}
