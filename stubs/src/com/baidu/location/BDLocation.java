// Stand-in for Baidu Location SDK's com.baidu.location.BDLocation: one fix, with its address
// when the request asked for it.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    float direction;
    String addrStr;
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String street;
    String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees, -1 when unknown. */
    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
