// Stands in for the OneSignal 3.x push SDK (its served build needs the old support library): keeps
// the opened-notification handler, the subscription flag and the tags, and hands opened
// notifications to the handler.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenNotificationsAreDisabled;
        NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            builder = this;
        }
    }

    private static Builder builder;
    private static boolean subscribed = true;
    private static final Map<String, String> tags = new HashMap<>();

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static Map<String, String> getTags() {
        return tags;
    }

    /** Hands a tapped notification to the handler set at init; without one it is dropped. */
    public static void handleNotificationOpened(OSNotificationOpenResult result) {
        if (builder != null && builder.openedHandler != null) {
            builder.openedHandler.notificationOpened(result);
        }
    }
}
