/*
 * Stand-in for the CityPicker library, which no registry serves: callbacks of the picker list.
 * onPick gets the row and its city, onCancel a dismissal without a pick, onLocate a tap on the
 * located row while no city is located yet.
 */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onCancel();

    void onLocate();
}
