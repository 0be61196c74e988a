/*
 * Stand-in for the CityPicker library, which no registry serves: a city shown in the picker. The
 * app reads only its name.
 */
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    private final String province;
    private final String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
