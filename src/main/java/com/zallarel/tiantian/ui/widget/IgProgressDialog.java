/*
 * A ProgressDialog whose static show builds a dialog, sets its title and message, shows it, and
 * returns it so the caller can dismiss it.
 */
package com.zallarel.tiantian.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class IgProgressDialog extends ProgressDialog {
  public IgProgressDialog(Context context) {
    super(context);
  }

  public static IgProgressDialog show(Context context, CharSequence title, CharSequence message) {
    IgProgressDialog dialog = new IgProgressDialog(context);
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.show();
    return dialog;
  }
}
