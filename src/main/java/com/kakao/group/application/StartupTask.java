package com.kakao.group.application;

final class StartupTask implements Runnable {

    private final GlobalApplication application;

    private StartupTask(GlobalApplication application) {
        this.application = application;
    }

    public static Runnable create(GlobalApplication application) {
        return new StartupTask(application);
    }

    // instantiates the chat managers up front
    @Override
    public void run() {
        // The return values are discarded. The calls force the shared managers, and the LocoAgent
        // they depend on, to be built now.
        GlobalApplication application = this.application;
        application.appComponent.roomListManager();
        application.appComponent.roomEntranceManager();
        application.appComponent.logTransportingManager();
        application.appComponent.logTypeRevisionManager();
        // Built last: it sends the login once the carriage connects, so the managers that store
        // the login's answer (the rooms of LOGINLIST) are listening by then.
        application.appComponent.initialisationManager();
    }
}
