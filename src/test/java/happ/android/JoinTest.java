/*
 * Sign-up tests that reach the join screen through the intro's join button, fill all four fields
 * and tap join. They cover a successful join followed by an email login, the server refusing a
 * taken email or a taken name, and local password checks that show a toast and move focus to the
 * field at fault.
 */
package happ.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import happ.android.activities.EmailJoinActivity;
import happ.android.activities.EmailLoginActivity;
import happ.android.activities.EventIntroActivity;
import happ.android.activities.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JoinTest extends AppHarness {
    private static EmailJoinActivity openFromIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.joinTV).performClick();
        // Builds the join screen from the intent the intro actually started, so any extras in that
        // intent reach it.
        return Robolectric.buildActivity(EmailJoinActivity.class, next(intro)).setup().get();
    }

    private static void join(EmailJoinActivity join, String email, String passwd, String name) {
        ((EditText) join.findViewById(R.id.emailET)).setText(email);
        ((EditText) join.findViewById(R.id.passwdET)).setText(passwd);
        ((EditText) join.findViewById(R.id.repasswdET)).setText(passwd);
        ((EditText) join.findViewById(R.id.nameET)).setText(name);
        join.findViewById(R.id.joinTV).performClick();
    }

    @Test
    public void newMemberJoinsThenLogsInWithEmail() throws Exception {
        EmailJoinActivity join = openFromIntro();
        join(join, "new@example.com", "pass1", "새회원");
        Intent login = awaitNext(join);
        assertEquals(EmailLoginActivity.class.getName(), login.getComponent().getClassName());
        // Join finishes itself after starting login, so Back does not return to the form.
        assertTrue(join.isFinishing());
        // The new account can log in at once and is sent to the event splash, as a seeded member
        // is.
        assertEquals(EventIntroActivity.class.getName(), logIn("new@example.com").getComponent().getClassName());
    }

    @Test
    public void takenEmailOrNameShowsServerMessage() throws Exception {
        EmailJoinActivity join = openFromIntro();
        join(join, "member@example.com", "pass1", "새회원");
        assertEquals("이미 사용중인 이메일입니다.", awaitAlert());

        // Clears the first alert; otherwise awaitAlert would return the old message at once.
        ShadowAlertDialog.reset();
        join(join, "new@example.com", "pass1", "게스트");
        assertEquals("이미 사용중인 별명입니다.", awaitAlert());
    }

    @Test
    public void shortOrUnconfirmedPasswordFocusesItsField() {
        EmailJoinActivity join = openFromIntro();
        // A three-character password is rejected locally with a toast, and passwdET receives
        // focus.
        join(join, "new@example.com", "abc", "새회원");
        assertEquals("비밀번호는 4글자 이상 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(join.findViewById(R.id.passwdET).isFocused());

        ((EditText) join.findViewById(R.id.passwdET)).setText("pass1");
        ((EditText) join.findViewById(R.id.repasswdET)).setText("pass2");
        join.findViewById(R.id.joinTV).performClick();
        assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(join.findViewById(R.id.repasswdET).isFocused());
    }
}
