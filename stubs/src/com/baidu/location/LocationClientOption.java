// Stand-in for Baidu Location SDK's com.baidu.location.LocationClientOption: what a request asks
// of the location service.
package com.baidu.location;

public class LocationClientOption {

    /** "gcj02" (the default) or "bd09ll". */
    String coorType = "gcj02";
    boolean isNeedAddress;
    boolean openGps;
    /** Milliseconds between fixes; below 1000 a start gives one fix. */
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /**
     * The stand-in fix carries no place description, so this changes nothing.
     */
    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Concerns the SDK's own service process, which the stand-in does not have.
     */
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    /**
     * Concerns the SDK's own cache, which the stand-in does not have.
     */
    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }
}
