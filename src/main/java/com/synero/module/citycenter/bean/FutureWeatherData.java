package com.synero.module.citycenter.bean;

/**
 * 一天的预报，同天气模块
 */
public class FutureWeatherData extends com.synero.module.weather.model.FutureWeatherData {
}
