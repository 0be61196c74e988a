/*
 * Stand-in for the CityPicker library, which no registry serves: the city found by locating,
 * built from (name, province, code).
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
