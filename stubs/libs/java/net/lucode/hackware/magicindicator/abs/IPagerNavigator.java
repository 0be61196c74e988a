/*
 * Stand-in for the MagicIndicator library, which no registry serves: what MagicIndicator hosts;
 * it redraws from its adapter and follows the selected page.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void notifyDataSetChanged();

    void onPageSelected(int position);
}
