/*
 * Shares only for the one platform name it checks, case-sensitively. The target link, caption,
 * description, picture link and message go to the share call, and its returned string is reported
 * as success. Other names, null included, get firePlatformNotSupport.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.manager.ShareManager;

import standin.facebook.Facebook;

public class ShareManagerImpl implements ShareManager {

    @Override
    public void requestShare(Activity activity, String platform, ShareRequest request, ThiredPlatFormHandler handler) {
        if ("Facebook".equals(platform)) {
            handler.fireSuccess(Facebook.share(request.getTargetLink(), request.getCaption(),
                    request.getDescription(), request.getPictureLink(), request.getMessage()));
        } else {
            handler.firePlatformNotSupport();
        }
    }
}
