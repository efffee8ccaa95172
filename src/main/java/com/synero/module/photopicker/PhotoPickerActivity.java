/*
 * Loads every media-store image into a list of Photo objects and shows them in a grid. The set of
 * selected paths is seeded from ORIGINAL_PHOTOS. A tap toggles a path in that set. showCount
 * refreshes the title counter and the grid, whose checkboxes read the set. Tapping the title's
 * right button returns the set through resultIntent. A long press may open a single photo in
 * PhotoPreview. Subclasses can change the title, the query and the result by overriding
 * getTitleText, load and resultIntent.
 */
package com.synero.module.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.synero.module.framework.R;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.photopicker.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库选图片（最新的在前）：点一下选中或取消，最多MAX_COUNT张；"完成"交回选中的路径
 */
public class PhotoPickerActivity extends BaseWiseActivity {
    private final List<Photo> photos = new ArrayList<>();
    /**
     * Holds the selected paths in selection order: preset paths first, then taps. It is the source
     * of truth for the checkboxes and for the result.
     */
    private ArrayList<String> selected;
    private int maxCount;
    private CommonTitle title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity);
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        selected = new ArrayList<>();
        // Preset paths are not checked against maxCount. If more than the limit come in, no new
        // photo can be added until enough of them are removed.
        if (getIntent().hasExtra("ORIGINAL_PHOTOS")) selected.addAll(getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS"));
        title = setTitleView(getTitleText());
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // Sends back the selected paths as they stand right now. Leaving through the left
                // button calls viewBack instead, which sets no result here.
                setResult(Activity.RESULT_OK, resultIntent());
                finish();
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        // The cursor must have _ID and DATA columns, or getColumnIndexOrThrow throws. A null
        // cursor just leaves the grid empty.
        Cursor c = load();
        if (c != null) {
            while (c.moveToNext()) {
                photos.add(new Photo(c.getInt(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))));
            }
            c.close();
        }
        GridView grid = (GridView) findViewById(R.id.gv_picker);
        grid.setNumColumns(getIntent().getIntExtra("COLUMN", 3));
        // The adapter must be assigned before the first showCount call at the end of onCreate,
        // because showCount notifies it.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Photo getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return photos.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given and only inflates a new one otherwise,
                // so every field must be set again for each position.
                View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.photopicker_item, parent, false);
                ImageUtil.getInstance().displayImage(getContext(), (ImageView) v.findViewById(R.id.iv_photo), new File(getItem(position).getPath()));
                ((CheckBox) v.findViewById(R.id.cb_photo)).setChecked(selected.contains(getItem(position).getPath()));
                return v;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position).getPath();
                // remove returns true when the path was selected, which makes that tap a deselect.
                // Otherwise the path is added if there is room. With maxCount 9 and 9 paths
                // selected, tapping a tenth shows the toast and returns without calling showCount.
                if (!selected.remove(path)) {
                    if (selected.size() >= maxCount) {
                        showToast("最多选择" + maxCount + "个");
                        return;
                    }
                    selected.add(path);
                }
                showCount();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // When preview is off, false is returned and the long press is left unconsumed.
                if (!getIntent().getBooleanExtra("PREVIEW_ENABLED", false)) return false;
                ArrayList<String> one = new ArrayList<>();
                // Only the pressed photo is passed to the preview, not the whole selection.
                one.add(photos.get(position).getPath());
                PhotoPreview.builder().setPhotos(one).start(getActivity());
                return true;
            }
        });
        showCount();
    }

    private void showCount() {
        // With 2 photos chosen out of a maximum of 9, the right title text reads 完成(2/9).
        title.setRightText("完成(" + selected.size() + "/" + maxCount + ")");
        adapter.notifyDataSetChanged();
    }

    protected String getTitleText() {
        return "选择图片";
    }

    /** The images of the media store, newest first. */
    protected Cursor load() {
        // Passing null for the selection and its arguments queries every image. Sorting by
        // DATE_ADDED descending puts the newest first.
        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    protected Intent resultIntent() {
        // The Intent carries the same list object that the activity keeps editing.
        return new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
    }
}
