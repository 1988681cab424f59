/*
 * Filter tile with a thumbnail, a name label and a star icon, which acts as a checkable option in
 * an IgRadioGroup. The constructor inflates the tile layout and sets the thumbnail. Blend filters
 * load a bitmap from a file path through a static cache shared by all tiles. Other filters use a
 * drawable resource. Clicks go through performClick to toggle, which only ever checks the tile.
 * setChecked refreshes the checked drawable state and calls the registered listener once per
 * change, with mBroadcasting stopping re-entry. SavedState carries the checked flag across save
 * and restore.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class FilterTileButton extends LinearLayout implements IgCheckable {

    private IgFilter mFilter;

    /**
     * True while the listener is being called, so a nested setChecked from inside it changes state
     * without calling the listener again.
     */
    private boolean mBroadcasting;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private boolean mChecked;

    private ImageView mImageView;

    private TextView mTextView;

    private ImageView mStar;

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    /**
     * Thumbnail cache keyed by image file path and shared by every tile. Tiles with the same path
     * reuse one decoded bitmap.
     */
    public static HashMap<String, Bitmap> filters = new HashMap<String, Bitmap>();

    /**
     * Create a FilterTileButton with the specified filter
     * 
     * @param filter the filter
     */
    public FilterTileButton(Context ctx, IgFilter filter) {
        super(ctx);
        LayoutInflater.from(ctx).inflate(R.layout.filter_tile_button, this);
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.VERTICAL);
        mFilter = filter;
        mTextView = (TextView) findViewById(R.id.filter_name);
        mTextView.setText(filter.getName());
        mImageView = (ImageView) findViewById(R.id.filter_image);
        mStar = (ImageView) findViewById(R.id.filter_star);
        if (filter.isBlend()) {
            // The field is public and non-final, so this branch rebuilds the cache if it has been
            // set to null.
            if (filters != null) {
                // 查看map中是否有交缓存图片 如果有就直接使用 没有则读取
                if (filters.containsKey(filter.getImage())) {
                    mImageView.setImageBitmap(filters.get(filter.getImage()));
                } else {
                    Bitmap bm = readBitMap(filter.getImage());
                    filters.put(filter.getImage(), bm);
                    mImageView.setImageBitmap(bm);
                }
            } else {
                filters = new HashMap<String, Bitmap>();
                Bitmap bm = readBitMap(filter.getImage());
                filters.put(filter.getImage(), bm);
                mImageView.setImageBitmap(bm);
            }
        }else{
            mImageView.setImageResource(filter.getResId());
        }

    }

    /**
     * Decodes the file at path img, or returns null when the file does not exist. RGB_565 takes
     * two bytes per pixel, half of ARGB_8888. The stream is closed in finally whether decoding
     * succeeded or not.
     */
    private Bitmap readBitMap(String img) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        FileInputStream is = null;
        try {
            is = new FileInputStream(img);
            return BitmapFactory.decodeStream(is, null, opt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public IgFilter getFilter() {
        return mFilter;
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that state_checked fits when merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setChecked, so a restored change also calls the listener.
        setChecked(ss.checked);
        requestLayout();
    }

    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), isChecked());
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new checked
        // state.
        toggle();
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state and calls the listener, so setting the
        // same value again does nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();

            // Avoid infinite recursions if setChecked() is called from a
            // listener
            if (mBroadcasting) {
                return;
            }

            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }

            mBroadcasting = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void showStar() {
        mStar.setVisibility(View.VISIBLE);
    }

    /**
     * Only checks the tile and never unchecks it, so clicking a checked tile leaves it checked, as
     * a radio option should behave.
     */
    public void toggle() {
        if (!mChecked) {
            setChecked(!mChecked);
        }
    }

    public void setTitleColor(int color){
        mTextView.setBackgroundColor(color);
    }

    static class SavedState extends BaseSavedState {
        boolean checked;

        /**
         * Constructor called from {@link FilterTileButton#onSaveInstanceState()}
         */
        SavedState(Parcelable superState, boolean checked) {
            super(superState);
            this.checked = checked;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // The flag is written with writeValue as a boxed Boolean, and reading it back with
            // readValue matches that format.
            checked = (Boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(checked);
        }

        @Override
        public String toString() {
            return "FilterTileButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this)) + " checked=" + checked
                    + "}";
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
