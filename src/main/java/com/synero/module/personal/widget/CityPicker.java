/*
 * Three side-by-side NumberPickers for province, city and county, loaded once from the asset file
 * into a tree of Area nodes. Moving the province wheel refills the city and county wheels, moving
 * the city wheel refills the county wheel, and moving the county wheel changes nothing. The
 * getters read the current node of each wheel by walking the tree from the province down.
 */
package com.synero.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择：三个滚轮，数据来自 assets/city_picker.json（code、name、children）。
 */
public class CityPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * One node of the tree; children starts empty, so a leaf or a stub Area has an empty list
     * rather than null.
     */
    static class Area {
        String code;
        String name;
        List<Area> children = new ArrayList<>();
    }

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker countyPicker;
    private List<Area> provinces;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        countyPicker = addPicker(context);
        // Read as UTF-8 so the Chinese names decode correctly on every device.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("city_picker.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Area>>() {}.getType());
        } catch (Exception e) {
            // On any read or parse failure the wheels fall back to an empty list, showing one
            // blank entry each instead of crashing.
            provinces = new ArrayList<>();
        }
        fill(provincePicker, provinces);
        // Fills the city and county wheels once for the first province; this call is not a real
        // user change.
        onValueChange(provincePicker, 0, 0);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Always at least one name: with no areas the wheel shows a single blank entry at index 0, so
     * the range 0..0 stays valid.
     */
    private static void fill(NumberPicker picker, List<Area> areas) {
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).name;
        }
        // Clears the old names before changing the range, so the new range is never checked
        // against the previous, possibly shorter, array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }

    private static Area pick(NumberPicker picker, List<Area> areas) {
        // With no areas it returns a fresh empty Area, whose children are empty, so the lower
        // wheels also end up blank.
        return areas.isEmpty() ? new Area() : areas.get(picker.getValue());
    }

    private Area province() {
        return pick(provincePicker, provinces);
    }

    private Area city() {
        return pick(cityPicker, province().children);
    }

    private Area county() {
        return pick(countyPicker, city().children);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provincePicker) {
            fill(cityPicker, province().children);
        }
        // Province and city changes both refill the county wheel; a county change reaches neither
        // branch.
        if (picker != countyPicker) {
            fill(countyPicker, city().children);
        }
    }

    /**
     * 省、市、区名称，以单个空格分隔。
     */
    public String getCity_string() {
        // With the wheels on provinces A, city B and county C the result is "A B C".
        return province().name + " " + city().name + " " + county().name;
    }

    /**
     * The code of a stub Area is null, so these getters return null when a level has no entries.
     */
    public String getprovince_code_string() {
        return province().code;
    }

    public String getCity_code_string() {
        return city().code;
    }

    public String getCouny_code_string() {
        return county().code;
    }
}
