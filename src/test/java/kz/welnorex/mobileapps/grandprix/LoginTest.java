/*
 * Tests registration and login against the fake server. A successful login opens the main screen
 * with the returned user id. With save password checked, the stored login and password let a new
 * login screen log in by itself, and logging in with it unchecked clears what was stored.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Helper shared with other tests for filling a text field.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerSendsLoginAndPasswordAndOkOpensLogin() {
        server.answer("register", "success;");
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.editText_RegisterActivity_Login, "anna");
        type(register, R.id.editText_RegisterActivity_Password, "secret");
        register.findViewById(R.id.button_RegisterActivity_Register).performClick();

        assertEquals("Регистрация завершена", message());
        // The request carries login then password, each ended by a semicolon.
        assertEquals("register;anna;secret;", server.requests.get(0));
        clickOk();
        opened(register, LoginActivity.class);
    }

    @Test
    public void rulesLinksOpenRules() {
        RegisterActivity register = open(RegisterActivity.class);
        register.findViewById(R.id.relativeLayout_RegisterActivity_Rules).performClick();
        opened(register, RulesActivity.class);
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.relativeLayout_LoginActivity_Rules).performClick();
        opened(login, RulesActivity.class);
    }

    @Test
    public void loginOpensMainWithUserIdAndSavedPasswordLogsInByItself() {
        server.answer("login", "success;7;");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editText_LoginActivity_Login, "anna");
        type(login, R.id.editText_LoginActivity_Password, "secret");
        ((CheckBox) login.findViewById(R.id.checkBox_LoginActivity_SavePassword)).setChecked(true);
        login.findViewById(R.id.button_LoginActivity_Login).performClick();

        assertEquals("7", opened(login, MainActivity.class).getStringExtra("userId"));
        assertEquals("login;anna;secret;", server.requests.get(0));

        // A new login screen logs in with the saved data and sends the very same request, with the
        // checkbox shown checked.
        LoginActivity again = open(LoginActivity.class);
        assertEquals("7", opened(again, MainActivity.class).getStringExtra("userId"));
        assertEquals("login;anna;secret;", server.requests.get(1));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_LoginActivity_SavePassword)).isChecked());
    }

    @Test
    public void loginWithoutSavedPasswordForgetsIt() {
        server.answer("login", "success;7;");
        // Stores a login directly, so the login screen below logs in by itself without typing.
        new DBHelper(RuntimeEnvironment.getApplication()).SaveUserData("anna", "secret");
        LoginActivity login = open(LoginActivity.class);
        opened(login, MainActivity.class);
        ((CheckBox) login.findViewById(R.id.checkBox_LoginActivity_SavePassword)).setChecked(false);
        // Logging in with the box unchecked removes the stored data, so a fresh login screen shows
        // an empty login field.
        login.findViewById(R.id.button_LoginActivity_Login).performClick();
        opened(login, MainActivity.class);

        assertEquals("", text(open(LoginActivity.class), R.id.editText_LoginActivity_Login));
    }
}
