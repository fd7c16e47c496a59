/*
 * Firebase message handler: stores FROM_PUSH along with the message's type and notice_id in
 * preferences, then starts MainActivity so it can read them.
 */
package happ.android.base;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import happ.android.activities.MainActivity;

import java.util.Map;

/**
 * Keeps a push message's type and notice id for MainActivity.checkPush, then brings the home
 * screen forward.
 */
public class PushService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        PrefUtils.setPreference(this, "FROM_PUSH", true);
        PrefUtils.setPreference(this, "type", data.get("type"));
        PrefUtils.setPreference(this, "notice_id", data.get("notice_id"));

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a MainActivity that is already running
        // instead of creating a second copy. NEW_TASK is required to start an activity from a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
