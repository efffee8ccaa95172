/*
 * Binds the recommended-circles block of a home-list row, which is a section title plus up to two
 * cards. Each card has an image loaded through Fresco, a name, a description and a tap target. The
 * first two entries of the bean's item list fill the two cards, and later entries are not shown.
 * With no circle data the whole block is hidden; with an empty list or a single item, the unused
 * cards are made INVISIBLE.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * 圈子推荐
 */

public class ShaiBarbbsTop2ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop2ViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean object) {
        final ShaiBarHomeTypeBean.QuanziBean quanziBean = object.getQuanzi();
        final LinearLayout ll_top2_main = findViewByIdEfficient(R.id.ll_top2_main);

        // Null circle data hides the block entirely with GONE, unlike the empty-list case below.
        if (quanziBean == null) {
            ll_top2_main.setVisibility(View.GONE);
        } else {
            ll_top2_main.setVisibility(View.VISIBLE);
            TextView tv_title = findViewByIdEfficient(R.id.tv_title);
            TextView tv_title_1 = findViewByIdEfficient(R.id.tv_title_1);
            TextView tv_title_2 = findViewByIdEfficient(R.id.tv_title_2);
            TextView tv_content_1 = findViewByIdEfficient(R.id.tv_content_1);
            TextView tv_content_2 = findViewByIdEfficient(R.id.tv_content_2);
            SimpleDraweeView iv_1 = findViewByIdEfficient(R.id.iv_1);
            SimpleDraweeView iv_2 = findViewByIdEfficient(R.id.iv_2);
            RelativeLayout rl_1 = findViewByIdEfficient(R.id.rl_1);
            RelativeLayout rl_2 = findViewByIdEfficient(R.id.rl_2);
            tv_title.setText(quanziBean.getTitle());

            // INVISIBLE rather than GONE means the cards stop drawing but still take up their room
            // in the layout.
            if (quanziBean.getItems() == null || quanziBean.getItems().isEmpty()) {
                rl_1.setVisibility(View.INVISIBLE);
                rl_2.setVisibility(View.INVISIBLE);
            } else {
                // Only indexes 0 and 1 are read, so a list of five items shows the first two.
                if (quanziBean.getItems().size() >= 2) {
                    rl_1.setVisibility(View.VISIBLE);
                    rl_2.setVisibility(View.VISIBLE);
                    Uri uri1 = Uri.parse(quanziBean.getItems().get(0).getImage());
                    // Auto-play lets animated images run as soon as they load, and setting a new
                    // controller replaces any image left on the recycled view.
                    DraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(uri1)
                            .build();
                    iv_1.setController(mDraweeController1);
                    iv_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The target is built at tap time by appending the item's id to a
                            // fixed native route and is handed to Dispatcher with the bound
                            // context. An id of 17 gives a route ending in id=17.
                            String url = "native://42200/?act=index&id=" + quanziBean.getItems().get(0).getId();
                            Dispatcher.dispatch(url, context);
                        }
                    });
                    tv_title_1.setText(quanziBean.getItems().get(0).getName());
                    tv_content_1.setText(quanziBean.getItems().get(0).getDescription());

                    // The second card repeats the first card's steps for the item at index 1.
                    Uri uri2 = Uri.parse(quanziBean.getItems().get(1).getImage());
                    DraweeController mDraweeController2 = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(uri2)
                            .build();
                    iv_2.setController(mDraweeController2);
                    iv_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "native://42200/?act=index&id=" + quanziBean.getItems().get(1).getId();
                            Dispatcher.dispatch(url, context);
                        }
                    });
                    tv_title_2.setText(quanziBean.getItems().get(1).getName());
                    tv_content_2.setText(quanziBean.getItems().get(1).getDescription());

                } else if (quanziBean.getItems().size() == 1) {
                    rl_1.setVisibility(View.VISIBLE);
                    rl_2.setVisibility(View.INVISIBLE);
                    Uri uri1 = Uri.parse(quanziBean.getItems().get(0).getImage());
                    DraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(uri1)
                            .build();
                    iv_1.setController(mDraweeController1);
                    iv_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "native://42200/?act=index&id=" + quanziBean.getItems().get(0).getId();
                            Dispatcher.dispatch(url, context);
                        }
                    });
                    tv_title_1.setText(quanziBean.getItems().get(0).getName());
                    tv_content_1.setText(quanziBean.getItems().get(0).getDescription());
                }
            }
        }
    }
}
