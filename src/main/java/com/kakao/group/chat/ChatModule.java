/*
 * Dagger module adding no bindings itself; it only includes LocoModule.
 */
package com.kakao.group.chat;

import com.kakao.loco.LocoModule;

import dagger.Module;

@Module(includes = { LocoModule.class })
public class ChatModule {
}
