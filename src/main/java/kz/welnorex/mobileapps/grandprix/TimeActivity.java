/*
 * Shows a user's race history together with the summed time of all listed races. onCreate sets up
 * the progress and message dialogs, binds an empty list to HistoryListAdapter and starts
 * TJGetRaceHistoryWinner with the user id from the launching intent and the flag "0". The task
 * talks to the server over a plain socket on a worker thread and keeps the raw reply in a field.
 * Back on the main thread it either shows the server's message, fills the list and the total-time
 * label, or reports an unknown error.
 */
package kz.welnorex.mobileapps.grandprix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

public class TimeActivity extends AppCompatActivity {
    TextView tvAllTime;

    ProgressDialog pdlg;
    /**
     * One builder serves both the server-message and unknown-error dialogs; each branch sets its
     * message just before calling create, so the dialog shows the text set last.
     */
    AlertDialog.Builder adlgBuilder;
    AlertDialog adlg;

    HistoryListAdapter adapter;
    ArrayList<HistoryItem> items;

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pdlg = new ProgressDialog(this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Поиск гонок...");
        pdlg.setCancelable(false);

        adlgBuilder = new AlertDialog.Builder(this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time);

        // If the intent has no "userId" extra this is null, and string concatenation then sends
        // the text "null" in the request.
        userId = getIntent().getStringExtra("userId");

        //TOOLBAR
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom2);
        }

        items = new ArrayList<>();
        adapter = new HistoryListAdapter(this, items);
        ListView lvHistory = (ListView) findViewById(R.id.listView_TimeActivity_RaceHistory);
        lvHistory.setAdapter(adapter);

        //GET RACE HISTORY
        pdlg.show();
        // The second argument is sent verbatim as the third field of the request; this screen
        // passes "0", the wins screen passes "1".
        TJGetRaceHistoryWinner tj = new TJGetRaceHistoryWinner(userId, "0");
        tj.execute();

        // Assigning this after execute still works because onPostExecute is delivered on the main
        // thread and cannot run before onCreate returns.
        tvAllTime = (TextView) findViewById(R.id.textView_TimeActivity_AllTime);
    }

    private class TJGetRaceHistoryWinner extends AsyncTask<Void, Void, Void> {
        Socket s;
        String userId, winner;
        /**
         * Written in doInBackground and read in onPostExecute; stays null when connecting, writing
         * or reading throws.
         */
        String response;

        TJGetRaceHistoryWinner(String _userId, String _winner) {
            userId = _userId;
            winner = _winner;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Sends "getracehistorywinner;<userId>;<winner>;" to port 5570 of the configured
                // server, encoded with the platform default charset.
                s = new Socket(getString(R.string.server_address), 5570);
                OutputStream os = s.getOutputStream();
                String strRequest = "getracehistorywinner;" + userId + ";" + winner + ";";
                os.write(strRequest.getBytes());

                InputStream is = s.getInputStream();
                byte[] respBuffer = new byte[256];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int bytesRead;
                // Keeps reading until the server closes its side, so the whole reply is collected
                // in 256-byte chunks whatever its length.
                while ((bytesRead = is.read(respBuffer)) != -1)
                    out.write(respBuffer, 0, bytesRead);

                response = out.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the socket whether or not the exchange failed.
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pdlg.cancel();

            // No answer from the server falls through to the unknown error message
            if (response == null) response = "";

            String[] data = response.split(";");
            String answer = data[0];
            // The first ";"-separated field selects the outcome; for "msg" the second field
            // becomes the dialog text.
            if (answer.equals("msg")) {
                //Сообщение
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            } else if (answer.equals("success")) {
                int allTime=0;

                // A success reply has the form "success;...->a;b;->c;d;": the part before the
                // first "->" is the header and is skipped by starting at index 1, and each later
                // segment gives two fields for HistoryItem.
                String[] racesList = response.split("->");
                for (int i = 1; i <= (racesList.length-1); i++) {
                    String raceItem = racesList[i];
                    String[] raceItemData = raceItem.split(";");
                    items.add(new HistoryItem(raceItemData[0], raceItemData[1]));
                    // The first field of each race is summed as an integer; the arithmetic below
                    // treats the total as seconds.
                    allTime += Integer.valueOf(raceItemData[0]);
                }
                adapter.notifyDataSetChanged();

                //CALCULATE TIME
                float _min = (float) allTime/60;
                // Worked example: allTime 3725 gives _min 62.08, min 62 and hour 1, so minutes are
                // 62-60=2 and seconds 3725-3720=5, producing "000:01:02:05".
                int min = (int) Math.floor(_min);
                int hour = min/60;

                String r_hour = String.valueOf(hour);
                // Pads single digits only; an hour count of 100 or more keeps all its digits.
                if (r_hour.length()==1) r_hour="0"+r_hour;

                String r_min = String.valueOf(min-(hour*60));
                if (r_min.length()==1) r_min="0"+r_min;

                String r_sec = String.valueOf(allTime-(min*60));
                if (r_sec.length()==1) r_sec="0"+r_sec;

                // The label always begins with the fixed "000:" prefix before hours, minutes and
                // seconds.
                String resultTime = "000:"+r_hour+":"+r_min+":"+r_sec;

                tvAllTime.setText(resultTime);
            } else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }
        }
    }

}
