/*
 * A checkable tile that shows a filter's name and preview image and acts as a radio button inside
 * the filter group. Blend filters load their preview from a file path through a cache that every
 * tile shares, keyed by path; other filters use a drawable resource id. A click checks the tile
 * through performClick and toggle, and setChecked then refreshes the drawable state so
 * state_checked selectors apply and notifies the listener the group installed. Checking is one
 * way: toggle never unchecks a tile.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import unnamed.CheckableWidget;
import unnamed.FilterItem;

public class FilterTileButton extends LinearLayout implements CheckableWidget {

    private boolean checked;
    private boolean updating;
    private TextView titleView;
    /**
     * Static, so a preview decoded once is reused by every tile in the process; a failed load
     * stores null under its path.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private FilterItem filter;
    private CheckableWidget.OnCheckedChangeListener checkedChangeListener;
    private ImageView imageView;
    private ImageView starView;

    public FilterTileButton(Context context, FilterItem filter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_tile_button, this);
        setClickable(true);
        setFocusable(true);
        setOrientation(VERTICAL);
        this.filter = filter;
        titleView = (TextView) findViewById(R.id.filter_name);
        titleView.setText(filter.getName());

        imageView = (ImageView) findViewById(R.id.filter_image);
        starView = (ImageView) findViewById(R.id.filter_star);

        if (filter.isBlend()) {
            // If the cache has been set to null, it is recreated before use.
            if (bitmapCache != null) {
                if (bitmapCache.containsKey(filter.getImage())) {
                    imageView.setImageBitmap(bitmapCache.get(filter.getImage()));
                } else {
                    Bitmap bitmap = loadBitmap(filter.getImage());
                    bitmapCache.put(filter.getImage(), bitmap);
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                bitmapCache = new HashMap<String, Bitmap>();
                Bitmap bitmap = loadBitmap(filter.getImage());
                bitmapCache.put(filter.getImage(), bitmap);
                imageView.setImageBitmap(bitmap);
            }
        } else {

            // Non-blend filters show a packaged drawable and skip the cache.
            imageView.setImageResource(filter.getResId());
        }

    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, versus 4 for ARGB_8888. A missing file is
     * logged and a null bitmap is returned and cached. The stream is closed once decoded.
     */
    private Bitmap loadBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // These two flags let older Android releases discard the pixel data and decode it again
        // from the input when needed.
        options.inPurgeable = true;
        options.inInputShareable = true;
        FileInputStream is = null;
        try {
            is = new FileInputStream(imgPath);
            return BitmapFactory.decodeStream(is, null, options);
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

    public FilterItem getFilter() {
        return filter;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be this class's SavedState.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, isChecked());
    }

    @Override
    public boolean performClick() {
        // Checks the tile before super runs the click listener, so the picker's highlight handler
        // sees a tile that is already checked.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls with the current value do nothing, so clicking the checked tile again fires no
        // callback.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            // updating blocks re-entry: if the listener sets this tile's state again, the inner
            // change updates the flag and drawable but is not reported.
            if (!updating) {
                updating = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                updating = false;
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void showStar() {
        starView.setVisibility(VISIBLE);
    }

    @Override
    public void toggle() {
        // Only goes from unchecked to checked; unchecking needs a direct setChecked(false).
        if (!checked) {
            setChecked(true);
        }
    }

    static class SavedState extends BaseSavedState {
        boolean checked;

        private SavedState(Parcel in) {
            super(in);
            // writeValue stores a boxed Boolean, which readValue returns and the cast unboxes.
            checked = (Boolean) in.readValue(null);
        }

        SavedState(Parcelable superState, boolean checked) {
            super(superState);
            this.checked = checked;
        }

        @Override
        public String toString() {
            return "FilterTileButton.SavedState{" + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(checked);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setTitleColor(int color) {

        // Colours the title's background, not its text.
        titleView.setBackgroundColor(color);
    }
}
