package com.synero.module.library.base;

import java.util.HashMap;

/**
 * 请求参数集合，参数名和值都是字符串
 */
public class MyParams extends HashMap<String, String> {
}
