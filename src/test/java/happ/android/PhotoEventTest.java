package happ.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import happ.android.activities.MainActivity;
import happ.android.activities.PhotoEventActivity;
import happ.android.base.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PhotoEventTest extends AppHarness {
    private PhotoEventActivity openFromHome() throws Exception {
        logIn("guest01");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu3LL).performClick();
        return Robolectric.buildActivity(PhotoEventActivity.class, next(home)).setup().get();
    }

    /** Taps the camera button and answers it with a new photo. */
    private static void takePhoto(PhotoEventActivity photo) {
        photo.findViewById(R.id.cameraTV).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
    }

    @Test
    public void showsEventImageAndPhotosAndUploadsCameraShot() throws Exception {
        PhotoEventActivity photo = openFromHome();
        ImageView top = photo.findViewById(R.id.imgIV);
        GridView grid = photo.findViewById(R.id.gridGV);
        waitFor(() -> top.getDrawable() instanceof BitmapDrawable && grid.getAdapter().getCount() == 1);

        takePhoto(photo);
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.pager)).getAdapter().getCount());
        waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void refusedUploadShowsServerMessage() throws Exception {
        PhotoEventActivity photo = openFromHome();
        GridView grid = photo.findViewById(R.id.gridGV);
        waitFor(() -> grid.getAdapter().getCount() == 1);

        PrefUtils.setPreference(photo, "secret", "stale");
        takePhoto(photo);
        assertEquals("로그인 정보가 맞지 않습니다.", awaitAlert());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
