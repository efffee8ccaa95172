/*
 * Builds its whole layout in code: a vertical column with a title, a text field and a
 * right-aligned row of two buttons. The constructor wires the left button to close the dialog.
 * Callers set the texts and the right button's listener, then read the trimmed input back with
 * getEditTextContent.
 */
package com.synero.module.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, one text field and two buttons; the left one closes it.
 */
public class SimpleDialog extends Dialog {
    private final TextView title;
    private final EditText editText;
    private final Button btnLeft, btnRight;

    public SimpleDialog(Context context) {
        super(context);
        // Converts 16 dp to pixels for the padding; at density 2.0 this gives 32 px, and the cast
        // drops any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(17);
        editText = new EditText(context);
        LinearLayout buttons = new LinearLayout(context);
        // Right gravity pushes both buttons to the end of the row, with the left button placed
        // before the right one.
        buttons.setGravity(Gravity.RIGHT);
        btnLeft = new Button(context);
        btnRight = new Button(context);
        buttons.addView(btnLeft);
        buttons.addView(btnRight);
        root.addView(title);
        root.addView(editText);
        root.addView(buttons);
        setContentView(root);
        // Only the left button closes the dialog here; a listener set through
        // setMybtnRightOnClickListener has to call dismiss itself if it should close.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMyTitle(String text) {
        title.setText(text);
    }

    public void setMybtnLeftText(String text) {
        btnLeft.setText(text);
    }

    public void setMyRightText(String text) {
        btnRight.setText(text);
    }

    public void setMybtnRightOnClickListener(View.OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    public String getEditTextContent() {
        // Leading and trailing spaces are removed, so "  ab " returns "ab", and an empty or
        // all-blank field returns an empty string.
        return editText.getText().toString().trim();
    }

    /**
     * Places the dialog in the upper part of the screen, so the soft keyboard leaves it visible.
     */
    public void moveLayout() {
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
}
