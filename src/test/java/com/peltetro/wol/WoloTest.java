/*
 * Robolectric tests of the Wolo activity: SDK and chat start-up, lifecycle events posted to
 * platform event handlers, SDKDelegate exit callbacks, and local notifications scheduled through
 * NotificationReceiver. setUp sets the static platform instance back to null, creates a Wolo, and
 * waits for its first "MainActivity" log line. The notification test follows one NotifiVO through
 * AlarmManager, the "notifiVO" shared preferences and NotificationManager, and sends each alarm's
 * PendingIntent by hand.
 */
package com.peltetro.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garnetix.TestEnv;
import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.event.handler.EventHandler;
import com.peltetro.sdk.SDKDelegate;
import com.peltetro.sdkInterface.CallFunctionInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WoloTest {
    private ActivityController<Wolo> controller;

    @Before
    public void setUp() throws Exception {
        GarnetixApplication.garnetixPlatformInstance = null;
        TestEnv.startServer(1);
        controller = Robolectric.buildActivity(Wolo.class).create();
        // Only create() runs here; the later lifecycle steps are driven inside the test, after it
        // registers its handler.
        TestEnv.await(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void startsSdkAndChatAndPostsLifecycleEvents() throws Exception {
        assertEquals("GarnetixSDK Init Success.", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
        assertNotNull(Rongyun.getInstance());
        final List<Object> events = new ArrayList<Object>();
        GarnetixPlatform.getInstance().registerEventHandler(new EventHandler() {
            @Override
            public void onEvent(Object event) {
                events.add(event);
            }
        });
        // Of start, resume, pause and stop, only start and stop are expected to post events, in
        // that order.
        controller.start().resume().pause().stop();
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof ActivityStartEvent);
        assertTrue(events.get(1) instanceof ActivityStopEvent);
    }

    @Test
    public void exitCallsBackAndNamesTheSdk() {
        final List<String> results = new ArrayList<String>();
        CallFunctionInterface lua = new CallFunctionInterface() {
            @Override
            public void callBack(String result) {
                results.add(result);
            }
        };
        // A delegate made with new is enough for the exit calls and the SDK name; each of gameExit
        // and realgameExit is expected to answer "success" before returning.
        SDKDelegate delegate = new SDKDelegate();
        delegate.gameExit(lua);
        delegate.realgameExit(lua);
        assertEquals("[success, success]", results.toString());
        assertEquals("garnetix", delegate.getSDKName());
    }

    @Test
    public void localNotificationShowsUntilItsEndTime() throws Exception {
        Wolo wolo = controller.get();
        NotifiVO vo = new NotifiVO();
        vo.setId("daily");
        vo.setTitle("Energy full");
        vo.setMsg("Come back and play");
        // The first time is one second ahead and repeats daily, and the end time is one minute
        // ahead, so the first firing falls before the end and shows.
        vo.setNotificationTime(System.currentTimeMillis() + 1000);
        vo.setIntervalTime(AlarmManager.INTERVAL_DAY);
        vo.setEndTime(System.currentTimeMillis() + 60000);
        NotificationReceiver.addNotification(wolo, vo);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) wolo.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats at the given interval, and the NotifiVO is kept in shared preferences
        // under its id.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        SharedPreferences stored = wolo.getSharedPreferences("notifiVO", Context.MODE_PRIVATE);
        assertTrue(stored.contains("daily"));

        // Sending the PendingIntent directly does what the alarm would do when it goes off.
        alarm.operation.send();
        TestEnv.await(() -> !shadowOf(notifications(wolo)).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications(wolo)).getAllNotifications().get(0);
        assertEquals("Energy full", shadowOf(shown).getContentTitle().toString());
        assertEquals("Come back and play", shadowOf(shown).getContentText().toString());
        // Tapping the notification is expected to open Wolo, and its icon must resolve to a
        // drawable.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Wolo.class.getName(), opens.getComponent().getClassName());
        assertNotNull(wolo.getDrawable(shown.icon));

        // The NotifiVO is re-added with an end time in the past, and the notifications already
        // shown are cancelled, so the checks below see only what this firing does.
        vo.setEndTime(System.currentTimeMillis() - 1);
        NotificationReceiver.addNotification(wolo, vo);
        notifications(wolo).cancelAll();
        // the expired alarm is cancelled even when no game activity is alive
        Field gameContext = Cocos2dxActivity.class.getDeclaredField("sContext");
        gameContext.setAccessible(true);
        gameContext.set(null, null);
        // Firing the expired alarm is expected to drop the stored entry and every scheduled alarm,
        // and to show nothing.
        alarms.peekNextScheduledAlarm().operation.send();
        TestEnv.await(() -> !stored.contains("daily"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications(wolo)).getAllNotifications().isEmpty());

        // An id with no stored NotifiVO is expected to show nothing.
        new NotificationReceiver().onReceive(wolo, new Intent(NotificationReceiver.PushAction).putExtra("id", "unknown"));
        assertFalse(shadowOf(notifications(wolo)).getAllNotifications().size() > 0);

        // end time -1: one alarm at the notification time, and it shows
        vo.setEndTime(-1);
        NotificationReceiver.addNotification(wolo, vo);
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(vo.getNotificationTime(), alarm.getTriggerAtMs());
        alarm.operation.send();
        TestEnv.await(() -> !shadowOf(notifications(wolo)).getAllNotifications().isEmpty());
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
