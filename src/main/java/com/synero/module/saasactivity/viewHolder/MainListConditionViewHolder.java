/*
 * Shows the filter bar as a row of tags whose first three entries mirror the entity's current
 * state, area and tag selections. The TagAdapter is built once, from conditionEntity.getArray(),
 * on the first bind. Every later bind overwrites the id and name of items 0, 1 and 2 in place. It
 * then calls notifyDataChanged so the layout re-renders them.
 */
package com.synero.module.saasactivity.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

//筛选控件
public class MainListConditionViewHolder extends EfficientViewHolder<ActivityEntity> {
    /**
     * Null until the first bind that has a conditionEntity; reused afterwards, so the tag list
     * from getArray() at that first bind is the one shown.
     */
    private TagAdapter tagAdapter;
    public MainListConditionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ActivityEntity object) {
        final TagFlowLayout tagFlowLayout = (TagFlowLayout) findViewByIdEfficient(R.id.tagFlowlayout);
        if (object.conditionEntity != null) {
            if (tagAdapter == null) {
                tagAdapter = new TagAdapter<TagEntity>(object.conditionEntity.getArray()) {
                    @Override
                    public View getView(FlowLayout parent, int position, TagEntity o) {
                        View view = getTagView(o);
                        // Only the second and third tags are hidden when their name is exactly
                        // "全部"; the first tag and any later tags are always shown.
                        if (position == 1 || position == 2) {
                            if (o.getName().equals("全部")) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                        return view;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);
            }

            ((TagEntity)tagAdapter.getItem(0)).setId(object.conditionEntity.getStateTag().getId());
            ((TagEntity)tagAdapter.getItem(0)).setName(object.conditionEntity.getStateTag().getName());
            ((TagEntity)tagAdapter.getItem(1)).setId(object.conditionEntity.getAreaTag().getId());
            ((TagEntity)tagAdapter.getItem(1)).setName(object.conditionEntity.getAreaTag().getName());
            ((TagEntity)tagAdapter.getItem(2)).setId(object.conditionEntity.getTagTag().getId());
            ((TagEntity)tagAdapter.getItem(2)).setName(object.conditionEntity.getTagTag().getName());

            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * Inflates a new TextView for each tag on every render and labels it with the tag's current
     * name, which is how the in-place name updates in updateView appear after notifyDataChanged.
     */
    private View getTagView(TagEntity tagEntity) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView) inflater.inflate(R.layout.activity_fragment_main_condition_tag,null,false);
        tv.setBackgroundResource(R.color.ss_activity_condition_tag_common_selector);
        tv.setTextColor(getContext().getResources().getColor(R.color.ss_activity_condition_tag_common_selector));
        tv.setText(tagEntity.getName());
        return tv;
    }
}
