package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert with a title, a message, a left button and, when its label is not null, a right
 * button; each button's click goes to the OnClickAlert.
 */
public class ShowAlert {

    public interface OnClickAlert {
        void OnClickBotonIzq(DialogInterface dialog);

        void OnClickBotonDer(DialogInterface dialog);
    }

    public ShowAlert(Context context, String titulo, String mensaje, String botonIzq, String botonDer,
                     final OnClickAlert listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton(botonIzq, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.OnClickBotonIzq(dialog);
                    }
                });
        if (botonDer != null) {
            builder.setNegativeButton(botonDer, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.OnClickBotonDer(dialog);
                }
            });
        }
        builder.show();
    }
}
