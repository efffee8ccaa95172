package com.synero.module.shaibar.bean;

/**
 * 举报理由（来自reason.json），select为本地的选中状态
 */
public class ShaiBarReportBean {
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
