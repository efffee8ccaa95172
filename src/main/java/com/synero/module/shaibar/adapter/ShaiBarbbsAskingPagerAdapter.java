/*
 * Feeds a paged slideshow of banner images, each item carrying a top picture URL and a link.
 * getView reuses recycled views through a tagged holder and loads the picture with Fresco, which
 * auto-plays animated images. Tapping a page dispatches that item's URL. With infinite loop on,
 * the count becomes Integer.MAX_VALUE and pager positions wrap onto the list by modulo. Looping
 * starts off and is switched on with the chainable setInfiniteLoop.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.bbsAskingBean;

import java.util.List;

/**
 * 大图幻灯片适配器
 */
public class ShaiBarbbsAskingPagerAdapter extends RecyclingPagerAdapter {

    /**
     * Caches the image view in the view's tag, so a recycled page skips findViewById.
     */
    public class ViewHolder {
        SimpleDraweeView imageView;
    }

    private Context context;
    private List<bbsAskingBean.ItemsBean> imageIdList;

    /**
     * The list length captured once in the constructor; only the looping position mapping reads
     * it, while getCount reads the live list size.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ShaiBarbbsAskingPagerAdapter(Context context, List<bbsAskingBean.ItemsBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * Maps a pager position to the position in the item list.
     */
    private int getPosition(int position) {
        // With 4 items and looping on, pager position 10 maps to 10 % 4 = 2, the third item;
        // without looping the position is used as is.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.shaibar_bbs_asking_imageview_layout, container, false);
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.vpg_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final bbsAskingBean.ItemsBean mainBean = imageIdList.get(getPosition(position));
        // A null picture URL clears the controller, so a recycled page does not keep showing the
        // previous item's image.
        if (mainBean.getTop_pic() != null) {
            Uri uri = Uri.parse(mainBean.getTop_pic());
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .build();
            holder.imageView.setController(mDraweeController);
        } else {
            holder.imageView.setController(null);
        }
        // The listener is set again on every bind, so a recycled page dispatches the current
        // item's link and not an earlier one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(mainBean.getUrl(), context);
            }
        });

        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ShaiBarbbsAskingPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        // Returning the adapter lets looping be switched on in the same expression that constructs
        // it.
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes the pager treat every page as changed, so
        // pages are rebuilt when the data set changes.
        return POSITION_NONE;
    }
}
