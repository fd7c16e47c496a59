package happ.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import happ.android.activities.MenuActivity;
import happ.android.activities.WebViewActivity;
import happ.android.base.PrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class WebViewTest extends AppHarness {
    private String base() {
        return "http://localhost:" + server.port();
    }

    private static void assertShows(WebViewActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.titleTV)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.contentWV)).getLastLoadedUrl());
    }

    private static WebViewActivity open(String key, String entry) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(key, entry);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Taps the menu button, then the given control on the picker, and hands its answer back. */
    private static void pick(WebViewActivity page, int control) {
        page.findViewById(R.id.menuV).performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), request.intent.getComponent().getClassName());
        MenuActivity picker = Robolectric.buildActivity(MenuActivity.class, request.intent).setup().get();
        picker.findViewById(control).performClick();
        shadowOf(page).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void showsTheGivenInfoOrMenuEntry() throws Exception {
        logIn("guest01");
        JSONArray infos = new JSONArray(PrefUtils.getStringPreference(RuntimeEnvironment.getApplication(), "info"));
        assertShows(open("info", infos.getJSONObject(0).toString()), "오시는 길", base() + "/page/map");
        JSONArray menus = new JSONArray(PrefUtils.getStringPreference(RuntimeEnvironment.getApplication(), "menu"));
        assertShows(open("menu", menus.getJSONObject(1).toString()), "행사공지", base() + "/page/notice");
    }

    @Test
    public void pickedTileReplacesThePageAndCancelKeepsIt() throws Exception {
        logIn("guest01");
        JSONArray menus = new JSONArray(PrefUtils.getStringPreference(RuntimeEnvironment.getApplication(), "menu"));
        WebViewActivity page = open("menu", menus.getJSONObject(1).toString());

        pick(page, R.id.menu6IV);
        assertShows(page, "설문조사", base() + "/page/survey");

        pick(page, R.id.backV);
        assertShows(page, "설문조사", base() + "/page/survey");
    }
}
