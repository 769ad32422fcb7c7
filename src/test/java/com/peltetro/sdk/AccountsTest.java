/*
 * Drives account flows through SDKDelegate the way the game does, against the SdkServer from
 * TestEnv. Each test starts the server offering version 1 and a new delegate on a new activity.
 * Results for the game arrive through the lua callback, which appends each string to calls. Tests
 * therefore note the size of calls before an action and then wait for the entries that follow. The
 * helpers run a fast login, upgrade a guest through the account dialog, and fill the dialog's
 * fields by position.
 */
package com.peltetro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garnetix.TestEnv;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.utils.GarnetixString;
import com.garnetix.utils.UserDatabase;
import com.peltetro.sdkInterface.CallFunctionInterface;
import com.peltetro.sdkInterface.RoleInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The account jobs the game asks of the SDK through SDKDelegate, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Every string the SDK passes back to the game, in arrival order. Login results have the form
     * userId|type|token.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final CallFunctionInterface lua = calls::add;
    /**
     * A one-element array lets the anonymous handlers below record a failure.
     */
    private final boolean[] failed = {false};
    private Activity activity;
    private SDKDelegate delegate;

    @Before
    public void setUp() throws Exception {
        TestEnv.startServer(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        delegate = TestEnv.startDelegate(activity);
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void fastLoginMakesAGuestThenUsesTheSavedAccount() throws Exception {
        // The first fast login, with no saved account, creates a guest. It is saved under the
        // username "guest" plus the returned id.
        String[] guest = login();
        assertEquals("garnetix_guest", guest[1]);
        UserDatabase db = new UserDatabase();
        assertEquals("guest" + guest[0], db.getLatestUsername());
        assertEquals("garnetix_guest", db.getUserType("guest" + guest[0]));

        // the same account again (a new guest would get a new id), with a new token from login
        String[] again = login();
        // The second fast login reuses the saved guest: it returns the same id with a new token.
        assertEquals(guest[0], again[0]);
        assertEquals("garnetix_guest", again[1]);
        assertTrue(!guest[2].equals(again[2]));
    }

    @Test
    public void logout() throws Exception {
        // Logging out before any login only shows a toast.
        delegate.doSdkLogout(lua);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You haven't Loged in.", ShadowToast.getTextOfLatestToast());

        login();
        delegate.doSdkLogout(lua);
        TestEnv.await(() -> calls.contains("logoutSuccess"));
        // After logout, the user manager holds no user.
        assertNull(GarnetixPlatform.getInstance().getUserManager().getUser());
    }

    @Test
    public void switchUser() throws Exception {
        String[] named = upgradedUser("switcher1");
        int n = calls.size();
        delegate.doSdkSwitchAccount(lua);
        // Switching accounts logs out straight away: the logoutSuccess entry is present without
        // any await.
        assertEquals("logoutSuccess", calls.get(n));

        // A blank username fails local validation. The dialog stays open with the error on field
        // 0.
        AlertDialog dialog = submit("", "secret1");
        assertTrue(dialog.isShowing());
        assertEquals(GarnetixString.username_blank, field(dialog, 0).getError().toString());

        // The server rejects the wrong password, and the failure shows as a toast.
        submit("switcher1", "wrong01");
        TestEnv.await(() -> "Switch User Failed.".equals(ShadowToast.getTextOfLatestToast()));

        delegate.doSdkSwitchAccount(lua);
        // With the right credentials, one more callback entry follows logoutSuccess, carrying the
        // upgraded account's id.
        submit("switcher1", "secret1");
        TestEnv.await(() -> calls.size() == n + 2);
        assertTrue(calls.get(n + 1).startsWith(named[0] + "|garnetix|"));
        assertEquals("switcher1", GarnetixPlatform.getInstance().getUserManager().getUser().getUsername());
    }

    @Test
    public void guestUpgrade() throws Exception {
        String[] guest = login();
        delegate.doSdkUserUpgrade(lua);
        // An invalid email keeps the dialog open with the error on field 2.
        AlertDialog dialog = submit("upgraded1", "secret1", "not-an-email");
        assertTrue(dialog.isShowing());
        assertEquals(GarnetixString.email_format_incorrect, field(dialog, 2).getError().toString());

        submit("upgraded1", "secret1", "up@example.com");
        TestEnv.await(() -> calls.size() == 2);
        // The upgrade keeps the guest's id and token, and the type becomes garnetix.
        assertEquals(guest[0] + "|garnetix|" + guest[2], calls.get(1));
        User user = GarnetixPlatform.getInstance().getUserManager().getUser();
        assertEquals("upgraded1", user.getDisplayName()); // the server's name for the account
        assertTrue(user.getExtraData().contains("\"user_type\":\"garnetix\""));
        UserDatabase db = new UserDatabase();
        // The saved guest is replaced, so only the upgraded name remains.
        assertArrayEquals(new String[]{"upgraded1"}, db.getAllUsernames());
        assertEquals("garnetix", db.getUserType("upgraded1"));

        // Asking to upgrade an account that is no longer a guest fails before requestUpgrade
        // returns, since no await comes before the check.
        GarnetixPlatform.getInstance().getUserManager().requestUpgrade(activity, new UserUpgradeHandler() {
            @Override
            protected void onUpgradeSuccess(User user) { }

            @Override
            protected void onUpgradeFailed() {
                failed[0] = true;
            }

            @Override
            protected void onUserCancel() { }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void roleDataTracksALoginEvent() {
        RoleInfo role = new RoleInfo();
        role.setKingdom("7");
        role.setPlayerName("Hero");
        role.setPid("p42");
        delegate.setRoleData(role);
        // setRoleData logs one LOGIN tracking line carrying the kingdom as server_id, the pid and
        // the player name.
        assertTrue(logged("LOGIN {", "server_id=7", "game_user_id=p42", "game_username=Hero"));

        // Binding also logs a LOGIN event built from its first three arguments.
        delegate.doSdkBindAccount(lua, "8", "Mage", "p43", "");
        assertTrue(logged("LOGIN {", "server_id=8", "game_user_id=p43", "game_username=Mage"));
    }

    @Test
    public void additionalUserInfo() throws Exception {
        // With no user logged in, the additional-info request fails before it returns.
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(activity, new AdditionalHandler() {
            @Override
            protected void getAdditionalSuccess(String data) { }

            @Override
            protected void getAdditionalFailed() {
                failed[0] = true;
            }

            @Override
            protected void onCancel() { }
        });
        assertTrue(failed[0]);

        String[] user = login();
        // After login, getLocalAndCurrency passes back JSON holding the user's id and the currency
        // from the server.
        delegate.getLocalAndCurrency(lua);
        TestEnv.await(() -> calls.size() == 2);
        JSONObject info = new JSONObject(calls.get(1));
        assertEquals(user[0], info.getString("user_id"));
        assertEquals("USD", info.getString("currency"));
    }

    /** Fast login; returns the callback's userId, type and token. */
    private String[] login() throws Exception {
        // The count is taken before the call, so the awaited entry at index n is this login's own
        // result.
        final int n = calls.size();
        delegate.doSdkLogin(lua, 0, 0);
        TestEnv.await(() -> calls.size() > n);
        return calls.get(n).split("\\|");
    }

    /** A guest logged in and upgraded to `name` with password secret1. */
    private String[] upgradedUser(String name) throws Exception {
        login();
        final int n = calls.size();
        delegate.doSdkUserUpgrade(lua);
        submit(name, "secret1", name + "@example.com");
        TestEnv.await(() -> calls.size() > n);
        return calls.get(n).split("\\|");
    }

    /** Fills the account dialog on screen and presses OK. */
    private AlertDialog submit(String... values) {
        // Runs pending main-looper work so that the latest dialog is the one just opened.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < values.length; i++) {
            field(dialog, i).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static EditText field(AlertDialog dialog, int i) {
        // The fields are the direct children of the dialog's LinearLayout, in order: username,
        // password, then email where there is one.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(i);
    }

    /** Whether one log line holds all the parts. */
    private static boolean logged(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A line with a null message never matches.
            boolean all = item.msg != null;
            for (String part : parts) {
                all = all && item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
