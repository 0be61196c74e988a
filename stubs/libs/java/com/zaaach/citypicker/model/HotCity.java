/*
 * Stand-in for the CityPicker library, which no registry serves: a city of the picker's hot list,
 * built from (name, province, code).
 */
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
