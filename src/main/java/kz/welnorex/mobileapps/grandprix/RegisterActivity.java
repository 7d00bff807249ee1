/*
 * Registers a new account on the game server. The register button checks both fields for ';',
 * shows the progress dialog and starts a TJRegister task. The task sends "register;login;pass;"
 * over TCP port 5570 and reads one reply. onPostExecute hides the progress dialog and shows the
 * server's message, a success message or an unknown-error message through the shared dialog
 * builder. The registerComplete flag, set only on success, decides whether the dialog's OK button
 * moves on to LoginActivity.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.net.Socket;

public class RegisterActivity extends AppCompatActivity {

    ProgressDialog pdlg;
    AlertDialog adlg;
    AlertDialog.Builder adlgBuilder;

    EditText etLogin;
    EditText etPassword;

    DBHelper dbHelper;

    /**
     * Reset on each button press and set only by a success reply, so OK opens LoginActivity only
     * after a registration has gone through.
     */
    Boolean registerComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        pdlg=new ProgressDialog(RegisterActivity.this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Регистрация...");
        pdlg.setCancelable(false);

        adlgBuilder = new AlertDialog.Builder(RegisterActivity.this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        // One listener serves every dialog this builder creates, so it reads registerComplete at
        // click time to tell the success dialog from error ones.
        adlgBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(registerComplete){
                            OpenLoginActivity();
                        }
                        dialog.cancel();
                    }
                });


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom2);
        }

        RelativeLayout rlRules = (RelativeLayout) findViewById(R.id.relativeLayout_RegisterActivity_Rules);
        rlRules.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                OpenRulesActivity();
            }
        });

        etLogin = (EditText) findViewById(R.id.editText_RegisterActivity_Login);
        etPassword = (EditText) findViewById(R.id.editText_RegisterActivity_Password);

        Button btnRegister = (Button) findViewById(R.id.button_RegisterActivity_Register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerComplete = false;
                pdlg.show();

                String login = etLogin.getText().toString();
                String pass = etPassword.getText().toString();
                // The request joins fields with ';', so a login or password containing it would
                // shift the fields the server reads; checking the joined text catches it in either
                // field.
                if ((login + pass).contains(";")) {
                    // The progress dialog is already showing, so it is dismissed before the early
                    // return.
                    pdlg.cancel();
                    adlgBuilder.setMessage("Недопустимый символ ;");
                    adlg = adlgBuilder.create();
                    adlg.show();
                    return;
                }

                // A new task per press, since an AsyncTask instance can run only once.
                TJRegister tj = new TJRegister(login, pass);
                tj.execute();
            }
        });

        dbHelper = new DBHelper(RegisterActivity.this);


    }

    void OpenRulesActivity(){
        Intent intent = new Intent(this, RulesActivity.class);
        startActivity(intent);
    }

    void OpenLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private class TJRegister extends AsyncTask<Void, Void, Void> {

        String login;
        String pass;
        Socket s;
        String response;

        TJRegister(String _login, String _pass){
            login = _login;
            pass = _pass;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                s = new Socket(getString(R.string.server_address), 5570);

                String request = "register;" + login + ";" + pass + ";";
                s.getOutputStream().write(request.getBytes());

                byte[] bytes = new byte[256];
                int length = s.getInputStream().read(bytes);

                // If the socket cannot be opened or the read fails, response stays null.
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
            pdlg.cancel();

            // An empty or failed reply splits to [""], which matches neither status and falls
            // through to the unknown-error branch.
            if (response == null) response = "";
            String[] data = response.split(";");
            String answer = data[0];

            // Обработка полученного ответа

            if(answer.equals("msg")){
                // A "msg" reply carries server text in its second field, shown as it is.
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            } else if (answer.equals("success")){
                registerComplete = true;
                // Calls ClearUserData on the local DBHelper, and only after a success reply.
                dbHelper.ClearUserData();
                adlgBuilder.setMessage("Регистрация завершена");
                adlg = adlgBuilder.create();
                adlg.show();
            } else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }

        }
    }
}
