package happ.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import happ.android.R;
import happ.android.base.PrefUtils;
import happ.android.base.RootActivity;
import happ.android.base.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page of the home tile ("menu" extra) or info row ("info" extra) it was given. Its menu
 * button lets the user pick another home tile's page through MenuActivity.
 */
public class WebViewActivity extends RootActivity {
    private static final int REQUEST_MENU = 1;

    private WebView contentWV;
    private TextView titleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        titleTV = findViewById(R.id.titleTV);
        contentWV = findViewById(R.id.contentWV);
        contentWV.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        contentWV.setWebViewClient(new WebViewClient());

        findViewById(R.id.backV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.menuV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WebViewActivity.this, MenuActivity.class), REQUEST_MENU);
            }
        });

        try {
            String menu = getIntent().getStringExtra("menu");
            // "menu" is checked first, so "info" is used only when no "menu" extra was given.
            if (menu != null) {
                show(new JSONObject(menu), "menu");
            } else {
                show(new JSONObject(getIntent().getStringExtra("info")), "info");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A chosen menu_num N shows home tile N, element N-1 of the stored menu array.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MENU || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            JSONArray menus = new JSONArray(PrefUtils.getStringPreference(this, "menu"));
            // menu_num is 1-based, so 3 selects element 2. A missing menu_num defaults to 0, which
            // gives index -1. getJSONObject rejects that with a JSONException, caught below, and
            // the current page stays.
            show(menus.getJSONObject(data.getIntExtra("menu_num", 0) - 1), "menu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** kind is "menu" or "info", the prefix of the entry's _name and _url keys. */
    private void show(JSONObject entry, String kind) {
        titleTV.setText(Utils.getString(entry, kind + "_name"));
        contentWV.loadUrl(Utils.getString(entry, kind + "_url"));
    }
}
