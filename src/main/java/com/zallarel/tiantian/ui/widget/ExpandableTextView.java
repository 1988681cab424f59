package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines and opens in full when tapped (and closes on the next tap).
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
  private static final int COLLAPSED_LINES = 3;
  private boolean mExpanded;

  public ExpandableTextView(Context context) {
    super(context);
    setOnClickListener(this);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  public void setDesc(CharSequence text, BufferType type) {
    mExpanded = false;
    setMaxLines(COLLAPSED_LINES);
    setText(text, type == null ? BufferType.NORMAL : type);
  }

  @Override
  public void onClick(View v) {
    mExpanded = !mExpanded;
    setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
  }
}
