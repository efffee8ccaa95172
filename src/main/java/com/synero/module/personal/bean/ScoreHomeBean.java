/*
 * Points total and task groups for the points home screen. Each TaskInfoBean group holds a list of
 * ItemsBean tasks. The screen turns this two-level data into one row per task by copying a group's
 * id, name, desc and show_scores through the setters into a new TaskInfoBean and adding just that
 * task to its items.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * v4/credit/tasks: the points and the tasks to earn them.
 */
public class ScoreHomeBean implements Serializable {
    private String my_credit;
    /**
     * getTask_info returns this list itself; it stays null when never filled.
     */
    private List<TaskInfoBean> task_info;

    public String getMy_credit() {
        return my_credit;
    }

    public List<TaskInfoBean> getTask_info() {
        return task_info;
    }

    /**
     * A task group; the screen also builds one row per item, holding only that item.
     */
    public static class TaskInfoBean implements Serializable {
        private String id;
        private String name;
        private String desc;
        private String show_scores;
        /**
         * Starts empty, so a group built in code already has a list to add its single task to;
         * getItems returns this list, not a copy.
         */
        private List<ItemsBean> items = new ArrayList<>();

        public String getId() {
            return id;
        }

        /**
         * These setters exist for the per-task rows built in code; server groups come in already
         * filled.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getShow_scores() {
            return show_scores;
        }

        public void setShow_scores(String show_scores) {
            this.show_scores = show_scores;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One task: name, bname, icon, the user's and total scores as Strings, and lines of
         * description.
         */
        public static class ItemsBean implements Serializable {
            private String name;
            private String bname;
            private String ico;
            private String user_scores;
            private String total_scores;
            /**
             * May be null when absent; readers check before iterating.
             */
            private List<String> desc_items;

            public String getName() {
                return name;
            }

            public String getBname() {
                return bname;
            }

            public String getIco() {
                return ico;
            }

            public String getUser_scores() {
                return user_scores;
            }

            public String getTotal_scores() {
                return total_scores;
            }

            public List<String> getDesc_items() {
                return desc_items;
            }
        }
    }
}
