/*
 * Shows one race fetched from the server for the user passed in the intent, and lets the user
 * accept it. onCreate builds the shared progress and alert dialogs, wires the view pager and text
 * views, then starts TJGetPRace. Its onPostExecute fills in the price, the time and four pager
 * images, and stores raceId. The accept button starts TJAcceptPRace with that raceId, and a
 * success reply opens GameActivity. Each task opens a socket on a background thread, sends one
 * semicolon-separated command, reads one reply and switches on the reply's first field on the UI
 * thread.
 */
package kz.welnorex.mobileapps.grandprix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.Socket;
import java.util.ArrayList;

public class RaceActivity extends AppCompatActivity
{
    String userId;
    /**
     * Set only when a get-race reply has status success; the accept button reads this field at
     * click time.
     */
    String raceId;

    TextView tvRaceTime;
    TextView tvRacePrice;
    /**
     * The adapter receives this list by reference, so items appended later show only after
     * notifyDataSetChanged.
     */
    ArrayList<PRImageItem> images;
    PRImageListAdapter adapter;

    ProgressDialog pdlg;
    /**
     * Every reply reuses this one builder: each path sets its message and creates a new dialog
     * from it. The title, the non-cancelable flag and the OK button set here therefore apply to
     * all of them.
     */
    AlertDialog.Builder adlgBuilder;
    AlertDialog adlg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Non-cancelable so the user cannot dismiss it while a request runs; the onPostExecute of
        // each task cancels it.
        pdlg = new ProgressDialog(this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Поиск гонок...");
        pdlg.setCancelable(false);

        adlgBuilder = new AlertDialog.Builder(this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_race);

        // Both requests use this value, and it is forwarded to several opened activities; it is
        // null if the intent lacks the extra.
        userId = getIntent().getStringExtra("userId");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom);
        }

        images = new ArrayList<>();
        adapter = new PRImageListAdapter(getSupportFragmentManager(), images);
        ViewPager vpImageList = (ViewPager) findViewById(R.id.viewPager_RaceActivity_ImageList);
        vpImageList.setAdapter(adapter);

        tvRaceTime = (TextView) findViewById(R.id.textView_RaceActivity_RaceTime);
        tvRacePrice = (TextView) findViewById(R.id.textView_RaceActivity_RacePrice);

        // Shown before the task starts, so it is already up when a reply cancels it.
        pdlg.show();
        TJGetPRace tj = new TJGetPRace(userId);
        tj.execute();

        Button btnAcceptRace = (Button) findViewById(R.id.button_RaceActivity_AcceptRace);
        btnAcceptRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdlg.show();
                // Captures raceId now; a fetch that finishes later does not change this task's
                // copy.
                TJAcceptPRace tj = new TJAcceptPRace(userId, raceId);
                tj.execute();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Each known menu id opens its screen and returns true; any other id goes to the
        // superclass handling.
        switch (id)
        {
            case R.id.main_page : OpenMainActivity();
                break;
            case R.id.personal_account : OpenAccountActivity();
                break;
            case R.id.current_race : OpenGameActivity();
                break;
            case R.id.my_messages : OpenMessagesActivity();
                break;
            case R.id.qr_code : OpenQRCodeActivity();
                break;
            case R.id.direct_link : OpenLinkActivity();
                break;
            case R.id.grand_prix : OpenGrandprixActivity();
                break;
            case R.id.my_settings : OpenSettingsActivity();
                break;
            default : return super.onOptionsItemSelected(item);
        }

        return true;
    }

    void OpenGameActivity()
    {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenAccountActivity()
    {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * The Game, Account, Settings and Main launchers pass userId; this launcher and the QR code,
     * link and grand prix launchers pass none.
     */
    void OpenMessagesActivity()
    {
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);
    }

    void OpenQRCodeActivity()
    {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivity(intent);
    }

    void OpenLinkActivity()
    {
        Intent intent = new Intent(this, LinkActivity.class);
        startActivity(intent);
    }

    void OpenGrandprixActivity()
    {
        Intent intent = new Intent(this, GrandprixActivity.class);
        startActivity(intent);
    }

    void OpenSettingsActivity()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Fetches the race offer for userId. The reply fields after the status are the race id, the
     * price, the time in seconds and four image values.
     */
    private class TJGetPRace extends AsyncTask<Void, Void, Void>
    {
        String userId;
        Socket s;
        String response;

        TJGetPRace(String _userId)
        {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                s = new Socket(getString(R.string.server_address), 5570);
                // The request is the command name followed by userId, each ending in a semicolon.
                s.getOutputStream().write(("getprace" + ";" + userId + ";").getBytes());
                byte[] buffer = new byte[256];
                // There is one read into a 256-byte buffer, so response holds only what this first
                // read returns, at most 256 bytes, decoded with the platform default charset.
                int bytes = s.getInputStream().read(buffer);
                response = new String(buffer, 0, bytes);
            }
            catch (Exception e)
            {
                // On any failure response stays null, and onPostExecute turns that into the
                // unknown-error dialog.
                e.printStackTrace();
            }
            finally
            {
                // Runs whether the exchange succeeded or failed; a socket that was never created
                // is still null and is skipped.
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            pdlg.cancel();
            // A null reply is replaced by an empty string, whose split yields one empty field, so
            // answer is empty and the default branch runs.
            String[] data = (response == null ? "" : response).split(";");
            String answer = data[0];

            switch (answer)
            {
                case "msg":
                    // For msg the second field is server text, shown as it arrives.
                    adlgBuilder.setMessage(data[1]);
                    adlg = adlgBuilder.create();
                    adlg.show();
                    break;
                case "success":
                    raceId = data[1];
                    tvRacePrice.setText(data[2] + " T");
                    // race time arrives in seconds, shown as 000:HH:MM:SS
                    int userTime = Integer.valueOf(data[3]);
                    // Example: 3725 seconds gives _min 62.08, min 62, hour 1, 2 minutes and 5
                    // seconds, shown as 000:01:02:05. Hours with two or more digits are neither
                    // padded nor capped.
                    float _min = (float) userTime /60;
                    int min = (int) Math.floor(_min);
                    int hour = min / 60;
                    String r_hour = String.valueOf(hour);
                    // Each part gets one leading zero only when it has a single digit.
                    if (r_hour.length() == 1)
                        r_hour = "0" + r_hour;
                    String r_min = String.valueOf(min - (hour*60));
                    if (r_min.length() == 1)
                        r_min = "0" + r_min;
                    String r_sec = String.valueOf(userTime - (min*60));
                    if (r_sec.length() == 1)
                        r_sec = "0" + r_sec;
                    String resultTime = "000:" + r_hour + ":" + r_min + ":" + r_sec;
                    tvRaceTime.setText(resultTime);

                    // Fields four to seven become the pager's four pages and are appended after
                    // any pages already in the list.
                    images.add(new PRImageItem(data[4]));
                    images.add(new PRImageItem(data[5]));
                    images.add(new PRImageItem(data[6]));
                    images.add(new PRImageItem(data[7]));

                    // Needed so the ViewPager picks up the new pages.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    adlgBuilder.setMessage("Неизвестная ошибка");
                    adlg = adlgBuilder.create();
                    adlg.show();
                    break;
            }
        }
    }

    /**
     * Sends acceptprace with userId and raceId. Success moves to GameActivity; otherwise a dialog
     * shows the server text or the generic error.
     */
    private class TJAcceptPRace extends AsyncTask<Void, Void, Void>
    {
        String userId;
        String raceId;
        Socket s;
        String response;

        TJAcceptPRace(String _userId, String _raceId)
        {
            userId = _userId;
            raceId = _raceId;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                s = new Socket(getString(R.string.server_address), 5570);
                // Same request shape as the fetch, with raceId added as a third
                // semicolon-terminated field.
                s.getOutputStream().write(("acceptprace" + ";" + userId + ";" + raceId + ";").getBytes());
                byte[] buffer = new byte[256];
                int bytes = s.getInputStream().read(buffer);
                response = new String(buffer, 0, bytes);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            // Reply handling matches the fetch: a null reply or an unknown status leads to the
            // generic message.
            pdlg.cancel();
            String[] data = (response == null ? "" : response).split(";");
            String answer = data[0];

            switch (answer)
            {
                case "msg":
                    adlgBuilder.setMessage(data[1]);
                    adlg = adlgBuilder.create();
                    adlg.show();
                    break;
                case "success":
                    OpenGameActivity();
                    break;
                default:
                    adlgBuilder.setMessage("Неизвестная ошибка");
                    adlg = adlgBuilder.create();
                    adlg.show();
                    break;
            }
        }
    }
}
