/*
 * Receives the activity with the least remaining pung time and schedules a single delayed emission
 * of it: the wait runs on the computation scheduler and delivery to an
 * ActivityRemoveAndPostConsumer happens on the Android main thread. The subscription replaces the
 * owner's pungSubscription, so the next subscribePungTimers call cancels it.
 */
package com.kakao.group.ui.layout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.kakao.group.model.ActivityModel;

import java.util.concurrent.TimeUnit;

final class PungTimerScheduler implements Action1 {
    private final ActivityListLayout owner;

    @Override
    public final void call(Object object) {
        ActivityModel activity = (ActivityModel) object;
        Observable item = Observable.just(activity);

        // extra seconds past the remaining pung time
        long hack = 2L;
        // Remaining time is taken as seconds: with 58 remaining the delay is 60 seconds, two
        // seconds past the expiry.
        long delay = activity.getRemainingPungTime() + hack;

        item = item.delay(delay, TimeUnit.SECONDS, Schedulers.computation());
        item = item.observeOn(AndroidSchedulers.mainThread());
        owner.pungSubscription = item.subscribe(new ActivityRemoveAndPostConsumer(owner));
    }

    PungTimerScheduler(ActivityListLayout owner) {
        this.owner = owner;
    }
}
