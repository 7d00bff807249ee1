/*
 * Shows the user's current race. On creation, a background job asks the server for the race and
 * loads its images into the image pager. If the race has already started, the job moves on to the
 * launch screen. The start button runs a second job that asks the server to start the race and
 * opens the launch screen on success. Both jobs share the alert builder and the action field. The
 * first job sets action to "error" unless a race was found, and the OK button reads it to decide
 * whether to return to the main screen.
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

import java.net.Socket;
import java.util.ArrayList;

public class GameActivity extends AppCompatActivity {

    /**
     * Image list shared with the image pager adapter, filled once the race reply arrives.
     */
    ArrayList<ImageItem> images;
    ImageListAdapter adapterImages;

    String raceId;
    String userId;
    /**
     * Second field of the race reply; "1" selects the four-image layout.
     */
    String pRace;

    /**
     * Read by the alert's OK button: "error" sends the user to the main screen. Only
     * TJGetCurrentRace changes it, so start-race alerts follow whatever value that job left.
     */
    String action = "";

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
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Navigates first, then closes the dialog; any other action value only closes it.
                if (action.equals("error")) {
                    OpenMainActivity();
                }

                dialog.cancel();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Action bar settings
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom);
        }

        // The info pager gets its own adapter and receives no data from this screen.
        InfoListAdapter adapterInfo = new InfoListAdapter(getSupportFragmentManager());

        ViewPager vpInfoList = (ViewPager) findViewById(R.id.viewPager_GameActivity_InfoList);
        vpInfoList.setAdapter(adapterInfo);

        userId = getIntent().getStringExtra("userId");

        images = new ArrayList<ImageItem>();

        adapterImages = new ImageListAdapter(getSupportFragmentManager(), images);

        ViewPager vpImageList = (ViewPager) findViewById(R.id.viewPager_GameActivity_ImageList);
        vpImageList.setAdapter(adapterImages);

        //Go
        TJGetCurrentRace tj = new TJGetCurrentRace(userId);
        // Loads the race as soon as the screen opens; unlike the start job, no progress dialog is
        // shown first.
        tj.execute();

        final Button btnStartGame = (Button) findViewById(R.id.button_GameActivity_StartGame);

        // Actions

        btnStartGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The non-cancelable progress dialog stays up until TJStartRace cancels it.
                pdlg.show();
                TJStartRace tj = new TJStartRace(userId);
                tj.execute();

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
            case R.id.personal_account:
                OpenAccountActivity();
                result = true;
                break;
            case R.id.current_race:
                // Starts this screen again as a new activity with the user id, which reloads the
                // race.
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

    void OpenMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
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

    void OpenSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Opened both when the race reply says the race has started and when starting it succeeds.
     */
    void OpenLaunchActivity() {
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenGameActivity() {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    // ============ JOBS =============

    private class TJStartRace extends AsyncTask<Void, Void, Void> {

        String response;
        Socket s;
        String userId;

        TJStartRace(String _userId) {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Same exchange as TJGetCurrentRace but with the "startrace" command: one
                // connection and one read of up to 256 bytes. Any exception leaves response null.
                s = new Socket(getString(R.string.server_address), 5570);
                s.getOutputStream().write(("startrace;" + userId + ";").getBytes());
                byte[] data = new byte[256];
                int bytesCount = s.getInputStream().read(data);
                response = new String(data, 0, bytesCount);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            pdlg.cancel();

            // A failed request leaves no response; treat it as an unknown error
            String[] parsedMsg = (response == null ? "" : response).split(";");
            // Empty or failed replies split to [""] and fall to the unknown-error branch.
            String answer = parsedMsg[0];

            if (answer.equals("msg")) {
                String msg = parsedMsg[1];
                adlgBuilder.setMessage(msg);
                adlg = adlgBuilder.create();
                adlg.show();
            } else if (answer.equals("success")) {
                // On "success" no further fields are read; the launch screen takes over.
                OpenLaunchActivity();
            } else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }

        }

    }

    private class TJGetCurrentRace extends AsyncTask<Void, Void, Void> {

        String response;
        Socket s;
        String userId;

        TJGetCurrentRace(String _userId) {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                s = new Socket(getString(R.string.server_address), 5570);
                // Sends "getcurrentrace;<id>;" and keeps one reply of at most 256 bytes.
                s.getOutputStream().write(("getcurrentrace;" + userId + ";").getBytes());
                byte[] data = new byte[256];
                int bytesCount = s.getInputStream().read(data);
                response = new String(data, 0, bytesCount);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Assumes failure first, so OK on an alert from a "msg" reply or an unknown reply
            // returns to the main screen.
            action = "error";

            pdlg.cancel();

            // A failed request leaves no response; treat it as an unknown error
            String[] parsedMsg = (response == null ? "" : response).split(";");
            String answer = parsedMsg[0];

            if (answer.equals("msg")) {
                String msg = parsedMsg[1];
                adlgBuilder.setMessage(msg);
                adlg = adlgBuilder.create();
                adlg.show();
            } else if (answer.equals("success")) {
                // Reply layout: answer;pRace;raceId;started, then four image names when pRace is
                // "1". Example: "success;1;42;0;a.jpg;b.jpg;c.jpg;d.jpg;" adds "prace/a.jpg" to
                // "prace/d.jpg" and stays here. "success;0;42;1;" adds "races/42.jpg" and opens
                // the launch screen.
                pRace = parsedMsg[1];
                raceId = parsedMsg[2];
                String raceStarted = parsedMsg[3];
                // Race id "0" means the user is in no race; action stays "error", so OK returns to
                // the main screen.
                if (raceId.equals("0")) {
                    action = "error";
                    adlgBuilder.setMessage("Вы не участвуете в гонке");
                    adlg = adlgBuilder.create();
                    adlg.show();
                } else {
                    // A real race clears the error flag, so later alerts only close.
                    action = "";
                    if (pRace.equals("1")) {
                        images.add(new ImageItem("prace/" + parsedMsg[4]));
                        images.add(new ImageItem("prace/" + parsedMsg[5]));
                        images.add(new ImageItem("prace/" + parsedMsg[6]));
                        images.add(new ImageItem("prace/" + parsedMsg[7]));
                    } else {
                        images.add(new ImageItem("races/" + raceId + ".jpg"));
                    }
                    if (raceStarted.equals("1")) {
                        OpenLaunchActivity();
                    }
                }
                // Runs on both success paths; in the no-race case nothing was added.
                adapterImages.notifyDataSetChanged();
            } else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }

        }

    }

}
