/*
 * Shows the user's past races as a list. onCreate reads the user id from the launching intent,
 * binds an empty list to the adapter, shows a blocking progress dialog and starts
 * TJGetRaceHistory. That task sends a getracehistory request over a socket and reads the whole
 * reply off the UI thread. In onPostExecute it hides the progress dialog and then shows the
 * server's message, fills the shared items list and refreshes the adapter, or shows a generic
 * error.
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
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    ArrayList<HistoryItem> items;
    HistoryListAdapter adapter;
    ProgressDialog pdlg;
    AlertDialog adlg;
    /**
     * One builder serves every alert on this screen. Its only button dismisses the dialog, the
     * dialog cannot be cancelled otherwise, and the message is set just before each create().
     */
    AlertDialog.Builder adlgBuilder;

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
        adlgBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // getting intent data
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom2);
        }

        // The adapter holds this same list, so rows added in onPostExecute appear once
        // notifyDataSetChanged is called.
        items = new ArrayList<HistoryItem>();
        adapter = new HistoryListAdapter(this, items);

        ListView lvHistory = (ListView) findViewById(R.id.listView_HistoryActivity_RaceHistory);
        lvHistory.setAdapter(adapter);

        // getting race history
        pdlg.show();
        // The progress dialog cannot be cancelled, so it stays up until onPostExecute cancels it,
        // whatever the reply.
        TJGetRaceHistory tj = new TJGetRaceHistory(userId);
        tj.execute();
    }

    private class TJGetRaceHistory extends AsyncTask<Void, Void, Void> {

        String response;
        Socket s;
        String userId;

        TJGetRaceHistory(String _userId) {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Port 5570 is also used by LaunchActivity's requests. The request is the command
                // and the user id, each followed by a semicolon.
                s = new Socket(getString(R.string.server_address), 5570);
                s.getOutputStream().write(("getracehistory;" + userId + ";").getBytes());
                byte[] b = new byte[256];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int i;
                // Reads until the server closes the connection, because the history can exceed one
                // 256-byte buffer. Any exception leaves response null.
                while ((i = s.getInputStream().read(b)) != -1)
                    out.write(b, 0, i);
                response = out.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            pdlg.cancel();
            // no answer from the server ends up in the unknown error branch
            if(response == null) response = "";
            // The first semicolon field picks the branch: msg followed by a text, success, or
            // anything else.
            String[] data = response.split(";");
            String answer = data.length > 0 ? data[0] : "";

            if(answer.equals("msg") && data.length > 1) {
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            }
            else if(answer.equals("success")) {
                // Races follow '->' markers, and segment 0 is the header before the first marker.
                // E.g. success;->125;3;->60;1; gives the segments 125;3; and 60;1;, which become
                // items of 125 s in place 3 and 60 s in place 1.
                String[] racesList = response.split("->");
                for(int i = 1; i <= racesList.length-1; i++) {
                    String[] raceItemData = racesList[i].split(";");
                    // Segments with fewer than two fields, or with a first field that is not an
                    // integer, are skipped. This check keeps HistoryListAdapter's Integer.valueOf
                    // on the time from throwing.
                    if(raceItemData.length < 2) continue;
                    try {
                        Integer.parseInt(raceItemData[0]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // HistoryItem takes the time first, then the place.
                    items.add(new HistoryItem(raceItemData[0], raceItemData[1]));
                }
                adapter.notifyDataSetChanged();
            }
            else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }
        }
    }
}
