/*
 * Builds and holds the app's object graph with Dagger providers. initialize wires every provider
 * once, when the component is built, and each getter then asks its provider for the object. The
 * network side comes first: config manager, carriage processor and filter, service client, sleep
 * manager, wake-up checker and message processor, all feeding the LocoAgent. The chat managers
 * come next and take the agent and processors, then the image uploader and the ChatRoomActivity
 * injector. The ChatGroupMapper is a plain field outside the graph, and dispose() only empties its
 * map.
 */
package com.kakao.group.application;

import com.kakao.group.chat.managers.ChatInitialisationManager;
import com.kakao.group.chat.managers.ChatInitialisationManagerFactory;
import com.kakao.group.chat.managers.ChatLogTransportingManager;
import com.kakao.group.chat.managers.ChatLogTransportingManagerFactory;
import com.kakao.group.chat.managers.ChatLogTypeRevisionManager;
import com.kakao.group.chat.managers.ChatLogTypeRevisionManagerFactory;
import com.kakao.group.chat.managers.ChatRoomEntranceManager;
import com.kakao.group.chat.managers.ChatRoomEntranceManagerFactory;
import com.kakao.group.chat.managers.ChatRoomListManager;
import com.kakao.group.chat.managers.ChatRoomListManagerFactory;
import com.kakao.group.chat.ui.activity.ChatRoomActivity;
import com.kakao.group.chat.ui.activity.ChatRoomActivity_MembersInjector;
import com.kakao.group.chat.ui.util.ChatImageUploader;
import com.kakao.group.chat.ui.util.ChatImageUploaderFactory;
import com.kakao.loco.CarriageProcessorFactory;
import com.kakao.loco.LocoClientFactory;
import com.kakao.loco.LocoModule;
import com.kakao.loco.WakeUpPolicyFactory;
import com.kakao.loco.agent.LocoAgent;
import com.kakao.loco.agent.LocoAgentFactory;
import com.kakao.loco.agent.LocoAgentMsgProcessor;
import com.kakao.loco.agent.LocoAgentMsgProcessorFactory;
import com.kakao.loco.agent.LocoAgentSleepManager;
import com.kakao.loco.agent.LocoAgentSleepManagerFactory;
import com.kakao.loco.agent.LocoAgentWakeUpFrequencyChecker;
import com.kakao.loco.agent.LocoAgentWakeUpFrequencyCheckerFactory;
import com.kakao.loco.net.config.LocoNetConfigManager;
import com.kakao.loco.net.config.LocoNetConfigManagerFactory;
import com.kakao.loco.services.ServiceClient;
import com.kakao.loco.services.carriage.CarriageFilter;
import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.CarriageMsgProcessorFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    /**
     * Each field holds a Provider whose get() yields the object. Providers wrapped with
     * DoubleCheck.provider build their object on the first get() and return that same object for
     * the life of this component.
     */
    private Provider<LocoNetConfigManager> netConfigManagerProvider;
    private Provider<CarriageMsgProcessor> carriageMsgProcessorProvider;
    private Provider<CarriageFilter> carriageServiceProvider;
    private Provider<ServiceClient> locoServiceProvider;
    private Provider<LocoAgentSleepManager> sleepManagerProvider;
    private Provider<LocoAgentWakeUpFrequencyChecker.WakeUpPolicy> wakeUpConfigProvider;
    private Provider<LocoAgentWakeUpFrequencyChecker> wakeUpFrequencyCheckerProvider;
    private Provider<LocoAgentMsgProcessor> msgProcessorProvider;
    private Provider<LocoAgent> locoAgentProvider;
    private Provider<ChatInitialisationManager> chatInitialisationProvider;
    private Provider<ChatRoomListManager> chatRoomListProvider;
    private Provider<ChatRoomEntranceManager> chatRoomEntranceProvider;
    private Provider<ChatLogTransportingManager> chatLogTransportingProvider;
    private Provider<ChatLogTypeRevisionManager> chatLogTypeRevisionProvider;
    private Provider<ChatImageUploader> chatImageUploaderProvider;
    private MembersInjector<ChatRoomActivity> chatRoomActivityInjector;

    /**
     * The constructor is private, so instances come only from the Builder. The assert runs only
     * when the JVM has assertions enabled.
     */
    private AppComponentImpl(Builder builder) {
        assert builder != null;
        this.initialize(builder);
    }

    /**
     * Builds with a Builder whose locoModule is unset, so build() supplies a default LocoModule.
     */
    public static AppComponent create() {
        return new Builder().build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.netConfigManagerProvider = DoubleCheck.provider(LocoNetConfigManagerFactory.getFactory());

        // The noOp MembersInjector adds no field injection after construction. The same kind of
        // injector is used for the message processor and two of the managers.
        this.carriageMsgProcessorProvider = DoubleCheck.provider(CarriageMsgProcessorFactory.create(MembersInjectors.<CarriageMsgProcessor>noOp()));

        // This provider is not wrapped in DoubleCheck, so no caching is added here and each get()
        // goes to the factory with the module. The same holds for the service client, wake-up
        // policy and frequency checker providers.
        this.carriageServiceProvider = CarriageProcessorFactory.create(builder.locoModule);

        this.locoServiceProvider = LocoClientFactory.create(builder.locoModule, this.carriageMsgProcessorProvider, this.carriageServiceProvider);

        this.sleepManagerProvider = DoubleCheck.provider(LocoAgentSleepManagerFactory.create());

        this.wakeUpConfigProvider = WakeUpPolicyFactory.create(builder.locoModule);

        this.wakeUpFrequencyCheckerProvider = LocoAgentWakeUpFrequencyCheckerFactory.create(this.wakeUpConfigProvider);

        this.msgProcessorProvider = DoubleCheck.provider(LocoAgentMsgProcessorFactory.create(MembersInjectors.<LocoAgentMsgProcessor>noOp()));

        // The field values are read at this point, so all five providers passed here must already
        // be assigned above. Moving this line higher would pass null for any provider not yet set.
        this.locoAgentProvider = DoubleCheck.provider(LocoAgentFactory.create(this.netConfigManagerProvider,
                this.locoServiceProvider, this.sleepManagerProvider, this.wakeUpFrequencyCheckerProvider, this.msgProcessorProvider));

        this.chatInitialisationProvider = DoubleCheck.provider(ChatInitialisationManagerFactory.create(MembersInjectors.<ChatInitialisationManager>noOp(),
                this.locoAgentProvider, this.carriageMsgProcessorProvider, this.msgProcessorProvider));

        this.chatRoomListProvider = DoubleCheck.provider(ChatRoomListManagerFactory.create(this.locoAgentProvider, this.carriageMsgProcessorProvider));

        this.chatRoomEntranceProvider = DoubleCheck.provider(ChatRoomEntranceManagerFactory.create(this.locoAgentProvider, this.msgProcessorProvider));

        // This takes chatRoomEntranceProvider, so that provider must be assigned first. The image
        // uploader below depends on this provider in the same way.
        this.chatLogTransportingProvider = DoubleCheck.provider(ChatLogTransportingManagerFactory.create(MembersInjectors.<ChatLogTransportingManager>noOp(),
                this.locoAgentProvider, this.carriageMsgProcessorProvider, this.chatRoomEntranceProvider));

        this.chatLogTypeRevisionProvider = DoubleCheck.provider(ChatLogTypeRevisionManagerFactory.create(this.carriageMsgProcessorProvider));

        this.chatImageUploaderProvider = DoubleCheck.provider(ChatImageUploaderFactory.create(this.chatLogTransportingProvider));

        // The injector captures six providers. Injecting an activity pulls the cached agent and
        // manager instances from them.
        this.chatRoomActivityInjector = ChatRoomActivity_MembersInjector.create(this.locoAgentProvider,
                this.chatInitialisationProvider, this.chatRoomListProvider,
                this.chatRoomEntranceProvider, this.chatLogTransportingProvider, this.chatImageUploaderProvider);
    }

    /**
     * An instance field initializer runs before the constructor body, so the mapper already exists
     * when initialize runs.
     */
    private final ChatGroupMapper chatGroupMapper = new ChatGroupMapper();

    @Override
    public final ChatGroupMapper getChatGroupMapper() {
        return this.chatGroupMapper;
    }

    @Override
    public final ChatGroupMapper chatRoomRepository() {
        // Returns the same mapper object as getChatGroupMapper().
        return this.chatGroupMapper;
    }

    @Override
    public final CarriageMsgProcessor getCarriageMsgProcessor() {
        // Returns the single cached processor each time, so every caller shares its state.
        return this.carriageMsgProcessorProvider.get();
    }

    @Override
    public final void dispose() {
        // Empties only the chat-to-group map. The providers keep the objects they have already
        // built.
        this.chatGroupMapper.groupIdByChatId.clear();
    }

    @Override
    public final LocoAgent getLocoAgent() {
        // The first call builds the agent and, through its factory, any of its providers' objects
        // not built yet.
        return this.locoAgentProvider.get();
    }

    @Override
    public final LocoNetConfigManager getNetConfigManager() {
        return this.netConfigManagerProvider.get();
    }

    @Override
    public final ChatInitialisationManager initialisationManager() {
        return this.chatInitialisationProvider.get();
    }

    @Override
    public final ChatRoomListManager roomListManager() {
        return this.chatRoomListProvider.get();
    }

    @Override
    public final ChatRoomEntranceManager roomEntranceManager() {
        return this.chatRoomEntranceProvider.get();
    }

    @Override
    public final ChatLogTransportingManager logTransportingManager() {
        return this.chatLogTransportingProvider.get();
    }

    @Override
    public final ChatLogTypeRevisionManager logTypeRevisionManager() {
        return this.chatLogTypeRevisionProvider.get();
    }

    @Override
    public final ChatImageUploader imageUploader() {
        return this.chatImageUploaderProvider.get();
    }

    @Override
    public final void inject(ChatRoomActivity chatRoomActivity) {
        this.chatRoomActivityInjector.injectMembers(chatRoomActivity);
    }

    @SuppressWarnings("PublicInnerClass")
    public static final class Builder {

        /**
         * The field is package-private, so code in this package can set a module before build().
         */
        LocoModule locoModule;

        private Builder() {
        }

        public final AppComponent build() {
            // With no module set, a new default LocoModule is used.
            if (this.locoModule == null) {
                this.locoModule = new LocoModule();
            }
            return new AppComponentImpl(this);
        }
    }
}
