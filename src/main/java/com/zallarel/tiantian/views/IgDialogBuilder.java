/*
 * Builds a custom-styled Dialog whose layout is set once in the constructor and then filled in by
 * chainable setters. Each setter writes into a named child view and switches that hidden section
 * visible. Button and list-row clicks go through the inner listener classes, which pass the dialog
 * and a which value to the caller's DialogInterface.OnClickListener and then dismiss it. The
 * adapter reads the shared mSelectedPosition every time it draws a row. create() should be called
 * after the setters, because it checks which sections became visible and installs the dismiss
 * forwarding.
 */
package com.zallarel.tiantian.views;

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
public class IgDialogBuilder {

	private final Dialog mD;
	private Context mContext;

	/**
	 * -1 matches no row, so no item is highlighted until setSelectedItem picks a position.
	 */
	private int mSelectedPosition = -1;

	/**
	 * Kept so the wrapper installed in create() can forward to it when the dialog is dismissed.
	 */
	private DialogInterface.OnDismissListener mOnDismissListener;

	/**
	 * @param context
	 * 
	 * 创建一个常规对话框，对话框的样式 R.layout.alert_dialog
	 */
	public IgDialogBuilder(Context context) {

		mContext = context;

		mD = new Dialog(context, R.style.IgDialog);
		mD.setContentView(R.layout.alert_dialog);
		// The list stays hidden until setItems fills it and makes it visible.
		mD.findViewById(android.R.id.list).setVisibility(View.GONE);
	}

	public IgDialogBuilder(Context context, int theme) {

		mContext = context;
		mD = new Dialog(context, theme);
		mD.setContentView(R.layout.alert_dialog);
		mD.findViewById(android.R.id.list).setVisibility(View.GONE);

	}

