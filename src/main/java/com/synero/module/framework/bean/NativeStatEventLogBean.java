/*
 * Immutable event record: all six strings are set once in the constructor and have no getters, so
 * they are reached only when the object is serialized.
 */
package com.synero.module.framework.bean;

/**
 * 原生事件统计（点击广告位等），转成JSON后交给 native://nativestat/?act=eventlog
 */
public class NativeStatEventLogBean {
    private String app_id;
    private String pos_id;
    private String position;
    private String id;
    private String title;
    private String dispatch;

    public NativeStatEventLogBean(String app_id, String pos_id, String position, String id, String title, String dispatch) {
        this.app_id = app_id;
        this.pos_id = pos_id;
        this.position = position;
        this.id = id;
        this.title = title;
        this.dispatch = dispatch;
    }
}
