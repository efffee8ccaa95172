/*
 * Shows an update prompt with caller-supplied text. When update_level is 1, only the update button
 * is visible and back or outside taps can't dismiss the dialog. The update button hands the
 * download URL to an UpdateManager, opens its download dialog and closes this one; the other
 * button only closes.
 */
package com.synero.module.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synero.module.framework.R;

public class UpdateTipsDialog extends Dialog {

    public UpdateTipsDialog(final Context context, String intro, int update_level, final String downUrl) {
        super(context);
        // The transparent window background lets only the layout's own shape show around the
        // content.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.update_dialog);

        TextView titleView = (TextView) this.findViewById(R.id.umeng_update_content);
        titleView.setText(intro);

        Button updateButton = (Button) this.findViewById(R.id.umeng_update_id_ok);
        Button cancleButton = (Button) this.findViewById(R.id.umeng_update_id_ignore);

        //update_level 1:强制更新，隐藏取消按钮且不可取消
        if (update_level == 1) {
            updateButton.setText("立即更新");
            cancleButton.setVisibility(View.GONE);

            this.setCancelable(false);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is the dialog's own context, built from the constructor argument;
                // the second argument is passed as an empty string.
                UpdateManager updateManager = new UpdateManager(getContext(), "", downUrl);
                updateManager.showDownloadDialog();
                dismiss();
            }
        });

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
