// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry:
// only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title of a CommonNavigator (implemented by Views). Selection changes come from
 * onPageSelected; enter/leave report how far a scroll has moved towards or away from the title.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while the page of this title is fully shown, 1 once it is left
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * @param enterPercent 0 while the page of this title is not shown, 1 once it is fully shown
     */
    void onEnter(int index, int totalCount, float enterPercent);
}
