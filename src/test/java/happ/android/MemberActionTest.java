/*
 * Checks the form that MemberAction.saveAffs posts. A local JDK HttpServer records the request
 * path and decodes the url-encoded body into a map, and the assertions compare each indexed field.
 * The test sets the happ.server property itself instead of using AppHarness's server.
 */
package happ.android;

import static happ.android.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;

import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import happ.android.actions.MemberAction;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberActionTest {
    @Test
    public void saveAffsPostsIndexedCareerFields() throws Exception {
        Map<String, String> form = new HashMap<>();
        String[] path = new String[1];
        // Port 0 asks the system for any free port; the port it picks is read back for
        // happ.server.
        HttpServer capture = HttpServer.create(new InetSocketAddress(0), 0);
        capture.createContext("/", ex -> {
            path[0] = ex.getRequestURI().getPath();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                // A limit of 2 splits only at the first '=', so any later '=' stays in the value.
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            // Length -1 sends an empty 200 reply, which ends the request so that one of the
            // handler's callbacks fires.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        capture.start();
        System.setProperty("happ.server", "http://localhost:" + capture.getAddress().getPort());

        ArrayList<JSONObject> careers = new ArrayList<>();
        careers.add(new JSONObject().put("companyName", "A").put("startYear", 2019).put("startMonth", 3)
                .put("endMonth", -1).put("now", true));
        careers.add(new JSONObject().put("companyName", "B").put("startMonth", 12).put("endMonth", 7));
        boolean[] answered = {false};
        MemberAction.saveAffs(5, careers, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                answered[0] = true;
            }
        });
        // Either callback sets the flag, so the wait ends on any reply, and the form is checked
        // afterwards.
        waitFor(() -> answered[0]);
        capture.stop(0);

        assertEquals("/member/add_careers.json", path[0]);
        assertEquals("5", form.get("member_id"));
        assertEquals("A", form.get("name[0]"));
        assertEquals("B", form.get("name[1]"));
        assertEquals("2019", form.get("s_dt_y[0]"));
        // Months are sent zero-padded to two digits: 3 becomes "03", 7 becomes "07", and 12 stays
        // "12".
        assertEquals("03", form.get("s_dt_m[0]"));
        assertEquals("12", form.get("s_dt_m[1]"));
        assertEquals("-1", form.get("e_dt_m[0]"));
        assertEquals("07", form.get("e_dt_m[1]"));
        assertEquals("2", form.get("state[0]"));
        assertEquals("1", form.get("state[1]"));
    }
}
