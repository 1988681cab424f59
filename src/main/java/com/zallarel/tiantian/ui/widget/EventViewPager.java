/*
 * A ViewPager subclass that adds no behaviour: both constructors pass straight to ViewPager.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class EventViewPager extends ViewPager {
  public EventViewPager(Context context) {
    super(context);
  }

  public EventViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
