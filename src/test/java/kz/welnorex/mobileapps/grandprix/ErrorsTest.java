/*
 * Tests the shared rules under the screens: how seconds are formatted, how msg answers, unknown
 * answers and a missing server are reported, that long replies are read whole, and that a
 * semicolon typed in a field is refused. Most checks go through shown(), which opens a screen,
 * presses its button if one is given, and returns the text of the app's dialog.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest extends AppTest {

    /** Opens the screen, clicks the button if one is given, and gives back what the dialog says. */
    static String shown(Class<? extends Activity> screen, int button) {
        // Clears the last recorded dialog, so message() waits for this screen's dialog instead of
        // reading one left over from an earlier screen.
        ShadowAlertDialog.reset();
        // Every screen gets both a user id and a race id, whether or not it reads them.
        Activity activity = open(screen, "userId", "7", "raceId", "2");
        // A button id of 0 means the screen's request starts on its own when it opens.
        if (button != 0)
            activity.findViewById(button).performClick();
        return message();
    }

    @Test
    public void secondsAreShownAsDaysHoursMinutesSeconds() {
        // Hours are not folded into days: 90061 seconds are 25 × 3600 + 61, shown as 25 hours, 1
        // minute and 1 second.
        String[][] cases = {{"0", "000:00:00:00"}, {"59", "000:00:00:59"}, {"60", "000:00:01:00"},
                {"3599", "000:00:59:59"}, {"3600", "000:01:00:00"}, {"90061", "000:25:01:01"}};
        for (String[] c : cases) {
            LooserActivity looser = open(LooserActivity.class, "time", c[0], "place", "1");
            assertEquals(c[1], text(looser, R.id.textView_LooserActivity_UserTime));
        }
    }

    @Test
    public void msgAnswersAreShownInTheDialog() {
        // A msg answer's second field is shown as the dialog text. The current race answer here
        // leaves the game screen open so its start button can send startrace, and the user answer
        // has an empty email and phone.
        server.answer("register", "msg;Логин уже занят;").answer("login", "msg;Неверный логин или пароль;")
                .answer("getraces", "msg;Нет гонок;").answer("getraceinfo", "msg;Гонка не найдена;")
                .answer("getcurrentrace", "success;0;2;0;").answer("startrace", "msg;Гонка ещё не открыта;")
                .answer("getuser", "success;anna;;;secret;").answer("setuser", "msg;Введите логин;");
        assertEquals("Логин уже занят", shown(RegisterActivity.class, R.id.button_RegisterActivity_Register));
        assertEquals("Неверный логин или пароль", shown(LoginActivity.class, R.id.button_LoginActivity_Login));
        assertEquals("Нет гонок", shown(MainActivity.class, 0));
        assertEquals("Гонка не найдена", shown(RaceInfoActivity.class, 0));
        assertEquals("Гонка ещё не открыта", shown(GameActivity.class, R.id.button_GameActivity_StartGame));
        assertEquals("Введите логин", shown(SettingsActivity.class, R.id.button_SettingsActivity_SaveData));
    }

    @Test
    public void unknownAnswersAreAnUnknownError() {
        // Any first field other than success or msg is reported as an unknown error.
        server.answer("register", "error;").answer("getraces", "error;").answer("getcurrentrace", "error;")
                .answer("getuser", "error;").answer("getracehistory", "error;");
        assertEquals("Неизвестная ошибка", shown(RegisterActivity.class, R.id.button_RegisterActivity_Register));
        assertEquals("Неизвестная ошибка", shown(MainActivity.class, 0));
        assertEquals("Неизвестная ошибка", shown(GameActivity.class, 0));
        assertEquals("Неизвестная ошибка", shown(AccountActivity.class, 0));
        assertEquals("Неизвестная ошибка", shown(HistoryActivity.class, 0));
    }

    @Test
    public void noServerIsAnUnknownError() throws Exception {
        // Closing the server before any screen opens makes every connection fail, which must also
        // end as an unknown error.
        server.close();
        assertEquals("Неизвестная ошибка", shown(LoginActivity.class, R.id.button_LoginActivity_Login));
        assertEquals("Неизвестная ошибка", shown(TimeActivity.class, 0));
        assertEquals("Неизвестная ошибка", shown(RegisterActivity.class, R.id.button_RegisterActivity_Register));
        assertEquals("Неизвестная ошибка", shown(SettingsActivity.class, R.id.button_SettingsActivity_SaveData));
        RacersActivity racers = open(RacersActivity.class, "userId", "7");
        ReklamaActivity ads = open(ReklamaActivity.class, "userId", "7");
        // Racers and ads get 1.5 s to try their requests; the racers list must stay empty.
        pause(1500);
        assertEquals(0, racers.racers.size());
        racers.onBackPressed();
        ads.onBackPressed();
    }

    @Test
    public void longRepliesAreReadToTheEnd() {
        // Each reply is built from repeated records, giving replies of several hundred bytes, so
        // the counts below only hold if the app reads the whole reply.
        String history = "success;" + "->20;2;".repeat(50);
        server.answer("getraces", "success;" + "->1;24.12.2026 18:00;".repeat(30)).answer("getracehistory", history)
                .answer("getracehistorywinner", history).answer("getracers", "success;" + "->anna 20 сек".repeat(30));
        MainActivity main = open(MainActivity.class, "userId", "7");
        HistoryActivity past = open(HistoryActivity.class, "userId", "7");
        TimeActivity time = open(TimeActivity.class, "userId", "7");
        WinsActivity wins = open(WinsActivity.class, "userId", "7");
        RacersActivity racers = open(RacersActivity.class, "userId", "7");
        // Waits until all four progress dialogs have closed, the sign that each request has
        // finished.
        waitUntil(() -> !main.pdlg.isShowing() && !past.pdlg.isShowing() && !time.pdlg.isShowing() && !wins.pdlg.isShowing());
        assertEquals(30, main.races.size());
        assertEquals(50, past.items.size());
        // The wins total is 50 × 20 = 1000 seconds, which is 16 minutes and 40 seconds.
        assertEquals("000:00:16:40", text(time, R.id.textView_TimeActivity_AllTime));
        assertEquals(50, wins.items.size());
        // The racers list is filled apart from the progress dialogs, so it is waited on
        // separately.
        waitUntil(() -> racers.racers.size() == 30);
        racers.onBackPressed();
    }

    @Test
    public void separatorInAFieldIsRefused() {
        server.answer("getuser", "success;anna;anna@mail.kz;777;secret;");
        Activity[] screens = {open(RegisterActivity.class), open(LoginActivity.class), open(SettingsActivity.class, "userId", "7")};
        int[] fields = {R.id.editText_RegisterActivity_Password, R.id.editText_LoginActivity_Password, R.id.editText_SettingsActivity_Email};
        int[] buttons = {R.id.button_RegisterActivity_Register, R.id.button_LoginActivity_Login, R.id.button_SettingsActivity_SaveData};
        // The settings screen's fields must be loaded first, or its save would be refused for
        // another reason.
        waitUntil(() -> !text(screens[2], R.id.editText_SettingsActivity_Pass).isEmpty());
        for (int i = 0; i < screens.length; i++) {
            ShadowAlertDialog.reset();
            // The semicolon separates fields in each request, so a value holding one must be
            // refused with its own message.
            LoginTest.type(screens[i], fields[i], "anna;7");
            screens[i].findViewById(buttons[i]).performClick();
            assertEquals("Недопустимый символ ;", message());
        }
    }
}
