package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 密保问题列表: all questions to choose from, or the user's three chosen ones.
 */
public class SecretQaData implements Serializable {
    private ArrayList<Secret> items = new ArrayList<>();

    public ArrayList<Secret> getItems() {
        return items;
    }

    public static class Secret implements Serializable {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
