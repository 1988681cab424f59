package com.zallarel.tiantian.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.zallarel.tiantian.ui.utils.TTUtils;

/**
 * Keeps a field within max, counted as TTUtils.getWordCount counts (two for a character beyond
 * Latin-1); line breaks are dropped unless the field is multi-line.
 */
public class TTInputFilter implements InputFilter {
  private final int mMax;
  private final boolean mMultiLine;

  public TTInputFilter(int max) {
    this(max, false);
  }

  public TTInputFilter(int max, boolean multiLine) {
    mMax = max;
    mMultiLine = multiLine;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String input = source.subSequence(start, end).toString();
    if (!mMultiLine) {
      input = input.replace("\n", "");
    }
    String rest = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
    int room = mMax - TTUtils.getWordCount(rest);
    int keep = 0;
    while (keep < input.length() && TTUtils.getWordCount(input.substring(0, keep + 1)) <= room) {
      keep++;
    }
    if (keep == end - start && input.length() == keep) {
      return null;
    }
    return input.substring(0, keep);
  }
}
