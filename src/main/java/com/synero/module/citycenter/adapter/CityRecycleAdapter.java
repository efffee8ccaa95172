/*
 * Multi-type adapter for the city-center list. Each CityItem's string type is parsed into a view
 * type, and that number selects both a view holder class and a layout. The two switches must stay
 * paired: 0 ad, 1 weather, 2 hot icon grid, 3 custom icon grid, with ad for everything else.
 */
package com.synero.module.citycenter.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.viewholder.CityServiceAdViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceCustomIconViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceHotIconViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceWeatherViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * 城市中心多布局adapter
 */
public class CityRecycleAdapter extends LoadMoreRecycleAdapter<CityItem> {
    private static final int VIEW_TYPE_AD = 0;

    public CityRecycleAdapter(List<CityItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // Stays at the ad type whenever the lookup or parse throws, for example when type is null
        // or "abc"; the exception is only printed.
        int itemType = VIEW_TYPE_AD;
        try {
            // Both branches of the conditional yield the parsed number, so "2" gives 2 and "7"
            // gives 7. Unlisted numbers such as 7 reach the default cases below.
            itemType = Integer.parseInt(get(position).type) == VIEW_TYPE_AD ? VIEW_TYPE_AD : Integer.parseInt(get(position).type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemType;
    }

    @Override
    public Class<? extends EfficientViewHolder<CityItem>> getViewHolderClass(int viewType) {
        Class<? extends EfficientViewHolder<CityItem>> cla;
        switch (viewType) {
            case 0:
                cla = CityServiceAdViewHolder.class;
                break;
            case 1:
                cla = CityServiceWeatherViewHolder.class;
                break;
            case 2:
                cla = CityServiceHotIconViewHolder.class;
                break;
            case 3:
                cla = CityServiceCustomIconViewHolder.class;
                break;
            default:
                cla = CityServiceAdViewHolder.class;
                break;
        }
        return cla;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int id;
        switch (viewType) {
            case 0:
                id = R.layout.citycenter_ad_item;
                break;
            case 1:
                id = R.layout.citycenter_weather_item;
                break;
            case 2:
                id = R.layout.hot_module_grid;
                break;
            case 3:
                id = R.layout.custom_module_grid;
                break;
            // Matches the holder default above, so an unknown type still pairs the ad holder with
            // the ad layout.
            default:
                id = R.layout.citycenter_ad_item;
                break;
        }
        return id;
    }

}
