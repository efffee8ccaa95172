/*
 * Binds a ShaiBarCommentsBean row: the thread content, the creation time and the comment text,
 * each copied straight from the bean into its TextView.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;

public class ShaiBarMyCommentsViewHolder extends EfficientViewHolder<ShaiBarCommentsBean> {
    public ShaiBarMyCommentsViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void updateView(final Context context, final ShaiBarCommentsBean object) {
        TextView tv_threads_content = (TextView) findViewByIdEfficient(R.id.tv_threads_content);
        TextView tv_time = (TextView) findViewByIdEfficient(R.id.tv_time);
        TextView tv_comment_content = (TextView) findViewByIdEfficient(R.id.tv_comment_content);
        // Values go in unformatted, and the holder keeps no state, so each bind overwrites all
        // three views.
        tv_threads_content.setText(object.getThread_content());
        tv_time.setText(object.getCreated_at());
        tv_comment_content.setText(object.getContent());


    }
}
