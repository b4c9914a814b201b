package com.kakao.group.ui.layout;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.kakao.group.model.ActivityModel;

import java.util.concurrent.TimeUnit;

final class PungTimerScheduler implements Action1 {
    private final ActivityListLayout owner;

    @Override
    public final void call(Object object) {
        ActivityListLayout layout = this.owner;
        ActivityModel activity = (ActivityModel) object;
        Observable item = Observable.just(activity);

        // extra seconds past the remaining pung time
        long hack = 2L;
        // Example: 40 seconds remaining gives a delay of 42, passed with TimeUnit.SECONDS. The
        // result replaces the owner's pungSubscription.
        long delay = activity.getRemainingPungTime() + hack;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Scheduler schedulers = Schedulers.computation();

        item = item.delay(delay, timeUnit, schedulers);
        item = item.observeOn(AndroidSchedulers.mainThread());
        layout.pungSubscription = item.subscribe(new ActivityRemoveAndPostConsumer(layout));
    }

    PungTimerScheduler(ActivityListLayout owner) {
        this.owner = owner;
    }
}
