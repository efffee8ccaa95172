/*
 * Fills a single wheel from PersonalPasswordPayQuestion.dataList when the view is built and
 * returns the chosen question's text or id by indexing that same list.
 */
package com.synero.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.bean.SecretQaData;

import java.util.List;

/**
 * 密保问题选择器: a wheel over the questions PersonalPasswordPayQuestion last loaded (dataList);
 * their texts are kept in PersonalPasswordPayQuestion.curs.
 */
public class QuestionPicker extends NumberPicker {

    /**
     * Reads the static list at construction time only; a later change to dataList does not refresh
     * the wheel.
     */
    public QuestionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<SecretQaData.Secret> list = PersonalPasswordPayQuestion.dataList;
        // With no questions the picker keeps NumberPicker's defaults and curs is left as it was.
        if (list == null || list.isEmpty()) {
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getValue();
        }
        // Shares the texts through a static field, so the last picker built sets what curs holds.
        PersonalPasswordPayQuestion.curs = names;
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        // Stops the wheel at the first and last question instead of looping round.
        setWrapSelectorWheel(false);
    }

    /**
     * Requires dataList to be the same, non-empty list the wheel was built from; otherwise the
     * index may point at a different question or fail.
     */
    public String getQuestionString() {
        return PersonalPasswordPayQuestion.dataList.get(getValue()).getValue();
    }

    public String getQuestionId() {
        // The int id is turned into text by appending "", e.g. 7 becomes "7".
        return PersonalPasswordPayQuestion.dataList.get(getValue()).getId() + "";
    }
}
