package com.nortevia.client.util;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.nortevia.client.teacherPro.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * A crash on a worker thread goes through the JVM's default handler (the crash reporter, then the app's
     * CrashHandler). The process end is Process.killProcess, which Robolectric's ShadowProcess records instead
     * of doing; the restart is the alarm the app leaves with the system.
     */
    @Test
    public void uncaughtExceptionSchedulesLauncherRestartAndEndsProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records kills per process, so this is the precondition that nothing has
        // killed it yet.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        long start = System.currentTimeMillis();
        // A fresh thread name: the crash reporter treats a second crash on the same thread name as a loop.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "crash-" + System.nanoTime());
        worker.start();
        // The handlers run on the worker before it ends; the timeout keeps a hung handler from
        // blocking the test forever.
        worker.join(20000);

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The restart is due at once: after the test began and no later than half a second from
        // now.
        assertTrue(alarm.triggerAtTime > start && alarm.triggerAtTime <= System.currentTimeMillis() + 500);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masked, so other flags on the restart intent do not fail the test.
        assertEquals(flags, restart.getFlags() & flags);
        // The alarm's PendingIntent must start an activity, not send a broadcast.
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
    }
}
