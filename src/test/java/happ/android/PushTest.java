package happ.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import happ.android.activities.MainActivity;
import happ.android.activities.WebViewActivity;
import happ.android.base.PrefUtils;
import happ.android.base.PushService;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends AppHarness {
    @Test
    public void noticePushOpensNoticePageOnNewOrOpenHome() throws Exception {
        logIn("guest01");
        PushService service = Robolectric.setupService(PushService.class);
        service.onMessageReceived(new RemoteMessage(Map.of("type", "notice", "notice_id", "7")));
        assertEquals("notice", PrefUtils.getStringPreference(service, "type"));
        assertEquals("7", PrefUtils.getStringPreference(service, "notice_id"));
        Intent forward = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                forward.getFlags());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, forward).setup();
        MainActivity home = controller.get();
        Intent notice = next(home);
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        String noticeEntry = new JSONArray(PrefUtils.getStringPreference(home, "menu")).getJSONObject(1).toString();
        assertEquals(noticeEntry, notice.getStringExtra("menu"));
        assertFalse(PrefUtils.getBooleanPreference(home, "FROM_PUSH"));

        service.onMessageReceived(new RemoteMessage(Map.of("type", "notice")));
        controller.newIntent(shadowOf(service).getNextStartedActivity());
        assertEquals(noticeEntry, next(home).getStringExtra("menu"));

        service.onMessageReceived(new RemoteMessage(Map.of("type", "coupon")));
        controller.newIntent(shadowOf(service).getNextStartedActivity());
        assertNull(next(home));
        assertFalse(PrefUtils.getBooleanPreference(home, "FROM_PUSH"));
    }
}
