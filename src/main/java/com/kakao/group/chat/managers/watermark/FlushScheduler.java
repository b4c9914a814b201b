/*
 * Fired once the batching delay for read updates ends, and hands the real flush to the message
 * executor as a FlushJob.
 */
package com.kakao.group.chat.managers.watermark;

import com.kakao.loco.LocoExecutors;

class FlushScheduler implements Runnable
{
    final WatermarkManager manager;

    FlushScheduler(WatermarkManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        LocoExecutors.getMsgExecutor().execute(new FlushJob(this));
    }
}
