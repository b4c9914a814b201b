/*
 * Wraps one chat log push response in a Runnable so that PushManager can hand it to the LOCO
 * message executor. When the executor calls run, the response goes to the carriage message
 * processor as a MSG command.
 */
package com.kakao.group.push.gcm;

import com.kakao.loco.services.carriage.CarriageMsgProcessor;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.ChatLogPushes;

final class CarriageSendTask implements Runnable {

    private final CarriageMsgProcessor processor;
    private final ChatLogPushes.ChatLogPushResponse message;

    private CarriageSendTask(CarriageMsgProcessor processor, ChatLogPushes.ChatLogPushResponse message) {
        this.processor = processor;
        this.message = message;
    }

    /**
     * Static factory and the only way to build a task, since the constructor is private.
     */
    public static Runnable create(CarriageMsgProcessor processor, ChatLogPushes.ChatLogPushResponse message) {
        return new CarriageSendTask(processor, message);
    }

    @Override
    public final void run() {
        processor.dispatch(-1, CarriageCommand.MSG, message);
    }
}
