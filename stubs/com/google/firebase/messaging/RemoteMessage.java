// Stand-in for Firebase Cloud Messaging, which no registry serves: one received push, its data
// payload as key/value pairs.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
