/*
 * Runs the live race screen for one user. A DrawRain view draws falling tears from a list that a 3
 * ms timer moves, spawns and removes on the UI thread. When a tear is marked pressed, its function
 * is shown and sent to the server as an action. A second timer polls the user's race time every
 * second and shows it until the server reports the race over. The end dialog's OK then asks for
 * the final status and opens the winner or loser screen. Every server call is an AsyncTask that
 * opens a socket, sends semicolon-separated fields and reads one reply.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends AppCompatActivity {

    /**
     * Passed to DrawRain when it is created. UpdateButtons takes the loop bounds from this list
     * but reads the elements through drawRain.tears.
     */
    ArrayList<RainTear> tears;
    DrawRain drawRain;
    TextView tvCurrentAction;
    TextView tvUserTime;
    Timer timerUpdateTime;
    Timer timer;

    /**
     * Counts 3 ms timer ticks for spawning; it resets to 0 each time it reaches 140 and a tear is
     * created.
     */
    int timeToCreate = 0;

    AlertDialog adlg;
    AlertDialog.Builder adlgBuilder;

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adlgBuilder = new AlertDialog.Builder(this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        // OK is the only button, so closing the race-over dialog always starts the final status
        // request. userId is read from the activity at the moment of the click.
        adlgBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // request the final race status and close the dialog
                        TJGetRaceStatus tj = new TJGetRaceStatus(userId);
                        tj.execute();
                        dialog.cancel();
                    }
                });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        tears = new ArrayList<RainTear>();

        // Add a full-size rain view to the dynamic rain layout
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawRain = new DrawRain(this, tears);
        drawRain.setLayoutParams(layoutParams);
        RelativeLayout dynamicRain = (RelativeLayout) findViewById(R.id.dynamicRain);
        dynamicRain.addView(drawRain);

        // Timer for update rain
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        UpdateButtons();
                    }
                });
            }
        };
        // The delay and period are both 3 ms, and each tick moves every tear 1 pixel. The
        // TimerTask runs on the timer's own thread and posts UpdateButtons to the UI thread, where
        // views may be changed.
        timer = new Timer();
        timer.schedule(timerTask, 3, 3);

        // textView CurrentAction
        tvCurrentAction = (TextView) findViewById(R.id.textView_LaunchActivity_CurrentAction);

        TimerTask taskUpdateTime = new TimerTask() {
            @Override
            public void run() {
                // get user time
                TJGetUserTime tjUpdateTime = new TJGetUserTime(userId);
                tjUpdateTime.execute();
            }
        };
        timerUpdateTime = new Timer();
        // Runs at once and then every 1000 ms. Each tick builds a new TJGetUserTime because an
        // AsyncTask can be executed only once.
        timerUpdateTime.schedule(taskUpdateTime, 0, 1000);

        tvUserTime = (TextView) findViewById(R.id.textView_LaunchActivity_UserTime);

        // buttons
        ImageButton btnReklama = (ImageButton) findViewById(R.id.imageButton_LaunchActivity_Reklama);
        btnReklama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenReklamaActivity();
            }
        });

        ImageButton btnRacers = (ImageButton) findViewById(R.id.imageButton_LaunchActivity_Racers);
        btnRacers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenRacersActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the polling timer is stopped here. The rain timer is stopped in onDestroy, which
        // runs after finish().
        timerUpdateTime.cancel();

        OpenMainActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so that no task keeps posting to a destroyed activity.
        // Cancelling a Timer that is already cancelled has no effect.
        timer.cancel();
        timerUpdateTime.cancel();
        super.onDestroy();
    }

    void OpenMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void UpdateButtons() {
        // Create new tear every some time
        timeToCreate++;
        if (timeToCreate >= 140) {
            timeToCreate = 0;
            // nextInt needs a positive bound, so the view must be wider than 100 px. The result
            // lies 50 px inside each edge, e.g. width 1080 gives x from 50 to 1029. New tears
            // start 50 px above the top.
            int x = new Random().nextInt(drawRain.getWidth() - 100) + 50;
            drawRain.tears.add(new RainTear(x, -50));
        }
        // Each tick moves every tear down one pixel. A tear flagged pressed has its function shown
        // and sent once, then it is unflagged and marked for deletion so it is not sent again.
        for (int i = 0; i <= tears.size() - 1; i++) {
            RainTear tear = drawRain.tears.get(i);
            tear.y += 1;
            if (tear.pressed) {
                tvCurrentAction.setText(tear.function);
                TJSendAction tj = new TJSendAction(userId, tear.function);
                tj.execute();
                tear.pressed = false;
                tear.toDelete = true;
            }
        }
        for (int i = 0; i <= tears.size() - 1; i++) {
            RainTear tear = drawRain.tears.get(i);
            // A tear is marked once it is 50 px below the bottom edge, mirroring its start 50 px
            // above the top.
            if (tear.y >= drawRain.getHeight() + 50) {
                tear.toDelete = true;
            }
        }
        // At most one marked tear is removed per tick. The break ends the loop right after remove
        // shifts the later indices, and any other marked tears are removed on later ticks.
        for (int i = 0; i <= tears.size() - 1; i++) {
            RainTear tear = drawRain.tears.get(i);
            if (tear.toDelete) {
                tears.remove(i);
                break;
            }
        }

        drawRain.invalidate();
    }

    void OpenGameActivity(){
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenReklamaActivity(){
        Intent intent = new Intent(this, ReklamaActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenRacersActivity(){
        Intent intent = new Intent(this, RacersActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenWinnerActivity(){
        Intent intent = new Intent(this, WinnerActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Time and place come from the final status reply and are passed on as text.
     */
    void OpenLooserActivity(String time, String place){
        Intent intent = new Intent(this, LooserActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("place", place);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    // get race status at end
    private class TJGetRaceStatus extends AsyncTask<Void, Void, Void> {

        String response;
        Socket s;
        String userId;

        TJGetRaceStatus(String _userId) {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                s = new Socket(getString(R.string.server_address), 5570);
                // A single read takes at most 256 bytes of reply. If the server closes without
                // sending data, read returns -1, the String constructor throws, and response stays
                // null.
                s.getOutputStream().write(("getracestatus;" + userId + ";").getBytes());
                byte[] b = new byte[256];
                int i = s.getInputStream().read(b);
                response = new String(b, 0, i);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            if(response == null) return;
            String[] data = response.split(";");
            // A reply needs at least an answer and a winner flag. On success, flag 1 opens the
            // winner screen; any other flag opens the loser screen only if time and place follow.
            // E.g. success;0;125;3 opens the loser screen with time 125 and place 3.
            if(data.length < 2) return;
            String answer = data[0];

            if(answer.equals("success")) {
                if(data[1].equals("1"))
                    OpenWinnerActivity();
                else if(data.length > 3)
                    OpenLooserActivity(data[2], data[3]);
            }
        }
    }

    // send action
    private class TJSendAction extends AsyncTask<Void, Void, Void> {

        String response;
        Socket s;
        String userId;
        String action;

        TJSendAction(String _userId, String _action) {
            userId = _userId;
            action = _action;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                s = new Socket(getString(R.string.server_address), 5570);
                // Sends the tear's function as an action for this user. The single read waits for
                // the server's reply before the socket is closed.
                s.getOutputStream().write(("sendaction;" + userId + ";" +  action + ";").getBytes());
                byte[] b = new byte[256];
                int i = s.getInputStream().read(b);
                response = new String(b, 0, i);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
        }
    }

    // get user time
    private class TJGetUserTime extends AsyncTask<Void, Void, Void> {

        String response;
        Socket s;
        String userId;

        TJGetUserTime(String _userId) {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                s = new Socket(getString(R.string.server_address), 5570);
                // Same single-read reply handling as the other tasks. A failed poll leaves
                // response null and changes nothing on screen.
                s.getOutputStream().write(("getusertime;" + userId + ";").getBytes());
                byte[] b = new byte[256];
                int i = s.getInputStream().read(b);
                response = new String(b, 0, i);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            if(response == null) return;
            String[] data = response.split(";");
            // A reply needs the answer, time and status fields. Shorter replies are ignored, and
            // the next poll tries again.
            if(data.length < 3) return;
            String answer = data[0];

            if(answer.equals("success")) {
                // Status 0 means the race is over: polling stops and the dialog appears, and its
                // OK requests the final status.
                if(data[2].equals("0")) {
                    timerUpdateTime.cancel();
                    adlgBuilder.setMessage("Гонка завершена");
                    adlg = adlgBuilder.create();
                    adlg.show();
                }
                else {
                    int userTime;
                    try {
                        // A time that is not a number leaves the display unchanged for this tick.
                        userTime = Integer.valueOf(data[1]);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Same formatting as HistoryListAdapter, e.g. 3725 s is shown as 000:01:02:05.
                    float _min = userTime / 60f;
                    int min = (int) Math.floor(_min);
                    int hour = min / 60;
                    String r_hour = String.valueOf(hour);
                    if(r_hour.length() == 1) r_hour = "0" + r_hour;
                    String r_min = String.valueOf(min - hour * 60);
                    if(r_min.length() == 1) r_min = "0" + r_min;
                    String r_sec = String.valueOf(userTime - min * 60);
                    if(r_sec.length() == 1) r_sec = "0" + r_sec;
                    String resultTime = "000:" + r_hour + ":" + r_min + ":" + r_sec;
                    tvUserTime.setText(resultTime);
                }
            }
        }
    }

}
