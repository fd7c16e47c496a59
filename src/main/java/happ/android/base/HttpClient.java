package happ.android.base;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared AsyncHttpClient for every request. The server's base address comes from the system
 * property "happ.server" and defaults to this machine.
 */
public class HttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	private static String url(String path) {
		// The property is read on every request rather than cached, so it can be changed between
		// requests and the next request goes to the new address.
		return System.getProperty("happ.server", "http://localhost:8080") + path;
	}

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url(path), params, handler);
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url(path), params, handler);
	}
}
