package com.kakao.group.application;

import com.kakao.group.chat.ChatComponent;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope makes scoped bindings from AppModule resolve to one instance per component.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent extends ChatComponent {

}
