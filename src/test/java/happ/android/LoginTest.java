/*
 * Login screen tests against each test's own server. An empty ID is caught locally, and an unknown
 * ID shows the server's message. A seeded ID stores the session, phone number, menus, infos and
 * image URLs, then opens the event splash. The last test drives the splash's two-second timer on
 * Robolectric's paused main looper and waits for its image to load.
 */
package happ.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import happ.android.activities.EventIntroActivity;
import happ.android.activities.MainActivity;
import happ.android.base.PrefUtils;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {
    /**
     * Preferences are per application, so this Context reads what the activities stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyIdAsksForOneAndSendsNothing() {
        // An ID of only a space counts as empty, so the toast appears and no userid is stored.
        typeLogin(" ");
        assertEquals("ID를 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtils.getStringPreference(context, "userid"));
    }

    @Test
    public void unknownIdShowsServerMessage() throws Exception {
        typeLogin("nobody");
        assertEquals("등록되지 않은 ID입니다.", awaitAlert());
        assertEquals("", PrefUtils.getStringPreference(context, "secret"));
    }

    @Test
    public void knownIdStoresLoginAndEventInfoThenOpensSplash() throws Exception {
        Intent next = logIn("guest01");
        assertEquals(EventIntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", PrefUtils.getStringPreference(context, "userno"));
        assertEquals("guest01", PrefUtils.getStringPreference(context, "userid"));
        assertEquals("event-secret-1", PrefUtils.getStringPreference(context, "secret"));
        assertEquals("02-555-0100", PrefUtils.getStringPreference(context, "project_tel"));
        assertEquals(6, new JSONArray(PrefUtils.getStringPreference(context, "menu")).length());
        assertEquals(3, new JSONArray(PrefUtils.getStringPreference(context, "info")).length());
        // The URL is built from the happ.server setting, so it points at this test's server port.
        assertEquals("http://localhost:" + server.port() + "/app/image.php?name=loading",
                PrefUtils.getStringPreference(context, "loading_image"));
    }

    @Test
    public void splashShowsLoadingImageThenOpensHomeAfterTwoSeconds() throws Exception {
        EventIntroActivity splash = Robolectric.buildActivity(EventIntroActivity.class, logIn("guest01"))
                .setup().get();
        // At 1.9 seconds the two-second timer has not fired, so nothing has started. The next 100
        // ms reach 2.0 seconds, and the splash starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(AppHarness.next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), AppHarness.next(splash).getComponent().getClassName());

        ImageView imgIV = splash.findViewById(R.id.imgIV);
        // The image is fetched off the main thread, so the test polls until a bitmap is set.
        AppHarness.waitFor(() -> imgIV.getDrawable() instanceof BitmapDrawable);
    }
}
