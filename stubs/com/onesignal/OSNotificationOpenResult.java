// Stands in for the OneSignal 3.x push SDK's opened-notification result: the tapped
// notification's body and additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {

    public static class Payload {
        public String body;
        public JSONObject additionalData;
    }

    public static class Notification {
        public Payload payload = new Payload();
    }

    public Notification notification = new Notification();

    public OSNotificationOpenResult(String body, JSONObject additionalData) {
        notification.payload.body = body;
        notification.payload.additionalData = additionalData;
    }
}
