/*
 * Wraps a list of ModuleBean entries carried inside a NewsItem.
 */
package com.synero.module.homepage.model;

import java.util.List;

public class ModuleCollection {

    public List<ModuleBean> list;
}
