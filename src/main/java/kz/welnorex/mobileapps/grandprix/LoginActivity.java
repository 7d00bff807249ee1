/*
 * Signs a user in against a TCP server and, on success, opens MainActivity with the user id the
 * server returns. onCreate builds the progress and alert dialogs and wires the buttons. If the
 * local user table holds a row, onCreate fills the fields from it and starts a login at once.
 * TJLogin sends the credentials on a background thread. Its onPostExecute, back on the UI thread,
 * hides the progress dialog, shows any server message or error, and saves or clears stored
 * credentials according to the checkbox.
 */
package kz.welnorex.mobileapps.grandprix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.net.Socket;

public class LoginActivity extends AppCompatActivity {

    DBHelper dbHelper;
    ProgressDialog pdlg;
    /**
     * One builder serves every message; each message replaces the earlier text before a new dialog
     * is created from it.
     */
    AlertDialog.Builder adlgBuilder;
    AlertDialog adlg;
    EditText etLogin;
    EditText etPassword;
    CheckBox cbSavePassword;
    /**
     * Set from the server's success reply and passed to MainActivity as the "userId" extra.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both dialogs are built before the auto-login at the end of onCreate, which shows pdlg
        // and whose result may need the alert builder.
        pdlg = new ProgressDialog(this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Авторизация...");
        pdlg.setCancelable(false);

        adlgBuilder = new AlertDialog.Builder(this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom2);
        }

        RelativeLayout rlRules = (RelativeLayout)findViewById(R.id.relativeLayout_LoginActivity_Rules);
        rlRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenRulesActivity();
            }
        });

        etLogin = (EditText)findViewById(R.id.editText_LoginActivity_Login);
        etPassword = (EditText)findViewById(R.id.editText_LoginActivity_Password);
        Button btnLogin = (Button)findViewById(R.id.button_LoginActivity_Login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdlg.show();
                String login = etLogin.getText().toString();
                String pass = etPassword.getText().toString();
                // The request sent to the server is ';'-separated, so a ';' in either value would
                // shift its fields. Such input is refused before any network call, and the
                // progress dialog just shown is closed again.
                if ((login + pass).contains(";")) {
                    pdlg.cancel();
                    adlgBuilder.setMessage("Недопустимый символ ;");
                    adlg = adlgBuilder.create();
                    adlg.show();
                    return;
                }
                TJLogin tj = new TJLogin(login, pass);
                tj.execute();
            }
        });

        dbHelper = new DBHelper(this);
        cbSavePassword = (CheckBox)findViewById(R.id.checkBox_LoginActivity_SavePassword);
        // If the user table has a row, the first row's login and pass fill the form, and a login
        // starts without waiting for the button.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            pdlg.show();
            String login = cursor.getString(cursor.getColumnIndex("login"));
            String pass = cursor.getString(cursor.getColumnIndex("pass"));
            etLogin.setText(login);
            etPassword.setText(pass);
            // Keeping the box ticked makes the coming success save these credentials again rather
            // than clear them.
            cbSavePassword.setChecked(true);
            TJLogin tj = new TJLogin(login, pass);
            tj.execute();
        }
        cursor.close();
    }

    void OpenRulesActivity()
    {
        Intent intent = new Intent(this, RulesActivity.class);
        startActivity(intent);
    }

    void OpenMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    private class TJLogin extends AsyncTask<Void, Void, Void>
    {
        Socket s;
        String login;
        String pass;
        String response;

        TJLogin(String _login, String _pass) {
            login = _login;
            pass = _pass;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Connects to the address in the server_address string resource on port 5570. For
                // login "anna" with password "pw1" it sends "login;anna;pw1;".
                s = new Socket(getString(R.string.server_address), 5570);
                s.getOutputStream().write(("login;" + login + ";" + pass + ";").getBytes());
                byte[] bytes = new byte[256];
                // Only one read is made, so the reply is whatever arrives first, at most 256
                // bytes. Any failure here leaves response null.
                int length = s.getInputStream().read(bytes);
                response = new String(bytes, 0, length);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            pdlg.cancel();
            // no answer from the server is reported as an unknown error
            if (response == null) response = "";
            // Replies are ';'-separated with their kind first. "msg;text" shows text, and
            // "success;42" stores 42 as the user id.
            String[] data = response.split(";");
            String answer = data[0];
            if (answer.equals("msg")) {
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            }
            else if (answer.equals("success")) {
                userId = data[1];
                // Stored credentials are cleared in both branches; only with the box ticked is
                // this login's pair saved afterwards.
                if (cbSavePassword.isChecked()) {
                    dbHelper.ClearUserData();
                    dbHelper.SaveUserData(login, pass);
                }
                else {
                    dbHelper.ClearUserData();
                }

                OpenMainActivity();
            }
            else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }
        }
    }
}
