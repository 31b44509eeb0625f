/*
 * Declares a single switch that turns an implementer's debug behaviour on or off.
 */
package io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker;

public interface IDebug {
    void setDebug(boolean isDebug);
}
