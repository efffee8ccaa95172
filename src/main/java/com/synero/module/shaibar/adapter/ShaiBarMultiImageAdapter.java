/*
 * Shows a post's images as thumbnails, three across, and opens a full image viewer on tap. Each
 * cell is sized from the screen width and loads the thumbnail URL with a placeholder drawable. A
 * click joins the full-size URLs of every item with commas and dispatches a native imageViewer
 * route that carries the tapped position as its index.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ImagesBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShaiBarMultiImageAdapter extends SuperAdapter<ImagesBean> {

    private List<ImagesBean> imageList = new ArrayList<>();
    private int imgWidth;
    private Context context;

    public ShaiBarMultiImageAdapter(Context context, List<ImagesBean> data) {
        super(context, data, R.layout.shaibar_list_imageview_item);
        imageList = data;
        // Screen width minus fixed margins of 96 and 40; with a width of 1080 this is 944, so each
        // cell below becomes 314 wide and 209 high.
        imgWidth = DensityUtil.getWidth(getContext()) - 96 - 40;
        this.context = context;
    }

    @Override
    protected void setData(final int pos, View convertView, ImagesBean itemData) {
        ImageView image= (ImageView) getViewFromHolder(convertView, R.id.iv_newsthreepic);
        int w= imgWidth / 3;
        image.getLayoutParams().width=w ;
        // Height is two thirds of the width in integer arithmetic: 314*2 = 628, and 628/3 = 209.
        image.getLayoutParams().height=w*2/3 ;
        String imgUrl = itemData.getImage_thumb();
        ImageUtil.getInstance().displayImage(context, image, imgUrl, R.drawable.m_default_4b3);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String url="";
               // Uses getImage, the full-size URL, not the thumbnail, and adds a comma only after
               // the first entry, so three images give "a,b,c".
               for(ImagesBean imagesBean:imageList){
                   if(url.length()>0){
                       url+=","+imagesBean.getImage();
                   }
                   else url= imagesBean.getImage();
               }
                // The whole joined string is URL-encoded so its commas and each URL's own
                // characters stay inside the single url parameter; pos is the tapped cell's place
                // in that joined list.
                Dispatcher.dispatch("native://imageViewer/?act=view&url="+ URLEncoder.encode(url)+"&index="+pos,getContext());
            }
        });
    }
}
