/*
 * Declares one method that passes an orientation value to an implementer.
 */
package com.zallarel.tiantian.ui.widget;

public interface Rotatable {
    void setOrientation(int orientation);
}
