package com.kakao.group.ui.layout;

import com.kakao.group.model.ActivityModel;

import java.util.concurrent.TimeUnit;

final class PungTimerScheduler implements f.c.b_2 {
    private final ActivityListLayout owner;

    @Override
    public final void a(Object object) {
        ActivityListLayout layout = this.owner;
        ActivityModel activity = (ActivityModel) object;
        f.b_2 item = f.b_2.a(activity);

        // extra seconds past the remaining pung time
        long hack = 2L;
        // Example: 40 seconds remaining gives a delay of 42, passed with TimeUnit.SECONDS. The
        // result replaces the owner's pungSubscription.
        long delay = activity.getRemainingPungTime() + hack;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        f.e_2 schedulers = f.h.a_2.a();
        f.d.a.k delayItem = new f.d.a.k(delay, timeUnit, schedulers);

        item = item.a(delayItem);
        item = item.a(f.a.b.a_2.a());
        layout.pungSubscription = item.a(new ActivityRemoveAndPostConsumer(layout));
    }

    PungTimerScheduler(ActivityListLayout owner) {
        this.owner = owner;
    }
}
