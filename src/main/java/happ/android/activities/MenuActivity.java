/*
 * Shows a screen whose only job is to report a choice back to the activity that started it for a
 * result. Tapping either of two images finishes with RESULT_OK and a menu_num extra of 1 or 6. The
 * on-screen back view and the system back key both finish with RESULT_CANCELED through back().
 */
package happ.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import happ.android.R;
import happ.android.base.RootActivity;

public class MenuActivity extends RootActivity {

    // ========================================================================
    //
    // Variables
    //
    // ========================================================================
    private Context                                     	context                 = null;
    private ProgressDialog progressDialog;
    private Intent intent;

    private WebView contentWV;
    private TextView titleTV;

    private String type;

    // ========================================================================
    //
    // 1. Activity Step
    //
    // ========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.activity_menu);

        // Variable
        context = this;
        progressDialog = new ProgressDialog(context);

        findViewById(R.id.backV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        findViewById(R.id.menu1IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The caller reads menu_num 1 from the result data. setResult must come before
                // finish() for the result to reach the caller.
                intent.putExtra("menu_num", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.menu6IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same pattern, reporting menu_num 6.
                intent.putExtra("menu_num", 6);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key is routed through back(), so it reports the same cancelled result as
        // the on-screen back view.
        back();
    }

    // ========================================================================
    //
    // 2. Method
    //
    // ========================================================================
    private void back() {
        // A cancelled result carries no data, so the caller can tell leaving apart from picking a
        // menu.
        setResult(RESULT_CANCELED);
        finish();
    }
}
