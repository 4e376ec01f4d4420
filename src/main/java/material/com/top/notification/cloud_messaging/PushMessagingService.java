package material.com.top.notification.cloud_messaging;

import com.garsario.data.repository.cloud.GameMeApi;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives cloud messages and shows each one's data as a notification; a new registration token
 * is sent to the server.
 */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushNotifier.show(this, message.getData());
    }

    @Override
    public void onNewToken(String token) {
        GameMeApi.pushFcmToken(token, null);
    }
}
