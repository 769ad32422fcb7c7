/*
 * Robolectric tests of sharing and inviting through SDKDelegate and the platform's ShareManager,
 * checked through Facebook.lastContent, the callback string and the latest toast. Each callback
 * result is read right after its call with no wait, so these paths are expected to answer on the
 * calling thread.
 */
package com.peltetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garnetix.TestEnv;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.facebook.Facebook;

@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {
    private Activity activity;
    private SDKDelegate delegate;

    @Before
    public void setUp() throws Exception {
        TestEnv.startServer(1);
        // lastContent is static, so it is cleared for each test.
        Facebook.lastContent = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        delegate = TestEnv.startDelegate(activity);
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void shareGoesToFacebookOnlyOnThatPlatform() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        delegate.shareToFacebook("http://gob.test/link", "Come play", "msg", "http://gob.test/pic.png", got::set);
        assertEquals("success", got.get());
        // link, caption, description (none), picture, message
        assertEquals("share\nhttp://gob.test/link\nCome play\nnull\nhttp://gob.test/pic.png\nmsg", Facebook.lastContent);

        // The reference is cleared so the next assertion sees only what the Twitter request
        // answers; a platform other than Facebook is expected to end in onPlatformNotSupport.
        got.set(null);
        GarnetixPlatform.getInstance().getShareManager().requestShare(activity, "Twitter",
                new ShareManager.ShareRequest().setTargetLink("http://gob.test/link"), new ThiredPlatFormHandler() {
                    protected void onSuccess(String data) { got.set("success"); }
                    protected void onFailed() { got.set("failed"); }
                    protected void onPlatformDisabled() { got.set("disabled"); }
                    protected void onPlatformNotSupport() { got.set("notSupport"); }
                    protected void onCancel() { got.set("cancel"); }
                });
        assertEquals("notSupport", got.get());
    }

    @Test
    public void inviteGoesToFacebook() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        delegate.inviteToFacebook("Join", "Invite", "play", got::set);
        assertEquals("success", got.get());
        // The invite content is expected to hold the fixed text "Play With Me!" whatever arguments
        // are given, and a successful invite is also shown as a toast.
        assertTrue(Facebook.lastContent.contains("Play With Me!"));
        assertEquals("Invite Success!", ShadowToast.getTextOfLatestToast());
    }
}
