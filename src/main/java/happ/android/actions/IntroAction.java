/*
 * Requests the loading info for project number 1 with a GET, reporting through the caller's JSON
 * handler.
 */
package happ.android.actions;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import happ.android.base.HttpClient;

public class IntroAction {
	public static void base_info(JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("project_no", 1);
		HttpClient.get("/app/loading.php", p, r);
	}
}
