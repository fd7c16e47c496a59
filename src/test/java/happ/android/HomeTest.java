/*
 * Home screen tests. Each test logs in as the seeded member guest01, which stores the server's
 * menu and info arrays in preferences, and then builds MainActivity directly. The tests check that
 * tiles and rows follow those arrays and that each one opens the right screen with its entry as an
 * extra. They also check that the drop-down's home, phone and logout items start the expected
 * intents, and that a refused logout shows the server's message.
 */
package happ.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import happ.android.activities.EmailLoginActivity;
import happ.android.activities.MainActivity;
import happ.android.activities.PhotoEventActivity;
import happ.android.activities.WebViewActivity;
import happ.android.base.PrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppHarness {
    /**
     * Tile views in order; tile i corresponds to element i of the stored menu array.
     */
    private static final int[] TILES = {R.id.menu1LL, R.id.menu2LL, R.id.menu3LL, R.id.menu4LL, R.id.menu5LL, R.id.menu6LL};
    private static final int[] ROWS = {R.id.menu21LL, R.id.menu22LL, R.id.menu23LL, R.id.menu24LL};

    private MainActivity home() throws Exception {
        // The started intent is ignored; only the preferences that login writes are needed.
        logIn("guest01");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tilesAndRowsFollowServerSettingsAndOpenTheirPages() throws Exception {
        MainActivity home = home();
        JSONArray menus = new JSONArray(PrefUtils.getStringPreference(home, "menu"));
        JSONArray infos = new JSONArray(PrefUtils.getStringPreference(home, "info"));

        for (int i = 0; i < TILES.length; i++) {
            // The seed data hides the fourth tile (menu_view "N").
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, home.findViewById(TILES[i]).getVisibility());
            home.findViewById(TILES[i]).performClick();
            // next takes the latest started intent off Robolectric's queue, so each click is
            // checked on its own.
            Intent page = next(home);
            // The third tile opens the photo event screen, so no menu extra is compared for it.
            if (i == 2) {
                assertEquals(PhotoEventActivity.class.getName(), opened(page));
            } else {
                assertEquals(WebViewActivity.class.getName(), opened(page));
                assertEquals(menus.getJSONObject(i).toString(), page.getStringExtra("menu"));
            }
        }
        // Only three rows are clicked because the seeded login stores three info entries; the
        // fourth row must stay hidden.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, home.findViewById(ROWS[i]).getVisibility());
            home.findViewById(ROWS[i]).performClick();
            assertEquals(infos.getJSONObject(i).toString(), next(home).getStringExtra("info"));
        }
        assertEquals("문의", ((TextView) home.findViewById(R.id.menu23TV)).getText().toString());
        assertEquals(View.GONE, home.findViewById(ROWS[3]).getVisibility());
    }

    @Test
    public void dropDownRestartsHomeAndOpensDialer() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.topMenuLL).performClick();
        home.findViewById(R.id.homeTV).performClick();
        Intent restart = next(home);
        assertEquals(MainActivity.class.getName(), opened(restart));
        // Exact equality, so no other flag may be set on the restart intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        home.findViewById(R.id.topMenuLL).performClick();
        home.findViewById(R.id.phoneTV).performClick();
        Intent dial = next(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-555-0100", dial.getDataString());
    }

    @Test
    public void logoutFromDropDownClearsSessionAndOpensLogin() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.topMenuLL).performClick();
        home.findViewById(R.id.logoutTV).performClick();
        // awaitNext rather than next, because logout starts the login screen only after the server
        // replies.
        Intent login = awaitNext(home);
        assertEquals(EmailLoginActivity.class.getName(), opened(login));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // getStringPreference returns "" for an unset key, so this confirms that userid was
        // removed.
        assertEquals("", PrefUtils.getStringPreference(home, "userid"));
    }

    @Test
    public void refusedLogoutShowsServerMessageAndKeepsSession() throws Exception {
        MainActivity home = home();
        // A secret that does not match makes the test server refuse the logout, which exercises
        // the non-success branch.
        PrefUtils.setPreference(home, "secret", "stale");
        home.findViewById(R.id.topMenuLL).performClick();
        home.findViewById(R.id.logoutTV).performClick();
        assertEquals("로그인 정보가 맞지 않습니다.", awaitAlert());
        // The logged-in ID is still stored, so nothing was cleared when the server refused.
        assertEquals("guest01", PrefUtils.getStringPreference(home, "userid"));
    }
}
