/*
 * Static helpers shared by the screens: JSON reads that tolerate missing keys, EditText text
 * reads, email checks, JPEG encoding of bitmaps, an alert dialog, and delayed work posted to the
 * main thread.
 */
package happ.android.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class Utils {
	/**
	 * Display options for list images: kept in memory so a scrolled-back cell shows at once.
	 */
	public static final DisplayImageOptions UILoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	/** A missing or null key gives "". */
	public static String getString(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key);
	}

	public static int getInt(JSONObject json, String key) {
		// optInt and optBoolean return 0 and false for a missing or unparsable key instead of
		// throwing.
		return json.optInt(key);
	}

	public static boolean getBoolen(JSONObject json, String key) {
		return json.optBoolean(key);
	}

	public static String getString(EditText et) {
		// Returns the raw text without trimming.
		return et.getText().toString();
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static byte[] getByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; PhotoEventActivity Base64-encodes this array for upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static void alert(Context context, String message) {
		// The button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("확인", null).show();
	}

	/** Runs r on the main thread after delayMillis. */
	public static void delay(Runnable r, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
	}
}
