/*
 * Holds the still-encrypted items string; callers must decrypt and parse it themselves.
 */
package com.synero.module.weather.http;

/**
 * 天气接口的data：items为AES加密的JSON字符串
 */
public class WeatherAESResult {
    private String items;

    public String getItems() {
        return items;
    }
}
