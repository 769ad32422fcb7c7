/*
 * Tests GarnetixPlatform init and its services against the SdkServer that TestEnv starts. Init
 * reports a code through the callback, which stores it in initCode. A test either starts the
 * server offering version 1 so that init reports 0, offers version 2 to bring up the update
 * dialog, or leaves the server down to get the failure dialog. setUp clears the static platform
 * instance so every test starts from no platform, and tearDown stops any server.
 */
package com.garnetix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.garnetix.TestEnv;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.exevent.ActivityStopEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.network.ErrorReportRequest;
import com.garnetix.network.InstallReferrerRequest;
import com.garnetix.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GarnetixPlatformTest {
    /**
     * No init in these tests reports 99, so a test can assert that the callback was never called.
     */
    private final AtomicInteger initCode = new AtomicInteger(99);
    private final GarnetixPlatform.PlatformInitCompleteCallback callback = new GarnetixPlatform.PlatformInitCompleteCallback() {
        @Override
        public void onPlatformInitComplete(int code) {
            initCode.set(code);
        }
    };
    private Activity activity;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // The platform instance is a static field, so clearing it keeps one test's init from
        // carrying into the next.
        GarnetixApplication.garnetixPlatformInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /**
     * With the server offering newest version 1, init reports 0 and the await returns. Tests that
     * need a working platform call this first.
     */
    private void initUpToDate() throws Exception {
        server = TestEnv.startServer(1);
        GarnetixPlatform.init(activity, callback);
        TestEnv.await(() -> initCode.get() == 0);
    }

    private AlertDialog awaitDialog() throws Exception {
        TestEnv.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void initReadsConfigAndChecksVersion() throws Exception {
        // getInstance must throw here, because setUp cleared the instance and nothing has called
        // init yet.
        try {
            GarnetixPlatform.getInstance();
            throw new AssertionError("getInstance before init must throw");
        } catch (RuntimeException expected) {
        }
        initUpToDate();
        assertNotNull(GarnetixPlatform.getInstance().getPaymentManager());

        GarnetixRunConfig config = GarnetixRunConfig.initFromXML(activity);
        // The attributes field is private, so reflection is used to add an extraSDK entry naming
        // "Missing". Init with that config must report INIT_FAILED before it returns, since no
        // await follows.
        Field attributes = GarnetixRunConfig.class.getDeclaredField("attributes");
        attributes.setAccessible(true);
        ((Map<String, String>) attributes.get(config)).put("extraSDK", "Missing");
        GarnetixPlatform.init(config, callback);
        assertEquals(GarnetixPlatform.PlatformInitCompleteCallback.INIT_FAILED, initCode.get());
    }

    @Test
    public void newerVersionDownloadsAndOpensInstaller() throws Exception {
        // Offering version 2 makes init show an update dialog. Accepting it starts DownloadService
        // and finishes the activity.
        TestEnv.startServer(2);
        GarnetixPlatform.init(activity, callback);
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.await(() -> activity.isFinishing());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started service, so the test builds the service from the
        // captured intent and runs its start command.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        TestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The length of the downloaded file must equal the "size" extra passed to the service.
        assertEquals(started.getStringExtra("size"), String.valueOf(apk.length()));
    }

    @Test
    public void unreachableServerShowsFailureAndExits() throws Exception {
        // No server is started here, so init shows a dialog without calling back: initCode stays
        // at 99. Confirming the dialog finishes the activity.
        GarnetixPlatform.init(activity, callback);
        AlertDialog dialog = awaitDialog();
        assertEquals(99, initCode.get());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.await(() -> activity.isFinishing());
    }

    @Test
    public void registeredHandlerGetsActivityEventsUntilUnregistered() throws Exception {
        initUpToDate();
        final List<Object> events = new ArrayList<Object>();
        EventHandler handler = new EventHandler() {
            @Override
            public void onEvent(Object event) {
                events.add(event);
            }
        };
        GarnetixPlatform platform = GarnetixPlatform.getInstance();
        // After registration, each lifecycle call should reach the handler as one event, in call
        // order.
        platform.registerEventHandler(handler);
        Intent data = new Intent("result");
        platform.onActivityStart();
        platform.onActivityStop();
        platform.onActivityResult(7, Activity.RESULT_OK, data);
        assertTrue(events.get(0) instanceof ActivityStartEvent);
        assertTrue(events.get(1) instanceof ActivityStopEvent);
        ActivityResultEvent result = (ActivityResultEvent) events.get(2);
        assertEquals(7, result.getRequestCode());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The same Intent object is handed through, as assertSame checks.
        assertSame(data, result.getData());

        // Once the handler is unregistered, a further start call must not reach it, so the count
        // stays at 3.
        platform.unRegisterEventHandler(handler);
        platform.onActivityStart();
        assertEquals(3, events.size());
    }

    @Test
    public void trackingCallsLogTheirEvents() throws Exception {
        initUpToDate();
        GarnetixPlatform platform = GarnetixPlatform.getInstance();
        platform.trackLevelFinished(activity, "12");
        platform.trackCompletedTutorial(activity);
        platform.onActivityResume();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GarnetixSDK-Track")) {
            log.append(item.msg).append('\n');
        }
        // Each tracking call logs one line: the event name followed by its parameter map.
        // onActivityResume logs OPEN with an empty map.
        assertEquals("achieved_level {user_level=12}\nCOMPLETED_TUTORIAL {}\nOPEN {}\n", log.toString());
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        initUpToDate();
        // Both reports are sent directly, outside any init flow, and the assertions expect them to
        // reach the server in send order.
        new ErrorReportRequest(Collections.singletonMap("error", "boom")).send();
        new InstallReferrerRequest(Collections.singletonMap("referrer", "utm_source=test")).send();
        TestEnv.await(() -> server.reports.size() == 2);
        List<String> values = new ArrayList<String>();
        values.add(server.reports.get(0).getString("error"));
        values.add(server.reports.get(1).getString("referrer"));
        assertEquals("[boom, utm_source=test]", values.toString());
        // Unlike the signed requests in NetworkRulesTest, the error report carries no app_id
        // field.
        assertFalse(server.reports.get(0).has("app_id"));
    }
}
