package com.zallarel.tiantian.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a request runs.
 */
public class WaitingDialog extends ProgressDialog {
  public WaitingDialog(Context context, int messageId) {
    super(context);
    setIndeterminate(true);
    setMessage(context.getString(messageId));
  }
}
