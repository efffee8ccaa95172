/*
 * Immutable visit record of fifteen strings set once through a positional constructor. There are
 * no getters, so the fields are reached only when the object is serialized.
 */
package com.synero.module.framework.bean;

/**
 * 原生页面访问统计（停留时长），转成JSON后交给 native://nativestat/?act=visitlog
 * 参数按位置传入，调用处全部是字符串
 */
public class NativeStatVisitLogBean {
    private String unique_id;       // 事件唯一标识
    private String dom_id;          // 应用ID
    private String in_time;         // 进入时间戳
    private String out_time;        // 离开时间戳
    private String stay_time;       // 停留时长
    private String ref_dispatch;    // 入口dispatch
    private String out_dispatch;    // 出口dispatch
    private String dispatch;        // 本次请求dispatch
    private String block_id;        // 对象ID
    private String block_title;     // 对象名称
    private String channel;         // 所属渠道
    private String ext1;
    private String ext2;
    private String ext3;
    private String extra;           // 事件扩展信息

    /**
     * Every parameter is a String in a fixed order, so the compiler cannot catch two swapped
     * arguments. Callers must pass values in exactly this sequence. For instance, out_time and
     * stay_time given in reverse would still compile and silently record wrong values.
     */
    public NativeStatVisitLogBean(String unique_id, String dom_id, String in_time, String out_time, String stay_time,
                                  String ref_dispatch, String out_dispatch, String dispatch, String block_id,
                                  String block_title, String channel, String ext1, String ext2, String ext3,
                                  String extra) {
        this.unique_id = unique_id;
        this.dom_id = dom_id;
        this.in_time = in_time;
        this.out_time = out_time;
        this.stay_time = stay_time;
        this.ref_dispatch = ref_dispatch;
        this.out_dispatch = out_dispatch;
        this.dispatch = dispatch;
        this.block_id = block_id;
        this.block_title = block_title;
        this.channel = channel;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.extra = extra;
    }
}
