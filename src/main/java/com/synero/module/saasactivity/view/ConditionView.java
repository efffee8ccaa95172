/*
 * A filter panel with three groups of selectable tags (state, area and tag) whose contents come
 * from the getTags request started in the attribute constructor. When that request succeeds,
 * loadTags stores the three lists, records the first tag of each group as the confirmed choice in
 * selectedTagsEntity, and builds the group adapters through initView. The sure button copies each
 * group's selected tag into selectedTagsEntity and passes it to the TagSelectListener. restView
 * moves each group's on-screen selection back to that confirmed choice. Until the tags arrive,
 * both the button and restView do nothing.
 */
package com.synero.module.saasactivity.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.DTO.TagsDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConditionView extends LinearLayout {


    private TagFlowLayout stateFlowlayout;
    private TagFlowLayout areaFlowlayout;
    private TagFlowLayout tagFlowlayout;
    private Button sureButton;

    private TagsDTO tagsDTO;

    private TagFlowLayout.OnTagClickListener mTagClickListener;


    private List<TagEntity> stateTags;
    private List<TagEntity> areaTags;
    private List<TagEntity> tagTags;

    /**
     * The last confirmed choice for each group: it starts as the first tags on load and is
     * replaced on each press of the sure button.
     */
    private SelectedTagsEntity selectedTagsEntity;

    private LayoutInflater mInflater;

    private TagSelectListener tagSelectListener;


    /**
     * This constructor does not inflate the layout, load tags or set the inflater, so the panel is
     * only built through the attribute constructor, as when it is inflated from XML.
     */
    public ConditionView(Context context) {
        super(context);
    }

    public ConditionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Consuming every touch on the panel itself keeps taps on its empty areas from reaching
        // views beneath it.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        selectedTagsEntity = new SelectedTagsEntity();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.activity_fragment_main_condition, this);
        stateFlowlayout = (TagFlowLayout)findViewById(R.id.stateFlowlayout);
        areaFlowlayout = (TagFlowLayout)findViewById(R.id.areaFlowlayout);
        tagFlowlayout = (TagFlowLayout)findViewById(R.id.tagFlowlayout);
        sureButton = (Button)findViewById(R.id.sureButton);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first selected position of each group indexes the lists filled by loadTags.
                // This needs the tags to be loaded. An empty group has no selection and keeps its
                // "全部" slot.
                if (stateTags == null || areaTags == null || tagTags == null) {
                    return;
                }
                if (!stateTags.isEmpty()) selectedTagsEntity.setStateTag(stateTags.get((int)(stateFlowlayout.getSelectedList().toArray()[0])));
                if (!areaTags.isEmpty()) selectedTagsEntity.setAreaTag(areaTags.get((int)(areaFlowlayout.getSelectedList().toArray()[0])));
                if (!tagTags.isEmpty()) selectedTagsEntity.setTagTag(tagTags.get((int)(tagFlowlayout.getSelectedList().toArray()[0])));
                if (tagSelectListener != null) {
                    tagSelectListener.success(selectedTagsEntity);
                }
            }
        });

        // Shared by all three groups. If a tap leaves its group with nothing selected, the tapped
        // position is selected again, so the sure button and restView find an element at index 0
        // of the selected set.
        mTagClickListener = new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (((TagFlowLayout)parent).getSelectedList().size() == 0) {
                    ((TagFlowLayout)parent).getAdapter().setSelectedList(position);
                }
                return false;
            }
        };

        loadTags();

    }

    private void initView() {


        // Called only after loadTags succeeds, so the three lists are set by this point.
        stateFlowlayout.setAdapter(createAdapter(stateTags));
        areaFlowlayout.setAdapter(createAdapter(areaTags));
        tagFlowlayout.setAdapter(createAdapter(tagTags));
        stateFlowlayout.setOnTagClickListener(mTagClickListener);
        areaFlowlayout.setOnTagClickListener(mTagClickListener);
        tagFlowlayout.setOnTagClickListener(mTagClickListener);

    }

    /**
     * Puts each group's selection back to the confirmed choice, using the index that
     * createAdapter's getView stored on the tag. For example, if area index 2 was confirmed and
     * the user then tapped index 4 without pressing sure, 4 differs from 2 and the selection
     * returns to 2. Groups whose index already matches are left alone.
     */
    public void restView () {
        if (stateTags == null || areaTags == null || tagTags == null) {
            return;
        }
        if (!stateTags.isEmpty() && (int)(stateFlowlayout.getSelectedList().toArray()[0]) != selectedTagsEntity.getStateTag().getIndex()) {
            stateFlowlayout.getAdapter().setSelectedList(selectedTagsEntity.getStateTag().getIndex());
        }
        if (!areaTags.isEmpty() && (int)(areaFlowlayout.getSelectedList().toArray()[0]) != selectedTagsEntity.getAreaTag().getIndex()) {
            areaFlowlayout.getAdapter().setSelectedList(selectedTagsEntity.getAreaTag().getIndex());
        }
        if (!tagTags.isEmpty() && (int)(tagFlowlayout.getSelectedList().toArray()[0]) != selectedTagsEntity.getTagTag().getIndex()) {
            tagFlowlayout.getAdapter().setSelectedList(selectedTagsEntity.getTagTag().getIndex());
        }
    }

    private TagAdapter createAdapter(final List list) {

        // getView writes each tag's position into the entity, which is how restView maps a
        // confirmed tag back to its slot.
        TagAdapter tagAdapter = new TagAdapter(list) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                ((TagEntity) o).setIndex(position);
                return getTagView((TagEntity) o);
            }
        };
        // Preselecting the first tag matches the default choice set in loadTags; an empty list
        // gets no selection.
        if (list.size() > 0) {
            tagAdapter.setSelectedList(0);
        }
        return tagAdapter;
    }

    private View getTagView(TagEntity tagEntity) {
        // Inflated without a parent view; the flow layout places the returned TextView.
        TextView tv = (TextView) (mInflater.inflate(R.layout.activity_fragment_main_condition_tag, null, false));
        tv.setText(tagEntity.getName());
        return tv;
    }

    private void loadTags() {

        // The request runs on an IO thread and its results are handled on the main thread, where
        // the views are changed.
        RetrofitFactory.getRetrofitProxy(2, ActivityService.class, false).getTags("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TagsDTO>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TagsDTO tags) {
                        // Each group arrives as a map entry under "items". The first tag of each
                        // becomes the initial confirmed choice, matching the preselection in
                        // createAdapter; an empty group has none.
                        stateTags = (List<TagEntity>) tags.getState().get("items");
                        areaTags = (List<TagEntity>) tags.getArea().get("items");
                        tagTags = (List<TagEntity>) tags.getTag().get("items");
                        if (!stateTags.isEmpty()) selectedTagsEntity.setStateTag(stateTags.get(0));
                        if (!areaTags.isEmpty()) selectedTagsEntity.setAreaTag(areaTags.get(0));
                        if (!tagTags.isEmpty()) selectedTagsEntity.setTagTag(tagTags.get(0));
                        initView();
                    }

                    // Errors only go to the base handler, so the tag lists stay null and the sure
                    // button and restView keep returning early.
                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                    }

                });

    }


    public TagSelectListener getTagSelectListener() {
        return tagSelectListener;
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }


    /**
     * Receives the confirmed selection each time the sure button is pressed after the tags have
     * loaded; the same SelectedTagsEntity instance is passed every time.
     */
    public interface TagSelectListener {
        public void success(SelectedTagsEntity selectedTagsEntity);
    }
}
