/*
 * Photo event screen. onCreate shows the stored menu_image, binds the grid to images and the pager
 * to photos, and then loadImages fetches the server's image list. A camera result is added to
 * photos and shown in the pager, then uploaded as Base64 JPEG. Once the upload succeeds,
 * loadImages runs again so the grid shows the server's copy. Both requests send the stored userid
 * and secret, and both answer through Result, which calls success only when the response's result
 * is "success".
 */
package happ.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import happ.android.Adapter.FullScreenImageAdapter;
import happ.android.Adapter.ImageAdapter;
import happ.android.R;
import happ.android.actions.MemberAction;
import happ.android.base.PrefUtils;
import happ.android.base.RootActivity;
import happ.android.base.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo event: the event's image on top, the uploaded photos in a grid, and a camera button whose
 * photo is shown in the pager and uploaded.
 */
public class PhotoEventActivity extends RootActivity {
    private static final int REQUEST_CAMERA = 1;

    /**
     * The server's image records for the grid. This list is handed to imageAdapter, so loadImages
     * refills it in place and then notifies the adapter.
     */
    private final ArrayList<JSONObject> images = new ArrayList<>();
    /**
     * Bitmaps taken during this visit, kept only in memory. Each accepted camera result adds one.
     */
    private final ArrayList<Bitmap> photos = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private FullScreenImageAdapter photoAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_event);

        ImageView imgIV = findViewById(R.id.imgIV);
        ImageLoader.getInstance().displayImage(PrefUtils.getStringPreference(this, "menu_image"), imgIV);

        imageAdapter = new ImageAdapter(this, R.layout.item_image, images);
        ((GridView) findViewById(R.id.gridGV)).setAdapter(imageAdapter);

        photoAdapter = new FullScreenImageAdapter(this, photos);
        pager = findViewById(R.id.pager);
        pager.setAdapter(photoAdapter);

        findViewById(R.id.backV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.cameraTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });

        // Runs after both adapters exist, because its success callback notifies imageAdapter.
        loadImages();
    }

    private void loadImages() {
        MemberAction.image_list(PrefUtils.getStringPreference(this, "userid"),
                PrefUtils.getStringPreference(this, "secret"), 1, new Result() {
            @Override
            void success(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("list");
                // Clearing before adding makes each reload replace the grid's contents, so the
                // reload after an upload does not list earlier images twice.
                images.clear();
                for (int i = 0; i < list.length(); i++) {
                    images.add(list.getJSONObject(i));
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The camera's thumbnail (the "data" extra) joins the pager and is uploaded; the grid reloads
     * once the server has it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture and a result with no Intent.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap in this
        // extra. That thumbnail is what gets shown and uploaded.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        photos.add(photo);
        photoAdapter.notifyDataSetChanged();
        // Pages to the newest photo: after three captures the size is 3, so item 2 is shown.
        pager.setCurrentItem(photos.size() - 1);

        // Encodes as JPEG at quality 90, then as Base64 with NO_WRAP, so the string has no line
        // breaks inside the form value.
        String img = Base64.encodeToString(Utils.getByteArray(photo), Base64.NO_WRAP);
        MemberAction.image_add(PrefUtils.getStringPreference(this, "userid"),
                PrefUtils.getStringPreference(this, "secret"), img, new Result() {
            @Override
            void success(JSONObject response) {
                // Refetches instead of inserting locally, so the grid matches what the server now
                // lists.
                loadImages();
            }
        });
    }

    /**
     * Runs success for a "success" result; shows the server's message for any other, and a
     * generic alert when the request fails.
     */
    private abstract class Result extends JsonHttpResponseHandler {
        /**
         * Called only for a "success" result. A JSONException it throws is caught in onSuccess and
         * only printed, so the user sees nothing.
         */
        abstract void success(JSONObject response) throws JSONException;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // A response with no result key also takes the alert branch.
                if ("success".equals(Utils.getString(response, "result"))) {
                    success(response);
                } else {
                    alert(Utils.getString(response, "result_message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // This overload handles failures with a non-JSON body; the one below handles JSON
            // error bodies. Both show the same alert.
            alert("조회중 장애가 발생하였습니다.");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            alert("조회중 장애가 발생하였습니다.");
        }
    }
}
