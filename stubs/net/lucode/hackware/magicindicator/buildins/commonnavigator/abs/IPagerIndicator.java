// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry:
// only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark drawn under the titles of a CommonNavigator (implemented by Views laid over the
 * titles, with the same origin).
 */
public interface IPagerIndicator {

    /**
     * Gives the title views, one per index (null where a title is not a View).
     */
    void onTitleViewsProvided(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset);
}
