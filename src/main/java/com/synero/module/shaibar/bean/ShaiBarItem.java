/*
 * Plain row holder with public fields; show_type and isFromPerson are Strings, so checks compare
 * text, not numbers.
 */
package com.synero.module.shaibar.bean;

/**
 * 帖子列表/详情的一行：show_type "3"帖子、"4"楼主、"5"楼层；isFromPerson为"1"时是个人中心的列表
 */
public class ShaiBarItem {
    public String show_type;
    public String isFromPerson;
    public ShaiBarListItemBean shaiBarListItemBean;
    public ShaiBarDetailListItemBean shaiBarDetailListItemBean;
}
