/*
 * Shows the race standings and the current user's running time, both fetched from the game server
 * over short-lived TCP connections on port 5570. onCreate reads the userId extra. It starts a
 * timer that launches a TJGetUserTime task every second, and it launches one TJGetRacerList task
 * that fills the racers list behind the adapter. Each task does its socket work in doInBackground
 * and parses the ';'-separated reply in onPostExecute on the UI thread. When the server reports
 * the race as over, the timer is cancelled and a dialog whose OK button opens GameActivity is
 * shown; the timer is also cancelled on back press and on destroy.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RacersActivity extends AppCompatActivity {

    TextView tvUserTime;

    String userId;
    Timer timerUpdateTime;
    ArrayList<RacerItem> racers;
    RacerListAdapter adapter;
    AlertDialog.Builder adlgBuilder;
    AlertDialog adlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The builder is set up before super.onCreate and reused by the time task, which sets a
        // message and creates a fresh dialog from it each time; with cancelable false, OK is the
        // only way to close it.
        adlgBuilder = new AlertDialog.Builder(RacersActivity.this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                OpenGameActivity();
                dialog.cancel();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racers);

        Intent intent = getIntent();
        // Sent in every request; if the launching intent omits the extra, concatenation puts the
        // text "null" in its place.
        userId = intent.getStringExtra("userId");



        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        tvUserTime = (TextView) findViewById(R.id.textView_RacersActivity_UserTime);

        // Each tick builds a new task because an AsyncTask instance can run only once.
        TimerTask taskUpdateTime = new TimerTask() {
            // Связка таймера и тред-таска
            public void run() {
                TJGetUserTime tjUpdateTime = new TJGetUserTime(userId);
                tjUpdateTime.execute();



            }
        };
        timerUpdateTime = new Timer();
        // По сути инициализация таймера
        timerUpdateTime.schedule(taskUpdateTime,0,1000);


        // The adapter holds this same list object, so the task adds to racers and then calls
        // notifyDataSetChanged to redraw.
        racers = new ArrayList<RacerItem>();
        adapter = new RacerListAdapter(this, racers);
        ListView lvRacers = (ListView) findViewById(R.id.listView_ActivityRacers_RacerList);
        lvRacers.setAdapter(adapter);

        // Standings are fetched once per creation; only the user's time is polled.
        TJGetRacerList tj = new TJGetRacerList(userId);
        tj.execute();

    }

    @Override
    public void onBackPressed() {
        // Stops the polling before the activity finishes; onDestroy cancels again, and a second
        // cancel on a Timer has no effect.
        timerUpdateTime.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        timerUpdateTime.cancel();
        super.onDestroy();
    }

    void OpenGameActivity(){
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Fetches the full standings in one request and appends one row per racer.
     */
    private class TJGetRacerList extends AsyncTask<Void, Void, Void> {

        String userId;
        Socket s;
        String response;

        TJGetRacerList(String _userId){
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                s = new Socket(getString(R.string.server_address), 5570);

                String request = "getracers;" + userId + ";";
                s.getOutputStream().write(request.getBytes());

                // Unlike the time request, this loop reads until the server closes the stream, so
                // replies longer than the 256-byte buffer are kept whole.
                byte[] bytes = new byte[256];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int length;
                while ((length = s.getInputStream().read(bytes)) != -1)
                    out.write(bytes, 0, length);

                response = out.toString();

            } catch (Exception e){
                // On any failure response stays null, and onPostExecute treats it as an empty
                // reply that adds no rows.
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param){
            if (response == null) response = "";
            // The reply is '->'-separated: the first segment holds the status, and each later
            // segment is one racer. E.g. "success;->X->Y" gives dataList ["success;","X","Y"],
            // data ["success"], and rows "1 - X" and "2 - Y".
            String[] dataList = response.split("->");
            String[] data = dataList[0].split(";");

            // Обработка полученного ответа

            if(data[0].equals("success")){
                // Row numbers come from the segment index, so positions follow the server's order.
                for (int i = 1; i <= dataList.length - 1; i++) {
                    RacerItem racer = new RacerItem(String.valueOf(i) + " - " + dataList[i]);
                    racers.add(racer);
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Polls the user's elapsed seconds and the race state once per timer tick.
     */
    private class TJGetUserTime extends AsyncTask<Void, Void, Void> {

        String userId;
        Socket s;
        String response;

        TJGetUserTime(String _userId){
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                s = new Socket(getString(R.string.server_address), 5570);

                String request = "getusertime;" + userId + ";";
                s.getOutputStream().write(request.getBytes());

                byte[] bytes = new byte[256];
                // A single read, so only the first chunk of up to 256 bytes that arrives is
                // parsed.
                int length = s.getInputStream().read(bytes);

                response = new String(bytes, 0, length);

            } catch (Exception e){
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param){
            if (response == null) response = "";
            // The expected reply is "success;<seconds>;<flag>;", where a flag of "0" ends the
            // race.
            String[] data = response.split(";");

            // Обработка полученного ответа

            if(data[0].equals("success")){
                if (data[2].equals("0")) {
                    // Stops the timer so no further time requests are started once the race is
                    // over.
                    timerUpdateTime.cancel();
                    adlgBuilder.setMessage("Гонка завершена");
                    adlg = adlgBuilder.create();
                    adlg.show();
                } else {

                    // Turns whole seconds into hh:mm:ss. For 3725: min = 62, hour = 1, minutes 62
                    // - 60 = 2, seconds 3725 - 3720 = 5, giving "000:01:02:05".
                    int userTime = Integer.valueOf(data[1]);
                    float _min = userTime / 60.0F;
                    int min = (int) Math.floor(_min);
                    int hour = min / 60;

                    String r_hour = String.valueOf(hour);
                    // Only single digits are padded; an hour count of 100 or more keeps all of its
                    // digits.
                    if (r_hour.length() == 1) {
                        r_hour = "0" + r_hour;
                    }

                    String r_min = String.valueOf(min - hour * 60);
                    if (r_min.length() == 1) {
                        r_min = "0" + r_min;
                    }

                    String r_sec = String.valueOf(userTime - min * 60);
                    if (r_sec.length() == 1) {
                        r_sec = "0" + r_sec;
                    }

                    String resultTime = "000:" + r_hour + ":" + r_min + ":" + r_sec;

                    tvUserTime.setText(resultTime);
                }
            }

        }
    }

}
