/*
 * Wraps a list of ModuleBean entries in one field.
 */
package com.synero.module.news.model;

import java.util.List;

public class ModuleCollection {
    public List<ModuleBean> list;
}
