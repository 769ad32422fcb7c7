/*
 * One logged-in account as the server returned it; it has no setters, so its values are fixed when
 * UserManagerImpl builds it after a successful login.
 */
package com.garnetix.entity;

public class User {
    private String username;
    private String userId;
    private String displayName;
    /**
     * The login token: getLoginToken returns it, and requestUpgrade sends it along with the user
     * id.
     */
    private String token;
    private String userType;
    private String extraData;

    public User(String username, String userId, String displayName, String token, String userType, String extraData) {
        this.username = username;
        this.userId = userId;
        this.displayName = displayName;
        this.token = token;
        this.userType = userType;
        this.extraData = extraData;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public String getExtraData() {
        return extraData;
    }
}
