/*
 * Keeps the logged-in user in one volatile field and the saved accounts in UserDatabase, and runs
 * login, logout, account switch and guest upgrade through server requests whose callbacks report
 * to the caller's handler. Each successful login ends by setting the field. Typed credentials come
 * from showDialog, which builds its views through AppController's main-thread handler, so
 * AppController must be initialized first. Logout and switch only clear the field and leave saved
 * accounts in place, so requestFast can log back in.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garnetix.engine.controller.AppController;
import com.garnetix.entity.User;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.GuestLoginRequest;
import com.garnetix.network.GuestUpgradeRequest;
import com.garnetix.network.LoginRequest;
import com.garnetix.utils.GarnetixString;
import com.garnetix.utils.UserDatabase;
import com.garnetix.utils.Validator;

public class UserManagerImpl implements UserManager {
    /**
     * The user type of guest accounts: requestUpgrade checks it and deletes saved rows of this
     * type, and AppController.getLoginInfo compares against the same literal on its own.
     */
    private static final String GUEST = "garnetix_guest";

    /**
     * Written by login callbacks and cleared by logout and switch; methods copy it into a local
     * before the null check, so the check and the later use see the same user.
     */
    private volatile User user;

    /**
     * Tries the newest saved account first; only when no username is saved, null or empty alike,
     * does it ask the server for a new guest account.
     */
    @Override
    public void requestFast(Activity activity, final UserLoginHandler handler) {
        UserDatabase db = new UserDatabase();
        String username = db.getLatestUsername();
        if (!TextUtils.isEmpty(username)) {
            login(username, db.getPassword(username), true, handler);
            return;
        }
        new GuestLoginRequest() {
            @Override
            protected void onGuestLoginSuccess(String username, String password, String userId, String displayName, String loginToken, String type, String extraData) {
                // The guest is saved as the newest login, so the next requestFast logs it in again
                // instead of creating another guest.
                handler.fireLoginSuccess(save(username, password, userId, displayName, loginToken, type, extraData));
            }

            @Override
            protected void onGuestLoginFailed(int errorCode, String errorDescription) {
                handler.fireLoginFailed();
            }
        }.connect();
    }

    @Override
    public void requestLogout(UserLogoutHandler handler) {
        User old = user;
        if (old == null) {
            handler.fireUserNotLogin();
            return;
        }
        // Cleared before the handler runs, so the handler already sees getUser() return null; the
        // saved account stays in UserDatabase.
        user = null;
        handler.fireLogoutSuccess(old);
    }

    /**
     * Logs the current user out first, then asks for new credentials; cancelling the dialog leaves
     * no user logged in, because the old one is not restored.
     */
    @Override
    public void requestSwitchUser(Activity activity, final SwitchUserHandler handler, boolean showLastUser) {
        User old = user;
        if (old != null) {
            user = null;
            handler.fireOldUserLogout(old);
        }
        // Adapts UserLoginHandler outcomes onto the switch handler, so login() can serve both
        // flows.
        final UserLoginHandler loginHandler = new UserLoginHandler() {
            @Override
            protected void onLoginSuccess(User user) {
                handler.fireNewUserLogin(user);
            }

            @Override
            protected void onUserCancel() {
                handler.fireUserCancel();
            }

            @Override
            protected void onLoginFailed() {
                handler.fireLoginFailed();
            }
        };
        // false gives two fields, so values[0] is the username and values[1] the typed password.
        showDialog(activity, GarnetixString.login_title, false, new DialogCallback() {
            @Override
            public void onSubmit(String[] values) {
                // false: the typed password goes through save(), which stores the account as the
                // newest login.
                login(values[0], values[1], false, loginHandler);
            }

            @Override
            public void onCancel() {
                loginHandler.fireUserCancel();
            }
        });
    }

    /**
     * Only a logged-in user of guest type can upgrade; otherwise fireUpgradeFailed runs at once
     * and no dialog is shown.
     */
    @Override
    public void requestUpgrade(Activity activity, final UserUpgradeHandler handler) {
        final User guest = user;
        if (guest == null || !GUEST.equals(guest.getUserType())) {
            handler.fireUpgradeFailed();
            return;
        }
        showDialog(activity, GarnetixString.upgrade_title, true, new DialogCallback() {
            @Override
            public void onSubmit(String[] values) {
                // values holds username, password and email in field order; the guest's token and
                // user id identify the account being upgraded.
                new GuestUpgradeRequest(values[0], values[1], values[2], guest.getToken(), guest.getUserId()) {
                    @Override
                    protected void onUpgradeSuccess(String username, String password, String userId, String displayName, String loginToken, String type, String extra) {
                        // Every row of guest type is deleted before the new account is saved, so
                        // the old guest is no longer a saved account that requestFast could pick.
                        new UserDatabase().deleteByUserType(GUEST);
                        handler.fireUpgradeSuccess(save(username, password, userId, displayName, loginToken, type, extra));
                    }

                    @Override
                    protected void onUpgradeFailed(int errorCode, String errorDescription) {
                        handler.fireUpgradeFailed();
                    }
                }.connect();
            }

            @Override
            public void onCancel() {
                handler.fireUserCancel();
            }
        });
    }

    /**
     * No server call: the game's server id, user id and username only become properties of a LOGIN
     * track event, which TrackManagerImpl writes to the log.
     */
    @Override
    public void bindGameUserInfo(GameUserInfo info) {
        AppController.getInstance().getTrackManager().track(new TrackManager.TrackEvent(TrackManager.LOGIN)
                .putProperty("server_id", info.getServerId())
                .putProperty("game_user_id", info.getUserId())
                .putProperty("game_username", info.getUsername()));
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public String getLoginToken() {
        User current = user;
        return current == null ? null : current.getToken();
    }

    /**
     * savedHash: the password is the saved account's hash (UserDatabase keeps only the hash), sent
     * as it is; on success only the account's login session is updated.
     */
    private void login(String username, final String password, final boolean savedHash, final UserLoginHandler handler) {
        LoginRequest request = new LoginRequest(username, password) {
            @Override
            protected void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken, String userType, String extraData) {
                if (savedHash) {
                    new UserDatabase().updateLoginSession(userId, displayName, loginToken, userType, System.currentTimeMillis());
                    // The field is assigned inline, as save() would do, so getUser() returns this
                    // account afterwards.
                    handler.fireLoginSuccess(user = new User(username, userId, displayName, loginToken, userType, extraData));
                } else {
                    handler.fireLoginSuccess(save(username, password, userId, displayName, loginToken, userType, extraData));
                }
            }

            @Override
            protected void onLoginFailed(int errorCode, String errorDescription) {
                handler.fireLoginFailed();
            }
        };
        if (savedHash) {
            request.addParam("password", password);
        }
        request.connect();
    }

    /** Saves the account as the newest login and makes it the current user. */
    private User save(String username, String password, String userId, String displayName, String token, String type, String extraData) {
        // The current time is stored with the account; extraData is kept only on the in-memory
        // User, not in the database.
        new UserDatabase().saveUser(username, password, userId, displayName, token, type, System.currentTimeMillis(), 1);
        user = new User(username, userId, displayName, token, type, extraData);
        return user;
    }

    /**
     * onSubmit gets one value per field, in field order, only after every field has passed
     * validation; onCancel fires for both the Cancel button and the back key.
     */
    private interface DialogCallback {
        void onSubmit(String[] values);

        void onCancel();
    }

    /**
     * The account dialog: username and password (and email) fields. OK checks them with Validator;
     * a broken rule is shown on its field and the dialog stays open.
     */
    private static void showDialog(final Activity activity, final String title, final boolean withEmail, final DialogCallback callback) {
        // Posted to the main thread, where the views must be built, so callers need not be on it;
        // the dialog appears after the main thread's pending work.
        AppController.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] hints = {GarnetixString.username_hint, GarnetixString.password_hint, GarnetixString.email_hint};
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                final EditText[] fields = new EditText[withEmail ? 3 : 2];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = new EditText(activity);
                    fields[i].setHint(hints[i]);
                    layout.addView(fields[i]);
                }
                fields[1].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The positive button gets a null listener here and its real one after show(), so
                // a failed check does not close the dialog, as a listener set through the builder
                // would.
                final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                        .setPositiveButton(GarnetixString.ok, null)
                        .setNegativeButton(GarnetixString.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // cancel() runs the OnCancelListener, so the Cancel button and the
                                // back key both end in callback.onCancel.
                                d.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface d) {
                                callback.onCancel();
                            }
                        }).create();
                dialog.show();
                // getButton returns the button only once the dialog has been shown, so this must
                // follow show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] values = new String[fields.length];
                        for (int i = 0; i < fields.length; i++) {
                            values[i] = fields[i].getText().toString();
                            // Fields are checked in order and the first error stops the loop: with
                            // an invalid username and an invalid password, only the username error
                            // shows. Validator returns null when a value passes.
                            String error = i == 0 ? Validator.validateUsername(values[i])
                                    : i == 1 ? Validator.validatePassword(values[i]) : Validator.validateEmail(values[i]);
                            if (error != null) {
                                fields[i].setError(error);
                                return;
                            }
                        }
                        // dismiss() does not run the cancel listener, so a submit never also
                        // reports a cancel.
                        dialog.dismiss();
                        callback.onSubmit(values);
                    }
                });
            }
        });
    }
}
