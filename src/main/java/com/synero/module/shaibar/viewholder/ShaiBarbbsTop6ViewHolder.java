/*
 * Binds one topic card in the home list. It reads the topic item from the bean and fills in the
 * title, the content, the participant count and the cover image. A tap on the card first logs a
 * stat event, then opens the topic list screen for that topic. When the bean has no topic item, no
 * view is touched, so a recycled card keeps what it showed before.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

import java.net.URLEncoder;

public class ShaiBarbbsTop6ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop6ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean object) {

        // Declared final so the click listener below can read the item that was bound with it.
        final ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean itemData = object.getHuatiItemsBean();
        if (itemData != null) {
            TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
            final TextView tv_content = (TextView) findViewByIdEfficient(R.id.tv_content);
            TextView tv_people = (TextView) findViewByIdEfficient(R.id.tv_people);
            final SimpleDraweeView iv_1 = (SimpleDraweeView) findViewByIdEfficient(R.id.iv_1);
            LinearLayout ll_top6_main = (LinearLayout) findViewByIdEfficient(R.id.ll_top6_main);

            // Html.fromHtml renders any tags in the title and content as styled text instead of
            // showing the raw markup.
            tv_title.setText(Html.fromHtml(itemData.getTitle()));
            tv_content.setText(Html.fromHtml(itemData.getContent()));
            // The count is joined with the suffix, so 12 shows as "12人参与".
            tv_people.setText(itemData.getJoin_people() + "人参与");

            // A null or empty cover skips the image load and clears any earlier image.
            if (!TextUtils.isEmpty(itemData.getCover())) {
                Uri uri1 = Uri.parse(itemData.getCover());
                DraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(uri1)
                        .build();
                iv_1.setController(mDraweeController1);
            } else {
                iv_1.setController(null);
            }

            // The listener is set again on every bind, so a tap always uses the item bound last,
            // not the one from an earlier use of this recycled view.
            ll_top6_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上报统计
                    NativeStatEventLogBean eventLogBean = new NativeStatEventLogBean("41300", "111", itemData.getHuatiIndex() + "", "" + itemData.getId(), "" + itemData.getTitle(), "");
                    String detailString = JSONUtils.toJson(eventLogBean);
                    // The JSON is URL-encoded so characters such as quotes, braces or & cannot
                    // break the query string of the dispatch URL.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(detailString));

                    Intent intent = new Intent(context, ShaiBarTopicListActivity.class);
                    // The receiving screen must look up these exact key spellings, "topic_Id" and
                    // "topic_Name".
                    intent.putExtra("topic_Id", itemData.getId());
                    intent.putExtra("topic_Name", itemData.getTitle());
                    context.startActivity(intent);
                }
            });
        }
    }
}
