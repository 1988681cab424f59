/*
 * Builds a Dialog from a custom layout whose sections (title, message, list, custom view, buttons)
 * are looked up by id and made visible only when a setter fills them. The Dialog is created in the
 * constructor, and each setter changes it directly and returns the builder for chaining. create()
 * hands back that same instance rather than building a new one. Button and list-item clicks call
 * the supplied listener with the dialog and then dismiss it. The layout must contain every id that
 * a called setter looks up, otherwise the lookup yields null and the call fails.
 */
package com.zallarel.tiantian.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogBuilder {
    /**
     * Adapts a DialogInterface.OnClickListener to a plain view click and remembers which dialog
     * button constant to report.
     */
    class ButtonClickListener implements View.OnClickListener {
        AlertDialogBuilder mBuilder;
        DialogInterface.OnClickListener mListener;
        int button;

        ButtonClickListener(AlertDialogBuilder builder, DialogInterface.OnClickListener listener,
                int button) {
            mBuilder = builder;
            mListener = listener;
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // create() returns the builder's single dialog, so the listener gets the same
                // dialog that is dismissed on the next line. The dismissal happens even when no
                // listener was given.
                mListener.onClick(mBuilder.create(), button);
            }
            mBuilder.create().dismiss();
        }
    }

    private Context mContext;

    private final Dialog mDialog;

    public AlertDialogBuilder(Context context) {
        // Uses the app's default dialog layout and theme resources.
        this(context, R.layout.alert_dialog_a, R.style.Dialog);
    }

    public AlertDialogBuilder(Context context, int layoutId, int themeId) {
        mContext = context;

        mDialog = new Dialog(context, themeId);
        // The content view must be set before any lookup, since every setter finds its views
        // inside this layout.
        mDialog.setContentView(layoutId);
        
        final View list = mDialog.findViewById(R.id.list);
        // The list starts hidden and only setItems shows it, so the layout must have a list view
        // or this line throws.
        list.setVisibility(View.GONE);
    }

    /**
     * text is a string resource id, id picks the button view in the layout, and alertDialogButton
     * is the constant reported to the listener.
     */
    private void bindButton(int text, DialogInterface.OnClickListener clickListener, int id, int alertDialogButton) {
        final Button button = (Button)mDialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new ButtonClickListener(this, clickListener, alertDialogButton));
        button.setVisibility(View.VISIBLE);
        
        // The button group is optional in the layout. When present, it is revealed along with any
        // bound button.
        final View buttonGroup = mDialog.findViewById(R.id.button_group);
        if(buttonGroup != null){
        	buttonGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the one dialog built in the constructor without showing it. Repeated calls give the
     * same instance.
     */
    public Dialog create() {
        return mDialog;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
    
    public AlertDialogBuilder setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }
    
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel){
    	mDialog.setCanceledOnTouchOutside(cancel);
    	return this;
    }

    public AlertDialogBuilder setItems(final CharSequence[] items,  
    		final DialogInterface.OnClickListener listener) {
    	final ListView list = (ListView)mDialog.findViewById(R.id.list);
    	list.setVisibility(View.VISIBLE);
    	// ArrayAdapter given only a row layout expects that layout to be a TextView.
    	list.setAdapter(new ArrayAdapter(mContext, 
    			R.layout.row_dialog_single_item, 
    			items));
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public final void onItemClick(AdapterView adapterView, View view,
    				int position, long id) {
    			if (listener != null) {
    				// position is the tapped row index, so tapping the second item reports 1. The
    				// dialog closes afterwards even with no listener.
    				listener.onClick(mDialog, position);
    			}
    			mDialog.dismiss();
    		}
    	});

    	return this;
    }
    
    public AlertDialogBuilder setItems(ArrayList<String> items, 
            final DialogInterface.OnClickListener listener) {
        // Copies the strings into an array of the same size so the CharSequence overload can be
        // reused. An empty list gives an empty but visible list.
        final CharSequence[] textItems = new String[items.size()];
        items.toArray(textItems);
        return setItems(textItems, listener);
    }

    public AlertDialogBuilder setItems(List items, 
            final DialogInterface.OnClickListener listener) {
        final ListView list = (ListView)mDialog.findViewById(R.id.list);
        list.setVisibility(View.VISIBLE);
        // Each map in items supplies single_choice_text for the text1 view and single_choice_icon
        // for the checkbox view.
        list.setAdapter(new SimpleAdapter(mContext, 
                items, 
                R.layout.row_dialog_item,
                new String[]{ "single_choice_text", "single_choice_icon" },
                new int[]{ android.R.id.text1, android.R.id.checkbox }));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView adapterView, View view,
                    int position, long id) {
            }
        });

        return this;
    }

    public AlertDialogBuilder setMessage(int message) {
        // getText resolves the resource id with its styling kept, then the call delegates to the
        // CharSequence overload.
        return setMessage(mContext.getText(message));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        final TextView textView = (TextView)mDialog.findViewById(R.id.message);
        textView.setText(message);
        // The message lives inside a scroll container, and that container is made visible here.
        mDialog.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int text,
            DialogInterface.OnClickListener clickListener) {
        // Negative, neutral and positive use layout ids button2, button3 and button1 and report
        // Dialog.BUTTON2, BUTTON3 and BUTTON1 respectively.
        bindButton(text, clickListener, R.id.button2, Dialog.BUTTON2);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int text,
            DialogInterface.OnClickListener clickListener) {
        bindButton(text, clickListener, R.id.button3, Dialog.BUTTON3);
        return this;
    }
    
    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int text,
            DialogInterface.OnClickListener clickListener) {
        bindButton(text, clickListener, R.id.button1, Dialog.BUTTON1);
        return this;
    }

    public AlertDialogBuilder setTitle(int title) {
        // The title view is revealed only once a title is set. The String overload below does the
        // same with literal text.
        final TextView view = (TextView)mDialog.findViewById(R.id.alertTitle);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
        return this;
    }
    
    public AlertDialogBuilder setTitle(String title) {
        final TextView view = (TextView)mDialog.findViewById(R.id.alertTitle);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        final ViewGroup customViewHolder = (ViewGroup)mDialog.findViewById(R.id.customViewHolder);
        // addView appends, so each call adds another child instead of replacing earlier views.
        customViewHolder.addView(view);
        customViewHolder.setVisibility(View.VISIBLE);
        return this;
    }
}
