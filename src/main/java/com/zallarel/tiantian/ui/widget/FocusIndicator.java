package com.zallarel.tiantian.ui.widget;

/**
 * A FocusIndicator gives visual feedback for focusing
 */
public interface FocusIndicator {

    /**
     * These are callbacks for each stage of a focus attempt; clear removes any feedback shown.
     */
    void showStart();
    void showSuccess();
    void showFail();
    void clear();
}
