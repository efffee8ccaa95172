/*
 * Mutable holder of device facts, filled through setters. Getters exist only for deviceFactory,
 * deviceName, dip, connectionType and osVersion, so deviceId, platform, scrnWidth, scrnHeight,
 * scale, carrier and gtGiuid are set here but read only when the whole object is serialized.
 * Screen sizes and dip are ints, scale is a float, and every other field is a String.
 */
package com.synero.module.framework.bean;

/**
 * 设备信息，由DeviceUtils.deviceInfo()填充，WebBridge转成JSON交给网页
 */
public class DeviceBean {
    private String deviceId;
    private String deviceFactory;
    private String deviceName;
    private String platform;
    private String osVersion;
    private int scrnWidth;
    private int scrnHeight;
    private int dip;
    private float scale;
    private String carrier;
    private String connectionType;
    private String gtGiuid;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScrnWidth(int scrnWidth) {
        this.scrnWidth = scrnWidth;
    }

    public void setScrnHeight(int scrnHeight) {
        this.scrnHeight = scrnHeight;
    }

    public int getDip() {
        return dip;
    }

    public void setDip(int dip) {
        this.dip = dip;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setGtGiuid(String gtGiuid) {
        this.gtGiuid = gtGiuid;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
