package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garnetix.engine.GarnetixApplication;

import com.garnetix.engine.controller.HostState;
import com.peltetro.sdk.SDKDelegate;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.Callable;

import standin.server.SdkServer;

/**
 * Test support: the server stand-in on the port and app key of res/xml/garnetix_config.xml, and
 * a wait that runs the paused main looper.
 */
public final class TestEnv {
    public static final int PORT = 18480;
    public static final String APP_KEY = "gob-app-key";
    private static SdkServer server;

    static {
        // One test run at a time on this machine may use the server's port: a second run waits here.
        try {
            new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "gob-test-port.lock"), "rw").getChannel().lock();
        } catch (OverlappingFileLockException alreadyHeldByThisRun) {
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** (Re)starts the server stand-in, with newestVersionCode as the newest build it offers. */
    public static SdkServer startServer(int newestVersionCode) throws Exception {
        stopServer();
        HostState.usingFallbackHost = false;
        server = new SdkServer(PORT, APP_KEY, newestVersionCode);
        server.start();
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A new platform started through the game's SDKDelegate on the activity, once its init has succeeded. */
    public static SDKDelegate startDelegate(Activity activity) throws Exception {
        GarnetixApplication.garnetixPlatformInstance = null;
        SDKDelegate delegate = new SDKDelegate();
        delegate.initDelegate(activity);
        await(() -> GarnetixApplication.garnetixPlatformInstance != null
                && !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertEquals("GarnetixSDK Init Success.", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
        return delegate;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
