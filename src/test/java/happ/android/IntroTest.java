/*
 * Checks that the package's launcher entry is IntroActivity, that the two buttons start the login
 * and join screens, and that gotoIntro restarts the intro with exactly NEW_TASK and CLEAR_TASK. It
 * runs without a server and uses only AppHarness's static next helper.
 */
package happ.android;

import static happ.android.AppHarness.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import happ.android.activities.EmailJoinActivity;
import happ.android.activities.EmailLoginActivity;
import happ.android.activities.IntroActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Test
    public void launcherOffersLoginAndSignUp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("happ.android");
        // Robolectric resolves this query against the app's manifest, so it tests the manifest's
        // launcher declaration.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(IntroActivity.class.getName(), found.get(0).activityInfo.name);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.loginTV).performClick();
        assertEquals(EmailLoginActivity.class.getName(), next(intro).getComponent().getClassName());
        intro.findViewById(R.id.joinTV).performClick();
        assertEquals(EmailJoinActivity.class.getName(), next(intro).getComponent().getClassName());

        // Called with the activity as the Context. The intent it starts is queued like the clicks
        // above, so next returns it.
        IntroActivity.gotoIntro(intro);
        Intent again = next(intro);
        assertEquals(IntroActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
    }
}
