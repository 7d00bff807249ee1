/*
 * Tests the account, settings, history, time and wins screens against the fake server. Each test
 * scripts an answer for each command, opens a screen with user id 7, and waits on the main looper
 * until the background request has come back. It then checks both the request text the app sent, a
 * command followed by semicolon-terminated arguments, and the values shown.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void accountShowsUserAndEachRowOpensItsScreen() {
        // The answer's fields after success are login, email, phone and password, in that order.
        server.answer("getuser", "success;anna;anna@mail.kz;777;secret;");
        AccountActivity account = open(AccountActivity.class, "userId", "7");
        ListView list = account.findViewById(R.id.listView_AccountActivity_ListParams);
        waitUntil(() -> account.findViewById(R.id.textView_AccountLogin_Login) != null);
        assertEquals("getuser;7;", server.requests.get(0));
        assertEquals("anna", text(account, R.id.textView_AccountLogin_Login));

        List<Class<? extends Activity>> screens = Arrays.asList(SettingsActivity.class, HistoryActivity.class,
                MoneyActivity.class, TimeActivity.class, WinsActivity.class);
        // Rows 2 to 6 of the account list lead, in order, to the five screens listed above; each
        // click is checked through the next started activity.
        for (int row = 2; row < 7; row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            opened(account, screens.get(row - 2));
        }
    }

    @Test
    public void settingsShowsUserAndSavesEditedFields() {
        server.answer("getuser", "success;anna;anna@mail.kz;777;secret;").answer("setuser", "success;");
        SettingsActivity settings = open(SettingsActivity.class, "userId", "7");
        // The fields stay empty until the getuser answer arrives, so the test waits for the
        // password to be filled before reading any field.
        waitUntil(() -> !text(settings, R.id.editText_SettingsActivity_Pass).isEmpty());
        assertEquals("anna", text(settings, R.id.editText_SettingsActivity_Login));
        assertEquals("anna@mail.kz", text(settings, R.id.editText_SettingsActivity_Email));
        assertEquals("777", text(settings, R.id.editText_SettingsActivity_Phone));

        ((EditText) settings.findViewById(R.id.editText_SettingsActivity_Phone)).setText("555");
        settings.findViewById(R.id.button_SettingsActivity_SaveData).performClick();
        assertEquals("Данные сохранены", message());
        // The save request carries every field, with the edited phone in its place: login, email,
        // phone, password.
        assertEquals("setuser;7;anna;anna@mail.kz;555;secret;", server.requests.get(1));
    }

    @Test
    public void historySavedTimeAndWinsListTheirRaces() {
        // Each record after success starts with an arrow and holds a time in seconds and a place,
        // so each answer here has two records.
        server.answer("getracehistory", "success;->3725;2;->20;1;").answer("getracehistorywinner", "success;->3725;2;->20;3;");
        HistoryActivity history = open(HistoryActivity.class, "userId", "7");
        ListView list = history.findViewById(R.id.listView_HistoryActivity_RaceHistory);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("getracehistory;7;", server.requests.get(0));
        // The first record's 3725 seconds are 1 hour, 2 minutes and 5 seconds.
        assertEquals("000:01:02:05", text(history, R.id.textView_HistoryListItem_Time));
        assertEquals("ЗАНЯТОЕ МЕСТО: 2", text(history, R.id.textView_HistoryListItem_Place));

        TimeActivity time = open(TimeActivity.class, "userId", "7");
        waitUntil(() -> !text(time, R.id.textView_TimeActivity_AllTime).isEmpty());
        // The time screen sends flag 0 and the wins screen sends flag 1 with the same command.
        assertEquals("getracehistorywinner;7;0;", server.requests.get(1));
        // The total of both records, 3725 + 20 = 3745 seconds, is 1 hour, 2 minutes and 25
        // seconds.
        assertEquals("000:01:02:25", text(time, R.id.textView_TimeActivity_AllTime));
        assertEquals(2, time.items.size());

        WinsActivity wins = open(WinsActivity.class, "userId", "7");
        waitUntil(() -> wins.items.size() == 2);
        assertEquals("getracehistorywinner;7;1;", server.requests.get(2));
        // The second record of the wins answer carries place 3.
        assertEquals("3", wins.items.get(1).place);
    }
}
