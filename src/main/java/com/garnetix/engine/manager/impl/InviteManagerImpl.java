/*
 * Sends an invite only when platform exactly matches the one name it checks, passing caption and
 * message and reporting the returned string as success. Any other name, null included, fails at
 * once.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.event.handler.InviteHandler;
import com.garnetix.manager.InviteManager;

import standin.facebook.Facebook;

public class InviteManagerImpl implements InviteManager {

    @Override
    public void requestInvite(Activity activity, String platform, InviteRequest request, InviteHandler handler) {
        if ("Facebook".equals(platform)) {
            handler.fireInviteSuccess(Facebook.invite(request.getCaption(), request.getMessage()));
        } else {
            handler.fireInviteFailed();
        }
    }
}
