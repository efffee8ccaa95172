package com.synero.module.citycenter.http;

import com.synero.module.weather.http.WeatherAESResult;

/**
 * 天气接口的data：items为AES加密的JSON字符串
 */
public class CWeatherAESResult extends WeatherAESResult {
}
