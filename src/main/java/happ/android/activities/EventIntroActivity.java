/*
 * Shows the loading image whose URL baseInfo saved under "loading_image" and, after a fixed delay,
 * opens the main screen.
 */
package happ.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import happ.android.R;
import happ.android.base.PrefUtils;
import happ.android.base.RootActivity;
import happ.android.base.Utils;

public class EventIntroActivity extends RootActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_intro);
        context =this;

        String loading_image = PrefUtils.getStringPreference(context, "loading_image");

        ImageView imgIV = findViewById(R.id.imgIV);
        ImageLoader.getInstance().displayImage(loading_image, imgIV);

        Utils.delay(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, delivering
                // the intent to it and removing the screens above it, this one included; otherwise
                // a new instance starts and this screen is not finished.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        }, 2000);
    }
}
