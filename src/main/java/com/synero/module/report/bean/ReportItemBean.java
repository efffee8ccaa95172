/*
 * One selectable report reason. id and name have only getters, so their values come from
 * deserialization; select is the only writable field and starts false.
 */
package com.synero.module.report.bean;

/**
 * 举报理由（reason.json的items）；select为列表中的选中状态
 */
public class ReportItemBean {
    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
