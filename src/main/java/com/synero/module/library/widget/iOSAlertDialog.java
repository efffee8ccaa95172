/*
 * Fluent wrapper over the platform AlertDialog.Builder. Each setter passes its value to the
 * builder and returns this, and show builds and displays the dialog. Button listeners are adapted
 * so the caller's View.OnClickListener receives the clicked button view, and a button tap closes
 * the dialog.
 */
package com.synero.module.library.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：new iOSAlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()，点按钮后关闭
 */
public class iOSAlertDialog {
    private final AlertDialog.Builder builder;

    public iOSAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public iOSAlertDialog builder() {
        // Makes the dialog non-cancelable by back key or outside touch, so only a button closes
        // it. It must be called for that, since the constructor leaves the builder's default.
        builder.setCancelable(false);
        return this;
    }

    public iOSAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public iOSAlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public iOSAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public iOSAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    public void show() {
        builder.show();
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // getButton with the which value returns the tapped button's view; a null
                    // listener just lets the dialog close.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
