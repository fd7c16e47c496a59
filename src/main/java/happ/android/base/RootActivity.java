/*
 * Base activity for the screens. onCreate initialises the global ImageLoader on first use, and
 * alert shows its dialog on getDialogContext, which a subclass may override.
 */
package happ.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of every screen: sets up the image loader once and shows alerts.
 */
public class RootActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ImageLoader is a process-wide singleton that must be initialised before displayImage.
		// This check lets later screens skip a second init.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	public Context getDialogContext() {
		return this;
	}

	public void alert(String message) {
		Utils.alert(getDialogContext(), message);
	}
}
