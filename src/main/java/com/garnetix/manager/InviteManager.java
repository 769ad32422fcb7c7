/*
 * Manager contract for sending an invite on a named platform: the caller fills an InviteRequest
 * with a caption and a message and gets the outcome through an InviteHandler.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.event.handler.InviteHandler;

public interface InviteManager extends BaseManager {

    void requestInvite(Activity activity, String platform, InviteRequest request, InviteHandler handler);

    /**
     * Plain holder; both fields stay null until set.
     */
    class InviteRequest {
        private String caption;
        private String message;

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCaption() {
            return caption;
        }

        public String getMessage() {
            return message;
        }
    }
}
