/*
 * Signs a member in with an ID and the device's Firebase token, then loads the app's base settings
 * and opens the event intro screen. login() checks the ID locally and calls MemberAction.login. A
 * "success" answer hands the response to MainActivity.processLoginData and then starts baseInfo(),
 * whose success stores the settings in preferences before starting EventIntroActivity. One
 * progress dialog is shown by the login request's onStart and dismissed by the callbacks of both
 * requests. Failures show either the server's "result_message" or a fixed error alert.
 */
package happ.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import happ.android.R;
import happ.android.actions.IntroAction;
import happ.android.actions.MemberAction;
import happ.android.base.PrefUtils;
import happ.android.base.RootActivity;
import happ.android.base.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginActivity extends RootActivity {
    private Context context;
    private EditText idET;
    private TextView loginTV;
    private ProgressDialog progressDialog;
    private String email;
    private Intent intent;
    /**
     * Filled from the "secret" extra in onCreate; baseInfo() stores the server's secret in
     * preferences through a local variable of the same name, not through this field.
     */
    private String secret ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        context = this;
        // Unlike the join screen, this dialog keeps the default cancelable setting, so the back
        // key can close it while a request runs.
        progressDialog = new ProgressDialog(getDialogContext());
        secret = getIntent().getStringExtra("secret");
        idET = findViewById(R.id.idET);
        loginTV = findViewById(R.id.loginTV);
        loginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        String id = Utils.getString(idET);
        // An ID of only spaces counts as empty; no password is asked for, and the ID and token are
        // all that is sent.
        if(null == id || id.trim().length() ==0) {
            idET.requestFocus();
            Toast.makeText(getDialogContext(), "ID를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The token is read at tap time and passed to the server as returned, with no check for a
        // missing value.
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        MemberAction.login(id, firebaseToken, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if(null != progressDialog) {
                    progressDialog.setMessage("처리중...");
                    progressDialog.show();
                }
            }
            @Override
            public void onFinish() {
                if(null != progressDialog)
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (null != progressDialog)
                    progressDialog.dismiss();
                try {
                    String result = response.getString("result");
                    // This API answers "success", not the "ok" used by the join checks, and puts
                    // its error text under "result_message" instead of "message".
                    if ("success".equals(result)) {
                        // Login data is handled first, and base info is requested only after that
                        // call returns.
                        MainActivity.processLoginData(context, response);
                        baseInfo();
                    }else {
                        // A missing "result_message" throws, and the catch below only logs it.
                        alert(response.getString("result_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            private void error() {
                Utils.alert(context, "조회중 장애가 발생하였습니다.");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                throwable.printStackTrace();
                error();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                throwable.printStackTrace();
                error();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                throwable.printStackTrace();
                error();
            }
        });
    }

    private void baseInfo() {
        IntroAction.base_info(new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if(null != progressDialog) {
                }
            }

            @Override
            public void onFinish() {
                if(null != progressDialog) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(null != progressDialog) {
                    progressDialog.dismiss();
                }
                try {
                    String result = response.getString("result");
                    if ("success".equals(result)) {
                        String secret = Utils.getString(response, "secret");
                        PrefUtils.setPreference(context, "secret", secret);

                        //loading_image
                        String loading_image = Utils.getString(response, "loading_image");
                        PrefUtils.setPreference(context, "loading_image", loading_image);

                        //bg_image
                        String bg_image = Utils.getString(response, "bg_image");
                        PrefUtils.setPreference(context, "bg_image", bg_image);

                        // menu
                        JSONArray menu =response.getJSONArray("menu");
                        // Menu and info are stored as JSON text, so readers have to parse them
                        // back into arrays.
                        PrefUtils.setPreference(context, "menu", menu.toString());

                        //info
                        JSONArray info =response.getJSONArray("info");
                        PrefUtils.setPreference(context, "info", info.toString());

                        // tel
                        String tel = Utils.getString(response, "project_tel");
                        PrefUtils.setPreference(context, "project_tel", tel);

                        Intent intent = new Intent(context, EventIntroActivity.class);
                        // No finish() follows, so the login screen stays in the back stack below
                        // the intro screen.
                        startActivity(intent);
                        
                        
                    }else {
                        alert(response.getString("result_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            // Shared by all three failure overloads, so every kind of failed base-info request
            // shows the same alert.
            private void error() {
                Utils.alert(context, "조회중 장애가 발생하였습니다.");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                throwable.printStackTrace();
                error();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                throwable.printStackTrace();
                error();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                throwable.printStackTrace();
                error();
            }
        });
    }

    /**
     * Public with a single View parameter, the form a layout click handler needs; both it and the
     * back key just close the screen.
     */
    public void onClickBack(View v){
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        finish();
    }


}
