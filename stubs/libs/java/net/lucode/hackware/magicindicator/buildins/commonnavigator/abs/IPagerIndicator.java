/*
 * Stand-in for the MagicIndicator library, which no registry serves: the indicator view of
 * CommonNavigator, told the index and the left and right edges of the selected title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onTargetChanged(int index, int left, int right);
}
