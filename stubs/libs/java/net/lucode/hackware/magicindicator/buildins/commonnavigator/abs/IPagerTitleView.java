/*
 * Stand-in for the MagicIndicator library, which no registry serves: a title view of
 * CommonNavigator, told whether it is the selected one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelectionChanged(boolean selected);
}
