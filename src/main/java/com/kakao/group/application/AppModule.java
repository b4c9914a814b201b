/*
 * A Dagger module that adds no bindings of its own and only pulls in the chat module's bindings.
 */
package com.kakao.group.application;

import com.kakao.group.chat.ChatModule;

@dagger.Module(includes = {
    ChatModule.class
})
public class AppModule {

}
