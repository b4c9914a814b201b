/*
 * Kills this process when a broadcast carries a creation time later than this application's start
 * time, stopping the LocoAgent first.
 */
package com.kakao.group.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kakao.group.application.GlobalApplication;
import com.kakao.loco.agent.LocoAgent;

public class ProcessKillReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and is ignored. For example, a value of 2000 against a
        // startTime of 1000 kills the process, while 500 does not.
        long otherCreatedAt = intent.getLongExtra("creation_time", 0);
        if (otherCreatedAt != 0 && otherCreatedAt > GlobalApplication.getInstance().startTime) {
            LocoAgent locoAgent = GlobalApplication.getInstance().appComponent.getLocoAgent();
            locoAgent.paused = true;
            locoAgent.stop();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
