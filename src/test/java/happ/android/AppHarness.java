package happ.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import happ.android.activities.EmailLoginActivity;
import happ.stub.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test gets a fresh stand-in server on a free port of this machine, and the app is pointed
 * at it through its setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port. port() reports the port that was chosen.
        server = new StubServer(0);
        // HttpClient reads this property on every request, so each test reaches its own server.
        // The property is JVM-wide, so these tests cannot run in parallel.
        System.setProperty("happ.server", "http://localhost:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Response callbacks are queued on the main looper and run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives the server and network threads time to answer between idles.
            Thread.sleep(20);
        }
    }

    /** The screen the activity started last, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next screen the activity starts. */
    public static Intent awaitNext(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The array keeps the one found,
        // since calling again would miss it.
        waitFor(() -> (started[0] = next(activity)) != null);
        return started[0];
    }

    /** Waits for an alert other than a progress dialog and returns its message. */
    public static String awaitAlert() throws InterruptedException {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog subclass. Without this check, a spinner shown
            // during a request would end the wait early.
            return dialog != null && !(dialog instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Types the ID on the login screen and taps login; returns that screen. */
    public static EmailLoginActivity typeLogin(String id) {
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.idET)).setText(id);
        login.findViewById(R.id.loginTV).performClick();
        return login;
    }

    /** Logs in as a seeded member and returns the screen that login opens. */
    public static Intent logIn(String id) throws InterruptedException {
        return awaitNext(typeLogin(id));
    }
}
