/*
 * Launch screen with two buttons: login starts EmailLoginActivity and join starts
 * EmailJoinActivity, each stacked on top of this screen. gotoIntro needs only a Context, so it can
 * return to this screen from any part of the app.
 */
package happ.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import happ.android.R;
import happ.android.base.RootActivity;

/**
 * First screen: opens login or sign-up.
 */
public class IntroActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.loginTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, EmailLoginActivity.class));
            }
        });

        findViewById(R.id.joinTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, EmailJoinActivity.class));
            }
        });
    }

    /**
     * Reopens this screen on a new task with every earlier screen cleared.
     */
    public static void gotoIntro(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        // NEW_TASK lets a Context that is not an activity start the screen. CLEAR_TASK removes
        // every screen already in the task, so Back from the intro leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