	/**
	 * Uses a caller-supplied layout and, unlike the other constructors, does not hide
	 * android.R.id.list; if the layout has list_dialog_blank, tapping that view dismisses the
	 * dialog.
	 */
	public IgDialogBuilder(Context context, int resourceId, int theme) {
		this.mContext = context;
		mD = new Dialog(context, theme);
		mD.setContentView(resourceId);

		if (mD.findViewById(R.id.list_dialog_blank) != null)
			mD.findViewById(R.id.list_dialog_blank).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mD.dismiss();
						}
					});
		this.mSelectedPosition = -1;
	}

	/**
	 * textId is a string resource id, and btnId must name a Button. The last argument is passed
	 * back to the listener as its which value.
	 */
	private void bindButton(int textId, DialogInterface.OnClickListener listener, int btnId,
			int whichButton) {
		// The view must exist and be a Button, or the cast or the calls below throw.
		View btn = mD.findViewById(btnId);
        ((Button) btn).setText(textId);
        btn.setOnClickListener(new myClickListener(this,listener, whichButton));
        btn.setVisibility(View.VISIBLE);

		// The optional button bar is revealed as soon as any button is bound.
		if (mD.findViewById(R.id.button_group) != null) {
			mD.findViewById(R.id.button_group).setVisibility(View.VISIBLE);
		}
	}

	public Dialog create() {
		// With no message shown and no title shown, the top-margin spacer is made visible; for
		// example, a dialog built with only setItems gets the spacer, while one that also called
		// setTitle does not.
		if (mD.findViewById(R.id.scrollView) != null
				&& mD.findViewById(R.id.scrollView).getVisibility() != View.VISIBLE) {
			if (mD.findViewById(R.id.alertTitle) != null
					&& mD.findViewById(R.id.alertTitle).getVisibility() != View.VISIBLE
					&& mD.findViewById(R.id.list_dialog_top_margin) != null) {
				mD.findViewById(R.id.list_dialog_top_margin).setVisibility(
						View.VISIBLE);
			}
		}


		// Replaces any listener that setOnDismissListener put on the dialog, but reads
		// mOnDismissListener at dismiss time, so a listener set before or after create() is still
		// called.
		mD.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}

		});
		return mD;
	}

	public void dismiss() {
		mD.dismiss();
	}

	public IgDialogBuilder setParentPanelBackground(int color) {
		mD.findViewById(R.id.parentPanel).setBackgroundColor(color);
		return this;
	}

	public IgDialogBuilder setCancelable(boolean flag) {
		mD.setCancelable(flag);
		return this;
	}

	public IgDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		mD.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public IgDialogBuilder setItems(List<String> items,
			DialogInterface.OnClickListener listener) {
		// The list is copied into an array of its own size; a null list throws here.
		return setItems(items.toArray(new CharSequence[items.size()]), listener);
	}

	class MyAdapter extends BaseAdapter {
		CharSequence[] items;

		public MyAdapter(CharSequence[] items) {
			super();
			this.items = items;
		}

		@Override
		public final int getCount() {
			// A null array gives an empty list rather than an exception.
			return (items == null) ? 0 : items.length;
		}

		@Override
		public final Object getItem(int position) {
			// Returns the position, not the item text.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused as is; only a new row is inflated, with no parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_dialog_item, null);
			}
			TextView tv = ((TextView) convertView
					.findViewById(R.id.list_dialog_item_text));
			// The selected state is set on every row so a recycled row does not keep an old
			// highlight.
			if (mSelectedPosition == position) {
				tv.setSelected(true);
			} else {
				tv.setSelected(false);
			}
			tv.setText(items[position]);

			return convertView;
		}
	}

	/**
	 * Reports the tapped row's position as the which value, then dismisses whether or not a
	 * listener was given.
	 */
	class myItemClickListener implements AdapterView.OnItemClickListener {

		private DialogInterface.OnClickListener mListener;

		myItemClickListener(IgDialogBuilder igDialogBuilder,
				DialogInterface.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			if (mListener != null) {
				mListener.onClick(mD, position);
			}
			dismiss();

		}
	}

	/**
	 * Reports the button constant chosen in bindButton as the which value, then dismisses whether
	 * or not a listener was given.
	 */
	class myClickListener implements View.OnClickListener {

		private DialogInterface.OnClickListener mListener;
		private int mWhichButton;

		myClickListener(IgDialogBuilder igDialogBuilder,
				DialogInterface.OnClickListener listener, int whichButton) {
			mListener = listener;
			mWhichButton = whichButton;
		}

		@Override
		public void onClick(View v) {

			if (mListener != null) {
				mListener.onClick(mD, mWhichButton);
			}
            dismiss();
		}

	}

	/**
	 * 
	 * @param items
	 *            选项列表
	 * @param listener
	 *            每个选项的点击事件回调
	 * @return
	 */
	public IgDialogBuilder setItems(CharSequence[] items,
			DialogInterface.OnClickListener listener) {

		MyAdapter adapter = new MyAdapter(items);

		ListView lv = (ListView) mD.findViewById(android.R.id.list);

		// Gives the list a transparent background so the dialog panel shows behind the rows.
		lv.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(R.color.transparent)));


		lv.setOnItemClickListener(new myItemClickListener(this, listener));

		lv.setAdapter(adapter);

		mD.findViewById(android.R.id.list).setVisibility(View.VISIBLE);

		return this;

	}

	/**
	 * 
	 * @param message
	 *            消息ID
	 * @return
	 */
	public IgDialogBuilder setMessage(int message) {
		return setMessage(mContext.getText(message));
	}

	/**
	 * 
	 * @param message
	 *            消息内容
	 * @return
	 */
	public IgDialogBuilder setMessage(CharSequence message) {
		TextView tv = (TextView) mD.findViewById(R.id.message);
		tv.setText(message);
		// Making the message area visible also stops create() from showing the top-margin spacer.
		mD.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 
	 * @param textId
	 *            按钮文本ID
	 * @param listener
	 *            点击回调
	 * @return
	 */
	public IgDialogBuilder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		// The negative button is the only one that also reveals a divider, when the layout has
		// one.
		bindButton(textId, listener, R.id.button2, DialogInterface.BUTTON_NEGATIVE);
		if (mD.findViewById(R.id.button2_divider) != null) {
			mD.findViewById(R.id.button2_divider).setVisibility(
					View.VISIBLE);
		}
		return this;
	}

	/**
	 * 
	 * @param textId
	 *            按钮文本ID
	 * @param listener
	 *            点击回调
	 * @return
	 */
	public IgDialogBuilder setNeutralButton(int textId,
			DialogInterface.OnClickListener listener) {
		bindButton(textId, listener, R.id.button3, DialogInterface.BUTTON_NEUTRAL);
		return this;
	}

	/**
	 * 
	 * @param textId
	 *            按钮文本ID
	 * @param listener
	 *            点击回调
	 * @return
	 */
	public IgDialogBuilder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		bindButton(textId, listener, R.id.button1,
				DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	/**
	 * Read by the adapter only when it draws a row, so set it before the list is shown; setting it
	 * does not redraw rows already on screen.
	 */
	public IgDialogBuilder setSelectedItem(int position) {
		mSelectedPosition = position;
		return this;
	}

	/**
	 * 
	 * @param titleId
	 *            标题ID
	 * @return
	 */
	public IgDialogBuilder setTitle(int titleId) {
		View title = mD.findViewById(R.id.alertTitle);
		((TextView) title).setText(titleId);
		// A visible title also stops create() from showing the top-margin spacer.
		title.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @return
	 */
	public IgDialogBuilder setTitle(String title) {
		View titleView = mD.findViewById(R.id.alertTitle);
		((TextView) titleView).setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 
	 * @param view
	 *            要显示的自定义view
	 * @return
	 */
	public IgDialogBuilder setView(View view) {
		// Each call adds another child to the holder rather than replacing the last one.
		ViewGroup customViewContaner = (ViewGroup) mD
				.findViewById(R.id.customViewHolder);
		customViewContaner.addView(view);
		customViewContaner.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置当dialog消失时的回调
	 * 
	 * @param listener
	 * @return
	 */
	public IgDialogBuilder setOnDismissListener(
			DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
		// create() later puts its own wrapper on the dialog, and that wrapper calls the stored
		// listener, so the listener still runs once per dismiss.
		mD.setOnDismissListener(listener);
		return this;
	}
	
	/**
	 * 设置当dialog取消时的回调
	 * 
	 * @param listener
	 * @return
	 */
	public IgDialogBuilder setOnCancelListener(
			DialogInterface.OnCancelListener listener) {
		// Goes straight to the dialog; create() does not replace it.
		mD.setOnCancelListener(listener);
		return this;
	}
}
