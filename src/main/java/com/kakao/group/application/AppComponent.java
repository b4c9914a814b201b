package com.kakao.group.application;

import com.kakao.group.chat.ChatComponent;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope makes scoped bindings from AppModule resolve to one instance per component.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent extends ChatComponent {

    ChatGroupMapper getChatGroupMapper();

    ChatGroupMapper chatRoomRepository();

    CarriageMsgProcessor getCarriageMsgProcessor();

    /** Drops what the component learned at run time (the rooms' groups). */
    void dispose();
}
