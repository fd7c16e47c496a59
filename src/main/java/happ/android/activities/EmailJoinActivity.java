/*
 * Collects an email, password, confirmation and nickname for an email sign-up, then creates the
 * member through three server calls chained by callbacks. A tap on the join button runs the local
 * checks in join(). check_email then asks the server about the address, its "ok" answer calls
 * check_name, and that answer's "ok" calls sendJoin. Each step starts only from the previous
 * step's success callback, so a member is created only after both checks answer "ok". A
 * "secession" answer from either check sends the app to the intro screen instead, and a completed
 * join opens the email login screen and closes this one.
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

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import happ.android.R;
import happ.android.actions.MemberAction;
import happ.android.base.RootActivity;
import happ.android.base.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailJoinActivity extends RootActivity {
    private Context context = null;
    private EditText emailET;
    private EditText passwdET;
    private EditText repasswdET;
    private EditText nameET;
    private TextView joinTV;
    private TextView btnAgree1TV;
    private TextView btnAgree2TV;
    private ProgressDialog progressDialog;
    /**
     * This flag and overlapName start true; each becomes false when its server check answers "ok",
     * and true again on any other answer except "secession".
     */
    private boolean overlapEmail = true;
    private boolean overlapName = true;
    private String email;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_join);

        context = this;
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be closed by the back key or an outside tap, so only the dismiss()
        // calls in the request callbacks close it.
        progressDialog.setCancelable(false);
        intent = getIntent();
        // The caller's "email" extra only prefills the field; the user can edit it, and join()
        // reads the field, not this value.
        email = getIntent().getStringExtra("email");
        emailET = findViewById(R.id.emailET);
        passwdET = findViewById(R.id.passwdET);
        repasswdET = findViewById(R.id.repasswdET);
        nameET = findViewById(R.id.nameET);
        joinTV = findViewById(R.id.joinTV);

        emailET.setText(email);

        findViewById(R.id.backLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        joinTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                join();
            }
        });
   }

    /**
     * Checks run in a fixed order (email, email format, password, password length, confirmation,
     * confirmation match, name). Each one focuses a field, shows a toast and returns, so the user
     * sees at most one message per tap.
     */
    private void join() {
        String email = Utils.getString(emailET);
        String passwd = Utils.getString(passwdET);
        String repasswd = Utils.getString(repasswdET);
        String name = Utils.getString(nameET);
        // Every blank check uses trim(), so a field holding only spaces counts as empty.
        if (null == email || email.trim().length() == 0) {
            emailET.requestFocus();
            Toast.makeText(getDialogContext(), "이메일을 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isValidEmail(email)) {
            Toast.makeText(getDialogContext(), "이메일주소가 정상이 아닙니다.", Toast.LENGTH_SHORT).show();
            emailET.requestFocus();
            return;
        }
        if (null == passwd || passwd.trim().length() == 0) {
            passwdET.requestFocus();
            Toast.makeText(getDialogContext(), "비밀번호를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is measured after trim(), so "  ab  " counts as 2 characters and is rejected.
        if(passwd.trim().length() < 4 ) {
            passwdET.requestFocus();
            Toast.makeText(getDialogContext(), "비밀번호는 4글자 이상 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == repasswd || repasswd.trim().length() == 0) {
            repasswdET.requestFocus();
            Toast.makeText(getDialogContext(), "비밀번호 확인을 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and untrimmed: "abcd" and "abcd " differ, even though both pass
        // the trimmed length check above.
        if (!passwd.equals(repasswd)) {
            repasswdET.requestFocus();
            Toast.makeText(getDialogContext(), "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == name|| name.trim().length() == 0) {
            nameET.requestFocus();
            Toast.makeText(getDialogContext(), "별명은 필수입력항목입니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the email is handed on; check_name and sendJoin read the fields again when their
        // callbacks run, so edits made while a request is pending are what gets checked or sent.
        check_email(email);
    }

    private void check_email(final String email) {
        MemberAction.check_email(email, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if(null != progressDialog) {
                }
            }

            @Override
            public void onFinish() {
                if(null != progressDialog)
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(null != progressDialog)
                    progressDialog.dismiss();
                try {
                    // A response without "result" throws JSONException, which is only logged, so
                    // the user sees no message and the chain stops here.
                    String result = response.getString("result");
                    // A "secession" answer leaves sign-up for the intro screen; no flag changes
                    // and no further check runs.
                    if ("secession".equals(result)) {
                        IntroActivity.gotoIntro(context);
                    } else if("ok".equals(result)) {
                        overlapEmail = false;
                        check_name();
                    }else {
                        overlapEmail =true;
                        // Any other result shows the server's "message" text; if that key is
                        // absent, the catch below only logs and nothing is shown.
                        alert(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A top-level JSON array goes to the library's default handling and the plain-string
            // form does nothing, so neither moves the chain forward.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            // Shared by the three failure overloads below, so transport errors, non-JSON bodies
            // and JSON error bodies all show the same alert.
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
    private void check_name() {
        // The name is read from the field again rather than taken from join(), and is re-checked
        // for blank text because it can change while the email check is pending.
        String name = nameET.getEditableText().toString();
        if(null != name && name.trim().length() != 0) {
            MemberAction.check_name(name, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    if(null != progressDialog) {
                    }
                }

                @Override
                public void onFinish() {
                    if(null != progressDialog)
                        progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if(null != progressDialog)
                        progressDialog.dismiss();
                    try {
                        // Same three-way split as the email check; a missing "result" key ends in
                        // the catch below with only a log entry.
                        String result = response.getString("result");
                        if ("secession".equals(result)) {
                            IntroActivity.gotoIntro(context);
                        }else if("ok".equals(result)) {
                            // Both the email and the name are free, so the member is created.
                            overlapName= false;
                            sendJoin();
                        }else {
                            overlapName = true;
                            alert(response.getString("message"));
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
        }else {
            // Reached when the name field went blank after join() passed; this branch reports
            // locally and stops without a request.
            nameET.requestFocus();
            Toast.makeText(getDialogContext(), "별명을 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Creates the member as an email join (join_type 1) with no Facebook id and no image. Success
     * opens the login screen and closes this one; any other answer shows the server's "message".
     */
    private void sendJoin() {
        // This handler overrides neither onStart nor onFinish, so the progress dialog is not
        // touched during the create call.
        MemberAction.join2(Utils.getString(emailET), Utils.getString(passwdET), Utils.getString(nameET),
                1, null, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Utils.getString(response, key) declares no JSONException, so no try block is
                // needed here, unlike the check steps.
                if ("ok".equals(Utils.getString(response, "result"))) {
                    startActivity(new Intent(context, EmailLoginActivity.class));
                    // Calling finish() after starting the login screen removes the join form from
                    // the back stack, so back from login does not return to it.
                    finish();
                } else {
                    alert(Utils.getString(response, "message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.alert(context, "조회중 장애가 발생하였습니다.");
            }

            // Only the string and JSONObject failure forms are overridden here; a JSON array error
            // body is not handled by this class and shows no alert.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Utils.alert(context, "조회중 장애가 발생하였습니다.");
            }
        });
    }

    private void back() {
        finish();
    }
}
