/*
 * Backs a grid of local photo paths for a post being composed, where the marker entry
 * "add_pic_item" is drawn as an add button instead of a photo. Ordinary entries load the image
 * from the file at that path. Tapping the add button reads a JSON array of paths saved under the
 * preference key "photoList". It then opens PhotoPicker for up to 9 photos in 3 columns,
 * preselecting those paths when the array parses. The picker is started with the context cast to
 * ShaiBarFaTieActivity, so the adapter must be built with that activity as its context, or the
 * cast throws when the button is tapped.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.photopicker.PhotoPicker;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;

import java.io.File;
import java.util.ArrayList;

public class ShaiBarPhotoReleaseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private LayoutInflater mInflater;
    private int imgWidth;

    public ShaiBarPhotoReleaseAdapter(Context context,ArrayList<String> list) {
        this.context = context;
        this.list=list;
        mInflater = LayoutInflater.from(context);
        imgWidth = DensityUtil.getWidth(context) - DensityUtil.dip2px(context, 20);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated fresh on every call, so no image or click listener from another position can
        // carry over into this cell.
        View view = mInflater.inflate(R.layout.shaibar_fabu_photo_item, null);
        ImageView h_photo = (ImageView) view.findViewById(R.id.h_photo);
        // Each cell is square, one third of the parent width after subtracting 20: a 1000-wide
        // parent gives 980/3 = 326 per side.
        view.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth()-20)/3, (parent.getWidth()-20)/3));


        // Only the exact marker string becomes the add button; every other entry is treated as a
        // file path.
        if (!getItem(position).equals("add_pic_item")) {
            ImageUtil.getInstance().displayImage(context, h_photo, new File(list.get(position))); //设置图片
        }else {
            ImageUtil.getInstance().displayImage(context, h_photo,R.drawable.shaibar_btn_add); //添加图片按钮
            h_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved selection is read back so that reopening the picker keeps the
                    // photos already chosen.
                    String photoList=PreferenceUtil.getString(context,"photoList");
                    ArrayList<String> photoLists = (ArrayList<String>) JSONUtils.fromJson(photoList, new TypeToken<ArrayList<String>>() {}.getType());
                    // When no usable saved list comes back, the picker opens with nothing
                    // preselected; otherwise the same settings are used plus setSelected.
                    if(photoLists==null){
                        PhotoPicker.builder()
                                .setPhotoCount(9)      //设置选择的图片数量
                                .setGridColumnCount(3) //设置展示图片界面的网格布局数量
                                .setPreviewEnabled(true)
                                .start((ShaiBarFaTieActivity) context);
                    }else {
                        PhotoPicker.builder()
                                .setPhotoCount(9)      //设置选择的图片数量
                                .setGridColumnCount(3) //设置展示图片界面的网格布局数量
                        .setSelected(photoLists)//已经选中的图片路径
                                .setPreviewEnabled(true)
                                .start((ShaiBarFaTieActivity) context);
                    }

                }
            });
        }

        return view;
    }
}
