/*
 * Builds a Dialog from a layout and shows only the parts a caller sets. A constructor sets the
 * content view, and each setter looks up a view by id, fills it, makes it visible and returns this
 * so calls can be chained. Button taps and list-row taps both pass the dialog and a `which` value
 * to a DialogInterface.OnClickListener and then dismiss the dialog. The selected-row index is kept
 * on the builder and read by the adapter each time a row is drawn. create() adjusts the top
 * spacing and returns the same Dialog that every setter has changed.
 */
package com.zallarel.tiantian.ui.widget;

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
import com.zallarel.tiantian.ui.utils.TTUtils;

import java.util.List;

public class IgDialogBuilder {
	/**
	 * Row adapter for the list set by setItems; a null item array gives zero rows, so the list is
	 * empty.
	 */
	class MyAdapter extends BaseAdapter {
		CharSequence[] mItems;

		public MyAdapter(CharSequence[] items) {
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.length;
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
			// A row is inflated only when ListView has no recycled view to pass in.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_dialog_item, null);
			TextView text = (TextView) convertView
					.findViewById(R.id.list_dialog_item_text);
			// Both branches are needed because ListView reuses rows: without the else, a reused
			// row would keep the highlight of the row it showed before. The default of -1 matches
			// no row.
			if (mSelectedPosition == position) {
				text.setSelected(true);
			} else {
				text.setSelected(false);
			}
			text.setText(mItems[position]);
			return convertView;
		}
	}

	/**
	 * All three buttons use this listener; `which` holds the DialogInterface.BUTTON_* constant of
	 * the button that was bound.
	 */
	class myClickListener implements android.view.View.OnClickListener {

		private DialogInterface.OnClickListener mListener;
		private int mWhich;

		myClickListener(DialogInterface.OnClickListener listener, int which) {
			mListener = listener;
			mWhich = which;
		}

		@Override
		public void onClick(View v) {
			// With a null listener, a tap only dismisses the dialog.
			if (mListener != null)
				mListener.onClick(mDialog, mWhich);
			dismiss();
		}
	}

	class myItemClickListener implements AdapterView.OnItemClickListener {
		private DialogInterface.OnClickListener mListener;

		myItemClickListener(DialogInterface.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position becomes `which`, so tapping the third row gives 2.
			if (mListener != null)
				mListener.onClick(mDialog, position);
			dismiss();
		}

	}

	private Context mContext;
	private final Dialog mDialog;
	/**
	 * Row index that getView highlights; -1 means no row is highlighted.
	 */
	private int mSelectedPosition = -1;

	public IgDialogBuilder(Context context) {
		mContext = context;
		mDialog = new Dialog(context, R.style.IgDialog);
		mDialog.setContentView(R.layout.alert_dialog);
		// The list stays hidden until setItems shows it.
		mDialog.findViewById(android.R.id.list).setVisibility(View.GONE);
	}

	public IgDialogBuilder(Context context, int theme) {
		mContext = context;
		mDialog = new Dialog(context, theme);
		mDialog.setContentView(R.layout.alert_dialog);
		mDialog.findViewById(android.R.id.list).setVisibility(View.GONE);
	}

	/**
	 * Takes a caller-supplied layout and does not hide the list. If the layout has a
	 * list_dialog_blank view, tapping it dismisses the dialog.
	 */
	public IgDialogBuilder(Context context, int layout, int theme) {
		mContext = context;
		mDialog = new Dialog(context, theme);
		mDialog.setContentView(layout);
		if (mDialog.findViewById(R.id.list_dialog_blank) != null)
			mDialog.findViewById(R.id.list_dialog_blank).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
		mSelectedPosition = -1;
	}

	/**
	 * The layout must hold a Button with buttonId, because the lookup result is used without a
	 * null check. The button_group container is optional and is shown only if it exists.
	 */
	private void bindButton(int textId, DialogInterface.OnClickListener listener, int buttonId,
			int which) {
		final Button button = (Button) mDialog.findViewById(buttonId);
		button.setText(textId);
		button.setOnClickListener(new myClickListener(listener, which));
		button.setVisibility(View.VISIBLE);
		final View group = mDialog.findViewById(R.id.button_group);
		if (group != null)
			group.setVisibility(View.VISIBLE);
	}

