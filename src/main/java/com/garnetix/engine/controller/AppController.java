/*
 * Holds the SDK's per-run state in one static instance. init builds it from a GarnetixRunConfig,
 * getInstance hands it to the rest of the SDK, and release closes its database helper and drops
 * it, after which getInstance returns null until init runs again. The managers are created once
 * with the controller, while the user manager is fetched from GarnetixPlatform on each call. UI
 * work such as the loading dialog is posted to the main thread through one Handler, so those
 * methods can be called from any thread.
 */
package com.garnetix.engine.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.impl.ExceptionManagerImpl;
import com.garnetix.engine.manager.impl.InviteManagerImpl;
import com.garnetix.engine.manager.impl.ShareManagerImpl;
import com.garnetix.engine.manager.impl.TrackManagerImpl;
import com.garnetix.event.EventManager;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.NetworkClient;
import com.garnetix.network.NetworkClientFactory;
import com.garnetix.utils.Logger;
import com.garnetix.utils.UserDatabase;

import org.json.JSONArray;

import java.util.Locale;

/**
 * The SDK's state for one run: the config, the managers, the account database and the UI helpers.
 */
public class AppController {

    public static final String SDK_VERSION = "1.0.0";

    private static AppController instance;

    private final GarnetixRunConfig config;
    private final EventManager eventManager = new EventManager();
    private final TrackManager trackManager = new TrackManagerImpl();
    private final ShareManager shareManager = new ShareManagerImpl();
    private final InviteManager inviteManager = new InviteManagerImpl();
    private final ExceptionManager exceptionManager = new ExceptionManagerImpl();
    /**
     * Bound to the main looper, so every runnable given to runOnUiThread runs on the main thread
     * in post order, even when the caller is already on it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final SQLiteOpenHelper databaseHelper;
    private DeviceInfo deviceInfo;
    private ProgressDialog loadingDialog;

    private AppController(GarnetixRunConfig config) {
        this.config = config;
        // garnetix.db at version 1; onCreate runs when getDatabase first opens a database file
        // that does not exist yet, creating the one account table.
        databaseHelper = new SQLiteOpenHelper(config.getContext(), "garnetix.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE garnetix_user_table_100 (username TEXT, password TEXT, userid TEXT,"
                        + " displayname TEXT, logintoken TEXT, usertype TEXT, login_time INTEGER, issaved INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void init(GarnetixRunConfig config) {
        // Each call replaces the instance with a new controller; the previous one's database
        // helper is closed only by release.
        instance = new AppController(config);
    }

    public static void release() {
        if (instance != null) {
            instance.databaseHelper.close();
            instance = null;
        }
    }

    public static AppController getInstance() {
        return instance;
    }

    public Context getContext() {
        return config.getContext();
    }

    public String getConfigAttribute(String name) {
        return config.getExtraAttribute(name);
    }

    public String getAppId() {
        return getConfigAttribute("appId");
    }

    public String getChannelId() {
        return getConfigAttribute("channelId");
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public synchronized DeviceInfo getDeviceInfo() {
        // Built once and cached; synchronized so that concurrent first calls build only one
        // object.
        if (deviceInfo == null) {
            Context context = getContext();
            deviceInfo = new DeviceInfo();
            deviceInfo.udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                deviceInfo.app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, app_version stays null and the object is still
                // cached, so later calls do not retry.
                Logger.logException(e);
            }
        }
        return deviceInfo;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public ExceptionManager getExceptionManager() {
        return exceptionManager;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    public InviteManager getInviteManager() {
        return inviteManager;
    }

    public TrackManager getTrackManager() {
        return trackManager;
    }

    public UserManager getUserManager() {
        return GarnetixPlatform.getInstance().getUserManager();
    }

    public NetworkClient getNetworkClient() {
        // Nothing is cached here; each call returns whatever the factory creates.
        return NetworkClientFactory.create();
    }

    public SQLiteDatabase getDatabase() {
        // The helper opens the database, creating it on first use, and keeps it open until release
        // closes the helper.
        return databaseHelper.getWritableDatabase();
    }

    /**
     * The latest saved account, and whether it is a guest.
     */
    public LoginInfo getLoginInfo() {
        UserDatabase userDatabase = new UserDatabase();
        String username = userDatabase.getLatestUsername();
        // guest is true only when the stored type of the latest username equals this literal,
        // which UserManagerImpl also holds as its GUEST constant.
        return new LoginInfo(username, "garnetix_guest".equals(userDatabase.getUserType(username)));
    }

    public void saveBindingArray(JSONArray binding) {
        // Stored as JSON text under binding_arr; a null array passes null to putString, which
        // removes the key, and apply writes in the background.
        getContext().getSharedPreferences("garnetix_sdk", Context.MODE_PRIVATE).edit()
                .putString("binding_arr", binding == null ? null : binding.toString()).apply();
    }

    public void showLoading(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is created lazily and reused, so a second showLoading only changes
                // the message of the same dialog.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(getContext());
                }
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses without clearing the field, so the next showLoading reuses this
                // dialog; a hide before any show does nothing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void exit() {
        GarnetixApplication.getInstance().finishActivities();
    }

    public void trackLevelFinished(Context context, String level) {
        // Sends an achieved_level event with the level as its user_level property; with
        // TrackManagerImpl this only writes a log line.
        trackManager.track(new TrackManager.TrackEvent(TrackManager.achieved_level).putProperty(TrackManager.user_level, level));
    }

    public void trackCompletedTutorial(Context context) {
        trackManager.track(new TrackManager.TrackEvent(TrackManager.COMPLETED_TUTORIAL));
    }

    public void onActivityResume() {
        trackManager.track(new TrackManager.TrackEvent(TrackManager.OPEN));
    }

    /**
     * Filled only by getDeviceInfo: udid from the Settings.Secure ANDROID_ID, app_version from the
     * package's versionName.
     */
    public static class DeviceInfo {
        public String udid;
        public String app_version;
    }

    /**
     * Result of getLoginInfo; the constructor is package-private, so only code in this package
     * builds one.
     */
    public static class LoginInfo {
        private final String username;
        private final boolean guest;

        LoginInfo(String username, boolean guest) {
            this.username = username;
            this.guest = guest;
        }

        public boolean isGuest() {
            return guest;
        }

        public String getUsername() {
            return username;
        }
    }
}
