/*
 * Manager contract for the player's account: fast login, logout, switching and upgrading accounts,
 * each reporting through its own handler, plus reads of the current user and login token.
 * bindGameUserInfo ties the account to the game-side role described by a GameUserInfo.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.entity.User;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;

public interface UserManager extends BaseManager {

    void requestFast(Activity activity, UserLoginHandler handler);

    /**
     * Unlike the other requests, logout takes no activity.
     */
    void requestLogout(UserLogoutHandler handler);

    void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean showLastUser);

    void requestUpgrade(Activity activity, UserUpgradeHandler handler);

    void bindGameUserInfo(GameUserInfo info);

    User getUser();

    String getLoginToken();

    /** The player's role in the game. */
    class GameUserInfo {
        private String serverId;
        private String username;
        private String userId;

        /**
         * Each setter returns this, so the info can be built in one chained expression; unset
         * fields stay null.
         */
        public GameUserInfo setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameUserInfo setUsername(String username) {
            this.username = username;
            return this;
        }

        public GameUserInfo setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public String getServerId() {
            return serverId;
        }

        public String getUsername() {
            return username;
        }

        public String getUserId() {
            return userId;
        }
    }
}
