/*
 * Manager contract for sharing to a named platform. The caller builds a ShareRequest by chaining
 * its setters, then passes it with the activity to requestShare, whose outcome arrives through the
 * ThiredPlatFormHandler.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.event.handler.ThiredPlatFormHandler;

public interface ShareManager extends BaseManager {

    /**
     * platform is a free-form string; the interface fixes no list of allowed values, so the
     * implementation decides which names it accepts.
     */
    void requestShare(Activity activity, String platform, ShareRequest request, ThiredPlatFormHandler handler);

    /**
     * Each setter returns this, so calls chain, as in new
     * ShareRequest().setCaption(c).setMessage(m); fields left unset stay null.
     */
    class ShareRequest {
        private String appName;
        private String caption;
        private String data;
        private String message;
        private String description;
        /**
         * Links are kept as plain strings; nothing here checks that they parse as URLs.
         */
        private String pictureLink;
        private String targetLink;

        public ShareRequest setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ShareRequest setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public ShareRequest setData(String data) {
            this.data = data;
            return this;
        }

        public ShareRequest setMessage(String message) {
            this.message = message;
            return this;
        }

        public ShareRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareRequest setPictureLink(String pictureLink) {
            this.pictureLink = pictureLink;
            return this;
        }

        public ShareRequest setTargetLink(String targetLink) {
            this.targetLink = targetLink;
            return this;
        }

        public String getCaption() {
            return caption;
        }

        public String getMessage() {
            return message;
        }

        public String getDescription() {
            return description;
        }

        public String getPictureLink() {
            return pictureLink;
        }

        public String getTargetLink() {
            return targetLink;
        }
    }
}
