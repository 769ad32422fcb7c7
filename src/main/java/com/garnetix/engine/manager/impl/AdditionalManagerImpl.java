/*
 * Fetches extra information about the logged-in user from the server and reports it through an
 * AdditionalHandler. The user comes from the platform's UserManager via AppController; with no
 * user, failure is reported at once and no request is sent.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.AppController;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.network.AdditionalUserInfoRequest;

public class AdditionalManagerImpl implements AdditionalManager {

    @Override
    public void requestAdditional(Activity activity, final AdditionalHandler handler) {
        User user = AppController.getInstance().getUserManager().getUser();
        if (user == null) {
            handler.fireGetAdditionalFailed();
            return;
        }
        new AdditionalUserInfoRequest() {
            @Override
            protected void onRequestSuccess(String result) {
                handler.fireGetAdditionalSuccess(result);
            }

            @Override
            protected void onRequestFailed(int errorCode, String errorDescription) {
                // Every request error, whatever its code, becomes a plain failure.
                handler.fireGetAdditionalFailed();
            }
        }.requestUserInfo(user.getUserId());
    }
}
