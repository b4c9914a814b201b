package com.kakao.group.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.kakao.group.manager2.TaskExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application the manifest names, created by Robolectric as a phone creates it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void aSecondCreateInTheSameProcessDisposesTheLeftoversAndRunsTasksAgain() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertSame(app, GlobalApplication.getInstance());
        final AtomicInteger ran = new AtomicInteger();
        TaskExecutor.submit(new TaskExecutor.NamedRunnable() {
            @Override
            public void run() {
                ran.incrementAndGet();
            }
        }).get(5, TimeUnit.SECONDS);
        assertEquals(1, ran.get());
    }
}
