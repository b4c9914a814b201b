/*
 * Runs on the message executor and makes the scheduler's manager apply its queued read watermarks.
 */
package com.kakao.group.chat.managers.watermark;

class FlushJob implements Runnable
{
    final FlushScheduler scheduler;

    FlushJob(FlushScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public void run()
    {
        scheduler.manager.flushPending();
    }
}
