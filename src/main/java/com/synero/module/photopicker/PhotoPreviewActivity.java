/*
 * Reads the path list and start index from the Intent. show is the one place that updates current,
 * the counter and the image, and both delete and tap go through it. viewBack is overridden so that
 * leaving this way always returns the list as edited.
 */
package com.synero.module.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.R;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览选中的图片：点图片看下一张，"删除"去掉当前一张，返回时交回余下的图片
 */
public class PhotoPreviewActivity extends BaseWiseActivity {
    private ArrayList<String> photos;
    private int current;
    private ImageView image;
    private CommonTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_preview_activity);
        photos = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        current = getIntent().getIntExtra("CURRENT_ITEM", 0);
        title = setTitleView("");
        title.setRightText("删除");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // Deleting shifts later photos down, so current now points at the next one. For
                // example, with 3 photos, deleting index 2 leaves 2, and 2 % 2 wraps to 0, the
                // first photo.
                photos.remove(current);
                if (photos.isEmpty()) viewBack();
                else show(current % photos.size());
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        image = (ImageView) findViewById(R.id.iv_preview);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap moves to the next photo and wraps from the last back to the first; with 3
                // photos, index 2 goes to 0.
                show((current + 1) % photos.size());
            }
        });
        // Clamps a start index that is too large; a CURRENT_ITEM of 5 with 3 photos shows index 2.
        show(Math.min(current, photos.size() - 1));
    }

    private void show(int position) {
        current = position;
        // The counter is 1-based, so position 1 of 3 reads "2/3".
        title.setTitleText((position + 1) + "/" + photos.size());
        ImageUtil.getInstance().displayImage(this, image, new File(photos.get(position)));
    }

    @Override
    public void viewBack() {
        // The result is set before the base handling runs, and it holds the list with any
        // deletions.
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        super.viewBack();
    }
}