	public Dialog create() {
		// The top margin is shown only when the scroll view and title both exist and neither is
		// visible and the margin view exists. A dialog with only a list therefore gets spacing
		// above its first row.
		if(mDialog.findViewById(R.id.scrollView)!=null&&mDialog.findViewById(R.id.scrollView).getVisibility()!=View.VISIBLE&&mDialog.findViewById(R.id.alertTitle)!=null&&mDialog.findViewById(R.id.alertTitle).getVisibility()!=View.VISIBLE&&mDialog.findViewById(R.id.list_dialog_top_margin) !=null)
			mDialog.findViewById(R.id.list_dialog_top_margin).setVisibility(View.VISIBLE);
		TTUtils.setNewsNotificationStatus(mContext, false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// Each call returns the same instance that the setters changed.
		return mDialog;
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public IgDialogBuilder setParentPanelBackground(int color){
		final View parent=mDialog.findViewById(R.id.parentPanel);
		parent.setBackgroundColor(color);
		return this;
	}
	public IgDialogBuilder setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
		return this;
	}

	public IgDialogBuilder setCanceledOnTouchOutside(boolean flag) {
		mDialog.setCanceledOnTouchOutside(flag);
		return this;
	}

	/**
	 * Copies the list into an array in order; items must not be null.
	 */
	public IgDialogBuilder setItems(List<String> items, DialogInterface.OnClickListener listener) {
		CharSequence[] cs = items.toArray(new CharSequence[items.size()]);
		return setItems(cs, listener);
	}

	public IgDialogBuilder setItems(CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		final MyAdapter adapter = new MyAdapter(items);
		ListView listview = (ListView) mDialog.findViewById(android.R.id.list);
		listview.setBackgroundDrawable(new ColorDrawable(mContext
				.getResources().getColor(R.color.transparent)));
		// The click listener is set before the adapter, so rows are tappable as soon as they
		// appear.
		listview.setOnItemClickListener(new myItemClickListener(listener));
		listview.setAdapter(adapter);
		mDialog.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
		return this;
	}

	public IgDialogBuilder setMessage(int textId) {
		return setMessage(mContext.getText(textId));
	}

	public IgDialogBuilder setMessage(CharSequence text) {
		TextView messageView = (TextView) mDialog.findViewById(R.id.message);
		messageView.setText(text);
		// The message is made visible through its scrollView parent, so the layout needs both
		// R.id.message and R.id.scrollView.
		mDialog.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
		return this;
	}

	public IgDialogBuilder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		bindButton(textId, listener, R.id.button2,
				DialogInterface.BUTTON_NEGATIVE);
		// The divider is optional; it is shown only when the layout has one.
		View divider = mDialog.findViewById(R.id.button2_divider);
		if (divider != null)
			divider.setVisibility(View.VISIBLE);
		return this;
	}

	public IgDialogBuilder setNeutralButton(int textId,
			DialogInterface.OnClickListener listener) {
		bindButton(textId, listener, R.id.button3,
				DialogInterface.BUTTON_NEUTRAL);
		return this;
	}

	public IgDialogBuilder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		bindButton(textId, listener, R.id.button1,
				DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	public IgDialogBuilder setSelectedItem(int position) {
		// getView reads this value when it draws a row, so it may be called before or after
		// setItems, as long as that happens before the rows are drawn.
		mSelectedPosition = position;
		return this;
	}

	public IgDialogBuilder setTitle(int textId) {
		final TextView tv = (TextView) mDialog.findViewById(R.id.alertTitle);
		tv.setText(textId);
		tv.setVisibility(View.VISIBLE);
		return this;
	}

	public IgDialogBuilder setTitle(String text) {
		final TextView tv = (TextView) mDialog.findViewById(R.id.alertTitle);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The view is appended to customViewHolder, so each call adds one more child to the frame.
	 */
	public IgDialogBuilder setView(View view) {
		final ViewGroup frame = (ViewGroup) mDialog
				.findViewById(R.id.customViewHolder);
		frame.addView(view);
		frame.setVisibility(View.VISIBLE);
		return this;
	}

	public IgDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
		return this;
	}

	public IgDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
		return this;
	}
}
