package com.synero.module.library.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框
 */
public class DialogHelper {

    /**
     * Shows a message with "确定" and "取消": listeners[0] runs on 确定, listeners[1] on 取消.
     * Either button also closes the dialog.
     */
    public static AlertDialog showAlert(Context context, String message, DialogInterface.OnClickListener[] listeners) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", listeners.length > 0 ? listeners[0] : null)
                .setNegativeButton("取消", listeners.length > 1 ? listeners[1] : null)
                .show();
    }

    /**
     * Shows a message with one button, which runs the listener.
     */
    public static AlertDialog showAlertOneBtn(Context context, String message, String btnText, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(btnText, listener)
                .show();
    }

    /**
     * A dialog with a title and up to two buttons: listeners[0] runs on the positive button,
     * listeners[1] on the negative one. A null button text leaves that button out.
     */
    public static AlertDialog showAlert(Context context, boolean cancelable, boolean canceledOnTouchOutside, String title,
                                        String message, String positive, String negative, DialogInterface.OnClickListener... listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
        if (positive != null) {
            builder.setPositiveButton(positive, listeners.length > 0 ? listeners[0] : null);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listeners.length > 1 ? listeners[1] : null);
        }
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
