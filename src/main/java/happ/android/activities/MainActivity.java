/*
 * Builds the home screen from menu and info lists stored as JSON strings in preferences, showing
 * or hiding fixed layout rows and wiring each row to open a web view or the photo event screen.
 * The parsed arrays are kept in fields so that click handlers and push handling can fetch entries
 * by position through getMenu and getInfo. A drop-down at the top offers home, logout and dialing
 * the project phone number. Push routing runs from both onCreate and onNewIntent. The static
 * processLoginData stores the login fields that logout later reads back.
 */
package happ.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shehabic.droppy.DroppyMenuCustomItem;
import com.shehabic.droppy.DroppyMenuPopup;

import cz.msebera.android.httpclient.Header;

import happ.android.R;
import happ.android.actions.MemberAction;
import happ.android.base.PrefUtils;
import happ.android.base.RootActivity;
import happ.android.base.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends RootActivity {

    // ========================================================================
    //
    // Variables
    //
    // ========================================================================
    private Context                                         context                 = null;
    private ProgressDialog progressDialog;

    /**
     * Filled from the "menu" preference in onCreate. Until that parse succeeds it stays empty, so
     * getMenu then returns an empty object.
     */
    private JSONArray menus = new JSONArray();
    /**
     * Filled from the "info" preference only after the whole menu pass succeeds. If that pass
     * throws, this stays empty and every getInfo call yields an empty object.
     */
    private JSONArray infos = new JSONArray();

    // ========================================================================
    //
    // 1. Activity Step
    //
    // ========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.activity_main);

        // Variable
        context				    = this;
        // Shown and dismissed only by the logout request callbacks below.
        progressDialog = new ProgressDialog(context);

        // Component
        final LinearLayout menu1LL = (LinearLayout) findViewById(R.id.menu1LL);
        final LinearLayout menu2LL = (LinearLayout) findViewById(R.id.menu2LL);
        final LinearLayout menu3LL = (LinearLayout) findViewById(R.id.menu3LL);
        final LinearLayout menu4LL = (LinearLayout) findViewById(R.id.menu4LL);
        final LinearLayout menu5LL = (LinearLayout) findViewById(R.id.menu5LL);
        final LinearLayout menu6LL = (LinearLayout) findViewById(R.id.menu6LL);

        // Ten info rows, each paired with the TextView of the same suffix, filled by position from
        // the info array.
        final LinearLayout menu21LL = (LinearLayout) findViewById(R.id.menu21LL);
        final LinearLayout menu22LL = (LinearLayout) findViewById(R.id.menu22LL);
        final LinearLayout menu23LL = (LinearLayout) findViewById(R.id.menu23LL);
        final LinearLayout menu24LL = (LinearLayout) findViewById(R.id.menu24LL);
        final LinearLayout menu25LL = (LinearLayout) findViewById(R.id.menu25LL);
        final LinearLayout menu26LL = (LinearLayout) findViewById(R.id.menu26LL);
        final LinearLayout menu27LL = (LinearLayout) findViewById(R.id.menu27LL);
        final LinearLayout menu28LL = (LinearLayout) findViewById(R.id.menu28LL);
        final LinearLayout menu29LL = (LinearLayout) findViewById(R.id.menu29LL);
        final LinearLayout menu210LL = (LinearLayout) findViewById(R.id.menu210LL);
        final LinearLayout topMenuLL = (LinearLayout) findViewById(R.id.topMenuLL);

        TextView menu21TV = (TextView) findViewById(R.id.menu21TV);
        TextView menu22TV = (TextView) findViewById(R.id.menu22TV);
        TextView menu23TV = (TextView) findViewById(R.id.menu23TV);
        TextView menu24TV = (TextView) findViewById(R.id.menu24TV);
        TextView menu25TV = (TextView) findViewById(R.id.menu25TV);
        TextView menu26TV = (TextView) findViewById(R.id.menu26TV);
        TextView menu27TV = (TextView) findViewById(R.id.menu27TV);
        TextView menu28TV = (TextView) findViewById(R.id.menu28TV);
        TextView menu29TV = (TextView) findViewById(R.id.menu29TV);
        TextView menu210TV = (TextView) findViewById(R.id.menu210TV);

        // Both lists arrive as raw JSON strings and are parsed below inside one try block.
        final String menu = PrefUtils.getStringPreference(context, "menu");
        final String info = PrefUtils.getStringPreference(context, "info");

        // Menus and infos share this try, so a JSONException anywhere in the menu pass also skips
        // the whole info pass. Rows 21 to 210 then keep their layout default visibility.
        try {
            menus = new JSONArray(menu);

            // Each entry is matched to one of the six fixed rows by its exact menu_name. An
            // unmatched name leaves llItem null, so that entry changes nothing. If two entries
            // share a name, the later one decides that row's visibility.
            for (int i = 0; i < menus.length(); i++) {
                JSONObject cur = menus.getJSONObject(i);

                String menu_name = Utils.getString(cur, "menu_name");
                String menu_view = Utils.getString(cur, "menu_view");
                String menu_image = Utils.getString(cur, "menu_image");

                LinearLayout llItem = null;

                if ("입장권".equals(menu_name)) {
                    llItem = menu1LL;

                } else if ("행사공지".equals(menu_name)) {
                    llItem = menu2LL;

                } else if ("사진이벤트".equals(menu_name)) {
                    // Only this entry writes its menu_image to preferences, and nothing in this
                    // class reads it back.
                    PrefUtils.setPreference(context, "menu_image", menu_image);
                    llItem = menu3LL;

                } else if ("쿠폰".equals(menu_name)) {
                    llItem = menu4LL;

                } else if ("탑클래스 역사".equals(menu_name)) {
                    llItem = menu5LL;

                } else if ("설문조사".equals(menu_name)) {
                    llItem = menu6LL;

                }

                if(llItem != null) {
                    // Y or N
                    if("Y".equals(menu_view)) {
                        llItem.setVisibility(View.VISIBLE);

                    } else {
                        llItem.setVisibility(View.GONE);

                    }

                }

            }

            infos = new JSONArray(info);

            // Info rows are assigned by position, not by name: entry i goes to row i+1, and only
            // the first ten entries fit. For example, an array of three entries shows rows 21, 22
            // and 23 with their info_name text. Rows 24 to 210 keep whatever visibility the layout
            // gives them, and an eleventh entry gets no row.
            for(int i=0 ; i<infos.length() ; i++) {
                JSONObject cur = infos.getJSONObject(i);
                String info_name = Utils.getString(cur, "info_name");

                LinearLayout llItem = null;
                TextView tvItem = null;

                if(i == 0) {
                    llItem = menu21LL;
                    tvItem = menu21TV;

                } else if(i == 1) {
                    llItem = menu22LL;
                    tvItem = menu22TV;

                } else if(i == 2) {
                    llItem = menu23LL;
                    tvItem = menu23TV;

                } else if(i == 3) {
                    llItem = menu24LL;
                    tvItem = menu24TV;

                } else if(i == 4) {
                    llItem = menu25LL;
                    tvItem = menu25TV;

                } else if(i == 5) {
                    llItem = menu26LL;
                    tvItem = menu26TV;

                } else if(i == 6) {
                    llItem = menu27LL;
                    tvItem = menu27TV;

                } else if(i == 7) {
                    llItem = menu28LL;
                    tvItem = menu28TV;

                } else if(i == 8) {
                    llItem = menu29LL;
                    tvItem = menu29TV;

                } else if(i == 9) {
                    llItem = menu210LL;
                    tvItem = menu210TV;

                }

                // tvItem is set in every branch that sets llItem, so it is non-null whenever this
                // check passes.
                if(llItem != null) {
                    llItem.setVisibility(View.VISIBLE);
                    tvItem.setText(info_name);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The background image is loaded by the image loader singleton from the URL saved as
        // bg_image and displayed in imgIV.
        String bg_image = PrefUtils.getStringPreference(context, "bg_image");
        ImageView imgIV = (ImageView) findViewById(R.id.imgIV);
        ImageLoader.getInstance().displayImage(bg_image, imgIV);

        // Each top row sends the menu entry at a fixed position of the stored array as the "menu"
        // extra. When that position is past the end, getMenu yields an empty object and the extra
        // becomes "{}".
        menu1LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject menu = getMenu(0);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("menu", menu.toString());
                startActivity(intent);
            }
        });

        menu2LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject menu = getMenu(1);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("menu", menu.toString());
                startActivity(intent);
            }
        });

        // The photo event row opens its own screen and passes no menu data.
        menu3LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoEventActivity.class);
                startActivity(intent);
            }
        });

        menu4LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject menu = getMenu(3);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("menu", menu.toString());
                startActivity(intent);
            }
        });

        menu5LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject menu = getMenu(4);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("menu", menu.toString());
                startActivity(intent);
            }
        });

        menu6LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject menu = getMenu(5);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("menu", menu.toString());
                startActivity(intent);
            }
        });

        // Info rows pass the entry at the same position that labelled the row, using the "info"
        // extra rather than "menu".
        menu21LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(0);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu22LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(1);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu23LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(2);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu24LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(3);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu25LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(4);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu26LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(5);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu27LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(6);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu28LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(7);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu29LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(8);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        menu210LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject info = getInfo(9);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("info", info.toString());
                startActivity(intent);
            }
        });

        // The drop-down is built once, with a single item inflated from a custom layout, and is
        // anchored to the top menu row.
        final DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(this, topMenuLL);
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(R.layout.dlg_droppy));

        final DroppyMenuPopup droppyMenu = droppyBuilder.build();

        topMenuLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item views are looked up only after show(), and their listeners are set
                // again on every open, replacing the previous ones.
                droppyMenu.show();

                TextView home = (TextView) droppyMenu.getMenuView().findViewById(R.id.homeTV);
                TextView logout = (TextView) droppyMenu.getMenuView().findViewById(R.id.logoutTV);
                TextView phone = (TextView) droppyMenu.getMenuView().findViewById(R.id.phoneTV);

                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home restarts this activity in a fresh task and clears the back stack.
                        // onCreate therefore runs again and re-reads the stored menus, infos and
                        // background.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                });

                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only fills the dialer with "tel:" plus the stored number;
                        // the user still has to place the call.
                        String project_tel = PrefUtils.getStringPreference(context, "project_tel");
                        String tel = "tel:" + project_tel;
                        startActivity(new Intent("android.intent.action.DIAL", Uri.parse(tel)));
                    }
                });
            }
        });

        // This runs after all listeners are set, so a push that opens a web view leaves this
        // screen fully built underneath it.
        checkPush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an existing instance is reused, Android calls onNewIntent instead of onCreate, so
        // pending push handling must also run here.
        super.onNewIntent(intent);

        checkPush();
    }

    /**
     * Returns the menu entry at the given position. When the index is past the end, or the entry
     * is not an object, it returns a new empty object instead. Callers can therefore call toString
     * without a null check.
     */
    private JSONObject getMenu(int menu) {
        if(menu < menus.length()) {
            try {
                return menus.getJSONObject(menu);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    /**
     * Same contract as getMenu, applied to infos. Position i matches the row that showed that
     * entry's info_name.
     */
    private JSONObject getInfo(int info) {
        if(info < infos.length()) {
            try {
                return infos.getJSONObject(info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    // ========================================================================
    //
    // 2. Method
    //
    // ========================================================================
    public static void processLoginData(Context context, JSONObject json) {
        // Needs only a Context, not an instance. It copies six fields of the login response into
        // preferences, storing userno as an int and the other five as strings.
        PrefUtils.setPreference(context, "userno", Utils.getInt(json, "userno"));
        PrefUtils.setPreference(context, "userid", Utils.getString(json, "userid"));
        PrefUtils.setPreference(context, "usernick", Utils.getString(json, "usernick"));
        PrefUtils.setPreference(context, "regkey", Utils.getString(json, "regkey"));
        PrefUtils.setPreference(context, "secret", Utils.getString(json, "secret"));
        PrefUtils.setPreference(context, "project_no", Utils.getString(json, "project_no"));

    }

    private void logout() {
        // The credentials saved by processLoginData are read back and sent with the logout
        // request.
        String userid = PrefUtils.getStringPreference(context, "userid");
        String userno = PrefUtils.getStringPreference(context, "userno");
        String secret = PrefUtils.getStringPreference(context, "secret");
        FirebaseInstanceId.getInstance().getToken();

        // The server's "result" field, not the HTTP status alone, decides whether local state is
        // cleared.
        MemberAction.logout(userid, userno, secret, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // These null checks guard the dialog field, which onCreate sets before any click
                // can reach logout.
                if(progressDialog != null) {
                    progressDialog.setMessage("처리중...");
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the dialog is dismissed here as well
                // as in each outcome callback.
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                throwable.printStackTrace();
                // Plain-text, JSON object and JSON array failures all end in the same generic
                // alert.
                error();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                throwable.printStackTrace();
                error();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                throwable.printStackTrace();
                error();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    // A missing "result" key throws JSONException, which is only logged. In that
                    // case no alert is shown and the user stays here.
                    String result = response.getString("result");

                    if("success".equals(result)) {
                        // Clearing all preferences drops the login data along with the stored
                        // menus, infos and background. The login screen then starts in a new task
                        // with the back stack cleared, so back cannot return here.
                        PrefUtils.clear(context);

                        Intent intent = new Intent(context, EmailLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);

                    } else {
                        // Any result other than "success" shows the server's result_message in an
                        // alert. A missing result_message key throws and is only logged.
                        alert(response.getString("result_message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            // Shared by the three onFailure overloads, so every failure shows the same message.
            private void error() {
                Utils.alert(context, "조회중 장애가 발생하였습니다.");
            }
        });
    }

    private void checkPush() {
        // Push routing reads the FROM_PUSH flag and the type from preferences, not from the
        // delivered intent.
        boolean isPush = PrefUtils.getBooleanPreference(context, "FROM_PUSH");
        String type = PrefUtils.getStringPreference(context, "type");

        if(isPush) {
            // Only a notice push opens something: the menu entry at position 1 in a web view, the
            // same one the second top row opens.
            if("notice".equals(type)) {
                JSONObject menu = getMenu(1);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("menu", menu.toString());
                startActivity(intent);
            }
        }

        // FROM_PUSH is removed in every case, so a later onCreate or onNewIntent without a new
        // push does not reopen the notice.
        PrefUtils.removePreference(this, "FROM_PUSH");
        PrefUtils.removePreference(this, "notice_id");
    }
}
