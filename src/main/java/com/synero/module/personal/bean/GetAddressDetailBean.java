/*
 * Full form of one saved address: contact name, phone, street address, zip, and the province, city
 * and country as id and name pairs, with client_id and is_default. The fields are only read
 * through getters.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/users/address/detail.
 */
public class GetAddressDetailBean implements Serializable {
    private String name;
    private String phone;
    private String address;
    private String zip;
    /**
     * Each *_id pairs with the *_name of the same level below; the two sets are read separately
     * and can be used to preset a picker.
     */
    private String province_id;
    private String city_id;
    private String country_id;
    private String province_name;
    private String city_name;
    private String country_name;
    private int client_id;
    /**
     * An int, unlike the String ids above, so compare it as a number, not with equals on text.
     */
    private int is_default;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public int getClient_id() {
        return client_id;
    }

    public int getIs_default() {
        return is_default;
    }
}
