/*
 * Post editor that drops topics into the text as #name# markers and keeps each name's id in
 * insertion order. It finds the topics still present by searching the current text. Every change,
 * including a topic insert, tells the posting page whether the text is empty.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖输入框：话题以"#名称#"插入并记下其id；有文字时发帖页的"发表"可点
 */
public class REditText extends EditText {
    /**
     * Maps name to id in insertion order. Entries are never removed, so deleted topics are
     * filtered out later by text search. Putting a name again replaces its id but keeps its first
     * place in the order.
     */
    private final Map<String, String> objects = new LinkedHashMap<>();

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) ShaiBarFaTieActivity.changeFinishUnable(getContext());
                else ShaiBarFaTieActivity.changeFinishEnable(getContext());
            }
        });
    }

    /** Inserts "#name#" at the cursor and remembers the topic's id. */
    public void setObject(String name, String id) {
        objects.put(name, id);
        // getSelectionStart gives -1 when there is no cursor, so the marker then goes at the
        // front.
        getText().insert(Math.max(getSelectionStart(), 0), "#" + name + "#");
    }

    /** The names of the inserted topics still in the text. */
    public List<String> getObjects() {
        List<String> names = new ArrayList<>();
        // A name counts only while its whole #name# marker is still in the text, so partly
        // deleting a marker drops that topic.
        for (String name : objects.keySet()) if (getText().toString().contains("#" + name + "#")) names.add(name);
        return names;
    }

    /** Their ids, comma-separated. */
    public String getObjectsIDS() {
        List<String> ids = new ArrayList<>();
        // Topics 旅行 with id 7 and then 美食 with id 9, with #美食# deleted from the text, give "7";
        // with no topics left the result is an empty string.
        for (String name : getObjects()) ids.add(objects.get(name));
        return TextUtils.join(",", ids);
    }
}
