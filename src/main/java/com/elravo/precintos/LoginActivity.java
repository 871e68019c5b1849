/*
 * Logs the driver in. A click on the button validates both fields, and ingresar then posts the
 * email and password through Retrofit's LoginApi. A successful answer stores the session in the
 * default SharedPreferences and replaces this screen with RegistrarNovedadActivity. A refused
 * answer or a network failure shows a one-button error alert and leaves the screen open for
 * another try.
 */
package com.elravo.precintos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import api.LoginApi;

import model.Token;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import utils.ShowAlert;
import utils.Utils;

/**
 * The app's start: the driver logs in with email and password. The token, the email and the user's
 * name are kept in the default SharedPreferences, where RegistrarNovedadActivity reads them.
 */
public class LoginActivity extends AppCompatActivity {

    EditText txtEmail, txtPassword;
    TextInputLayout layoutEmail, layoutPassword;
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        utils = new Utils(this);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        layoutEmail = findViewById(R.id.layoutEmail);
        layoutPassword = findViewById(R.id.layoutPassword);
        findViewById(R.id.btnIngresar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked first and && short-circuits, so when it fails the password is
                // not validated and no request is sent. The same EditText is passed both as the
                // field and as the title view that validateEmail takes. The email is trimmed,
                // while the password is sent as typed.
                if (utils.validateEmail(txtEmail, txtEmail, layoutEmail)
                        && utils.validatePassword(txtPassword, layoutPassword)) {
                    ingresar(txtEmail.getText().toString().trim(), txtPassword.getText().toString());
                }
            }
        });
    }

    private void ingresar(final String email, String password) {
        // A new Retrofit is built for each attempt, with the base URL from resources and Gson to
        // read the Token body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(LoginApi.class).getToken(email, password).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                // Any non-2xx status, or a 2xx with no body, counts as wrong credentials.
                if (response.isSuccessful() && response.body() != null) {
                    // apply writes asynchronously. The keys token, email and userName are the same
                    // ones CerrarSesion removes.
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                            .putString("token", response.body().getToken())
                            .putString("email", email)
                            .putString("userName", response.body().getName())
                            .apply();
                    startActivity(new Intent(LoginActivity.this, RegistrarNovedadActivity.class));
                    // Finishing keeps Back from returning to the login once the session exists.
                    finish();
                } else {
                    alerta(R.string.mensaje_login_incorrecto);
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                // Reached when no HTTP answer is obtained or the body cannot be parsed, so it gets
                // the generic failure message rather than the refusal one.
                alerta(R.string.mensaje_error_generico_failure);
            }
        });
    }

    private void alerta(int mensaje) {
        // The right label is null, so ShowAlert adds only the close button and OnClickBotonDer is
        // never invoked. The dialog is not cancelable, so that button is the only way to close it.
        new ShowAlert(this, getString(R.string.titulo_alerta_error), getString(mensaje),
                getString(R.string.label_boton_cerrar), null, new ShowAlert.OnClickAlert() {
                    @Override
                    public void OnClickBotonIzq(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void OnClickBotonDer(DialogInterface dialog) {
                    }
                });
    }
}
