/*
 * Stand-in for the CityPicker library, which no registry serves: the result code handed to
 * CityPicker.locateComplete. The app passes SUCCESS in one place and the literal 132 in the other
 * after the same successful fix, so SUCCESS is 132.
 */
package com.zaaach.citypicker.model;

public final class LocateState {
    public static final int SUCCESS = 132;

    private LocateState() {
    }
}
