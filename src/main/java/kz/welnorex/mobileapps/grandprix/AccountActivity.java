/*
 * Shows the user's account screen. On creation it starts a background job that asks the server for
 * the user's data over a socket. When the reply arrives, the job fills the shared params list that
 * the list adapter reads and refreshes the list. Tapping a row maps the row's id to another
 * screen, and the options menu opens the app's other screens. The user id arrives as an intent
 * extra and is passed on to the screens that need it. The progress dialog shown before the job
 * starts is dismissed only in the job's completion step.
 */
package kz.welnorex.mobileapps.grandprix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.net.Socket;
import java.util.ArrayList;

public class AccountActivity extends AppCompatActivity {

    /**
     * Rows backing the list. The adapter holds this same list, so rows added here appear after
     * notifyDataSetChanged.
     */
    ArrayList<AccountParam> params;
    AccountParamsAdapter adapter;

    /**
     * Taken from the launching intent; getStringExtra gives null if the extra is absent. The value
     * is sent to the server and forwarded to other screens as is.
     */
    String userId;

    /**
     * A progress dialog shown while the job runs, and an alert builder reused for every server
     * message. Both are set up before any job can finish and use them.
     */
    ProgressDialog pdlg;
    AlertDialog adlg;
    AlertDialog.Builder adlgBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Workers
        pdlg = new ProgressDialog(this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Обновление...");
        pdlg.setCancelable(false);
        adlgBuilder = new AlertDialog.Builder(this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        // The only button just closes the dialog. Because the builder is non-cancelable, the back
        // key does not dismiss it.
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Action bar settings
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be absent depending on the theme, so the custom view is applied only
        // when there is one.
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom);
        }

        userId = getIntent().getStringExtra("userId");

        params = new ArrayList<AccountParam>();

        adapter = new AccountParamsAdapter(this, params);

        final ListView lvParams = (ListView) findViewById(R.id.listView_AccountActivity_ListParams);
        lvParams.setAdapter(adapter);

        //Go
		pdlg.show();
		// The dialog is shown first and the task cancels it in onPostExecute. The task runs off
		// the main thread because socket I/O is not allowed on it.
		TJGetUserData tj = new TJGetUserData(userId);
		tj.execute();

        // Actions

        lvParams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows are matched by id, not by position. The avatar and login rows fall through
                // every branch, so tapping them does nothing. Example: after a successful load,
                // position 2 is "param1", which opens settings.
                String paramId = params.get(position).id;
                if (paramId.equals("param1")) {
                    OpenSettingsActivity();
                }
                else if (paramId.equals("param2")) {
                    OpenHistoryActivity();
                }
                else if (paramId.equals("param3")) {
                    OpenMoneyActivity();
                }
                else if (paramId.equals("param4")) {
                    OpenTimeActivity();
                }
                else if (paramId.equals("param5")) {
                    OpenWinsActivity();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        int id = item.getItemId();

        switch (id)
        {
            case R.id.main_page:
                OpenMainActivity();
                result = true;
                break;
            // This screen is already showing, so the item is consumed without starting anything.
            case R.id.personal_account:
                result = true;
                break;
            case R.id.current_race:
                OpenGameActivity();
                result = true;
                break;
            case R.id.my_messages:
                OpenMessagesActivity();
                result = true;
                break;
            case R.id.qr_code:
                OpenQRCodeActivity();
                result = true;
                break;
            case R.id.direct_link:
                OpenLinkActivity();
                result = true;
                break;
            case R.id.grand_prix:
                OpenGrandprixActivity();
                result = true;
                break;
            case R.id.my_settings:
                OpenSettingsActivity();
                result = true;
                break;
            default: result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // =========== Menu functions ===========

    void OpenMoneyActivity() {
        // Unlike settings, this screen is started without the "userId" extra.
        Intent intent = new Intent(this, MoneyActivity.class);
        startActivity(intent);
    }

    void OpenSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenMessagesActivity() {
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);
    }

    void OpenQRCodeActivity() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivity(intent);
    }

    void OpenLinkActivity() {
        Intent intent = new Intent(this, LinkActivity.class);
        startActivity(intent);
    }

    void OpenGrandprixActivity() {
        Intent intent = new Intent(this, GrandprixActivity.class);
        startActivity(intent);
    }

    void OpenGameActivity() {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenHistoryActivity() {
        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenTimeActivity() {
        Intent intent = new Intent(this, TimeActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenWinsActivity() {
        Intent intent = new Intent(this, WinsActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    // ============= JOBS ================

    private class TJGetUserData extends AsyncTask<Void, Void, Void> {

        /**
         * Copy of the user id taken at construction and used to build the request.
         */
        String userId;
		String response;
        Socket s;

        TJGetUserData(String _userId)
        {
            userId = _userId;
        }
		
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Opens a fresh connection to the configured server on port 5570 and sends
                // "getuser;<id>;". It then takes a single read of up to 256 bytes as the whole
                // reply text. Any exception leaves response null.
                s = new Socket(getString(R.string.server_address), 5570);
                s.getOutputStream().write(("getuser;" + userId + ";").getBytes());
                byte[] data = new byte[256];
                int bytesCount = s.getInputStream().read(data);
                response = new String(data, 0, bytesCount);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The socket is closed whether or not the exchange succeeded. s stays null if the
                // connection itself failed.
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }
		
        @Override
        protected void onPostExecute(Void param)
		{
            // Runs on the main thread, so it can touch the dialogs and the list.
            pdlg.cancel();

			// A failed request leaves no response; treat it as an unknown error
			String[] parsedMsg = (response == null ? "" : response).split(";");
			// The first field selects the outcome. Example: "success;user1;" splits to ["success",
			// "user1"], giving the login "user1". An empty or failed reply splits to [""], matches
			// neither branch and shows the unknown-error alert.
			String action = parsedMsg[0];

			if (action.equals("msg")) {
                // A "msg" reply carries the server's text to display in its second field.
                String msg = parsedMsg[1];
                adlgBuilder.setMessage(msg);
				adlg = adlgBuilder.create();
				adlg.show();
			} else if (action.equals("success")) {
                // Seven rows are appended in display order. First comes the avatar row, whose
                // title is the user id that the adapter uses to name the photo file. Then come the
                // login row and the five navigable rows.
                params.add(new AccountParam("avatar", userId));
                params.add(new AccountParam("login", parsedMsg[1]));
                // Префикс "param" для открытия соответствующей активити
                params.add(new AccountParam("param1", "РЕДАКТИРОВАТЬ ПРОФИЛЬ"));
                params.add(new AccountParam("param2", "ИСТОРИЯ ИГР"));
                params.add(new AccountParam("param3", "НА СЧЕТУ"));
                params.add(new AccountParam("param4", "СОХРАНЕННОЕ ВРЕМЯ"));
                params.add(new AccountParam("param5", "ВЫИГРЫШИ"));
                // Makes the list view re-read the shared list; without it the new rows would not
                // be drawn.
                adapter.notifyDataSetChanged();
            } else {
				adlgBuilder.setMessage("Неизвестная ошибка");
				adlg = adlgBuilder.create();
				adlg.show();		
			}
		}
    }
}
