/*
 * Builds a Dialog over a layout: each setter fills in a view inside it, makes that view visible
 * and returns this for chaining. create() should follow the setters, because it decides the top
 * margin from which views ended up visible, installs the final dismiss listener and returns the
 * dialog. Clicks on list items and buttons pass the dialog and a position or button code to the
 * caller's listener, then dismiss the dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import java.util.List;

@SuppressLint("InflateParams")
public class ListDialogBuilder {
	/**
	 * -1 highlights no row. The adapter reads this value when it draws a row, so a value set after
	 * setItems still applies to rows drawn later.
	 */
	private int selectedIndex = -1;
	private final Dialog dialog;
	
	private Context context;

	private DialogInterface.OnDismissListener onDismissListener;


	/**
	 * Uses the IgDialog style and the alert_dialog layout, and keeps the list hidden until
	 * setItems reveals it.
	 */
	public ListDialogBuilder(Context context) {
		this.context = context;

		dialog = new Dialog(context, R.style.IgDialog);
		dialog.setContentView(R.layout.alert_dialog);
		// 隐藏列表内容
		dialog.findViewById(android.R.id.list).setVisibility(View.GONE);
	}

	public ListDialogBuilder(Context context, int theme) {
		this.context = context;

		dialog = new Dialog(context, theme);
		dialog.setContentView(R.layout.alert_dialog);
		// 隐藏列表内容
		dialog.findViewById(android.R.id.list).setVisibility(View.GONE);
	}

	/**
	 * With a custom layout the list is not hidden, and a view with id list_dialog_blank, if the
	 * layout has one, dismisses the dialog when tapped.
	 */
	public ListDialogBuilder(Context context, int layoutId, int theme) {
		this.context = context;

		dialog = new Dialog(context, theme);
		dialog.setContentView(layoutId);

		if (dialog.findViewById(R.id.list_dialog_blank) != null) {
			dialog.findViewById(R.id.list_dialog_blank).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		selectedIndex = -1;
	}

	
	/**
	 * The view at childId must be a Button. buttonId is the "which" value handed to the listener,
	 * and the button group is revealed along with the button.
	 */
	private void addButton(int textId, final DialogInterface.OnClickListener listener, int childId, int buttonId) {
		View buttonView = dialog.findViewById(childId);
		((Button) buttonView).setText(textId);
		buttonView.setOnClickListener(new ButtonClickListener(listener, buttonId));
		buttonView.setVisibility(View.VISIBLE);
		View view = dialog.findViewById(R.id.button_group);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public Dialog create() {
		// The top margin is shown only when both the message area and the title exist and neither
		// was made visible, so that a dialog with only a list or buttons gets spacing at the top.
		if (dialog.findViewById(R.id.scrollView) != null && dialog.findViewById(R.id.scrollView).getVisibility() != View.VISIBLE
				&& dialog.findViewById(R.id.alertTitle) != null && dialog.findViewById(R.id.alertTitle).getVisibility() != View.VISIBLE) {
			if (dialog.findViewById(R.id.list_dialog_top_margin) != null) {
				dialog.findViewById(R.id.list_dialog_top_margin).setVisibility(View.VISIBLE);
			}
		}
		// This replaces the dialog's dismiss listener, and hands on to one set earlier through
		// setOnDismissListener.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(dialog);
				}
			}
		});
		return dialog;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public ListDialogBuilder setParentPanelBackground(int color) {
		// parentPanel must exist in the layout.
		dialog.findViewById(R.id.parentPanel).setBackgroundColor(color);
		return this;
	}

	public ListDialogBuilder setCancelable(boolean flag) {
		dialog.setCancelable(flag);
		return this;
	}

	public ListDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ListDialogBuilder setItems(List<String> items, final DialogInterface.OnClickListener listener) {
		// Copies the list into an array so that it shares the array-based path.
		CharSequence[] s = new CharSequence[items.size()];
		s = items.toArray(s);
		return setItems(s, listener);
	}

	public ListDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
		ListView listView;
		ItemsAdapter adapter = new ItemsAdapter(items);
		listView = (ListView) dialog.findViewById(android.R.id.list);
		// Makes the list background transparent and then reveals the list, which the first two
		// constructors hid.
		listView.setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(
			R.color.transparent)));
		listView.setOnItemClickListener(new ItemClickListener(listener));
		listView.setAdapter(adapter);
		dialog.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
		return this;
	}

	public ListDialogBuilder setMessage(int messageId) {
		return setMessage(context.getText(messageId));
	}

	/**
	 * Making scrollView visible here also stops create() from adding the top margin.
	 */
	public ListDialogBuilder setMessage(CharSequence text) {
		final TextView textView = (TextView) dialog.findViewById(R.id.message);
		textView.setText(text);
		final View messageView = dialog.findViewById(R.id.scrollView);
		messageView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The negative button also reveals its divider when the layout has one.
	 */
	public ListDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
		addButton(textId, listener, R.id.button2, DialogInterface.BUTTON_NEGATIVE);
		final View divider = dialog.findViewById(R.id.button2_divider);
		if (divider != null) {
			divider.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public ListDialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
		addButton(textId, listener, R.id.button3, DialogInterface.BUTTON_NEUTRAL);
		return this;
	}

	public ListDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
		addButton(textId, listener, R.id.button1, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	/**
	 * Takes effect on rows drawn after the call.
	 */
	public ListDialogBuilder setSelectedItem(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		return this;
	}

	/**
	 * Making the title visible also stops create() from adding the top margin.
	 */
	public ListDialogBuilder setTitle(int textId) {
		final View titleView = dialog.findViewById(R.id.alertTitle);
		((TextView) titleView).setText(textId);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public ListDialogBuilder setTitle(String text) {
		final View titleView = dialog.findViewById(R.id.alertTitle);
		((TextView) titleView).setText(text);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Each call adds another child to the holder, so repeated calls stack views.
	 */
	public ListDialogBuilder setView(View view) {
		final ViewGroup viewHolder = (ViewGroup) dialog.findViewById(R.id.customViewHolder);
		viewHolder.addView(view);
		viewHolder.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Set on the dialog at once so it fires even if create() is never called, and kept in the
	 * field so the wrapper that create() installs can still reach it.
	 */
	public ListDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
		dialog.setOnDismissListener(listener);
		return this;
	}

	/**
	 * Goes straight to the dialog, and create() does not replace it.
	 */
	public ListDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
		return this;
	}

	/**
	 * Shows the item texts. getItem and getItemId both return the position rather than the text,
	 * and a null array counts as empty.
	 */
	class ItemsAdapter extends BaseAdapter {
		CharSequence[] items;

		public ItemsAdapter(CharSequence[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates a new one only when there is
			// none.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, null);
			}
			final TextView textView = (TextView) convertView.findViewById(R.id.list_dialog_item_text);
			if (selectedIndex == position) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
			textView.setText(items[position]);

			return convertView;
		}
	}

	/**
	 * Sends the row position as "which" and then dismisses the dialog, even when no listener was
	 * given.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		private DialogInterface.OnClickListener listener;

		ItemClickListener(DialogInterface.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null) {
				listener.onClick(dialog, position);
			}
			dismiss();
		}
	}

	/**
	 * Sends the DialogInterface button constant as "which" and then dismisses the dialog, even
	 * when no listener was given.
	 */
	class ButtonClickListener implements View.OnClickListener {
		private DialogInterface.OnClickListener listener;
		private int which;

		ButtonClickListener(DialogInterface.OnClickListener listener, int which) {
			this.listener = listener;
			this.which = which;
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.onClick(dialog, which);
			}
			dismiss();
		}
	}

}
