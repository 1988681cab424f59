/*
 * Horizontal scrolling strip of filter tiles. Filter data is turned into FilterItem objects, each
 * is wrapped in a FilterTileButton, and the tiles are added to an IgRadioGroup inflated from a
 * layout, with tile ids equal to their list positions. When the group reports a new checked tile,
 * the registered listener gets that tile's filter and index, and the strip scrolls so the tile
 * plus one tile width beside it stays in view. A separate click handler moves the title highlight
 * between tiles. Only the scroll offset is saved with the view state; on restore it is held in
 * pendingScrollX and applied after the next measure.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.gpuimage.GPUImageNormalBlendFilter;
import com.zallarel.tiantian.R;

import java.util.ArrayList;

import unnamed.FilterFactory;
import unnamed.FilterItem;
import com.zallarel.tiantian.utils.LoggerUtil;

/**
 * 滤镜选择控件
 */
public class FilterPicker extends HorizontalScrollView implements IgRadioGroup.OnCheckedChangeListener {

    private static final String TAG = "FilterPicker";

    private IgRadioGroup radioGroup;

    private FilterTileButton selectedTile;

    private OnFilterChangedListener listener;

    /**
     * Scroll offset restored from saved state and waiting to be applied; -1 means nothing is
     * pending.
     */
    private int pendingScrollX = -1;

    /**
     * Only stored and returned by the accessors at the end; nothing else in this class reads it.
     */
    private boolean effectFilterPicker = false;

    Context context;

    public FilterPicker(Context context) {
        this(context, null);
    }

    public FilterPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void setPendingScrollX(int pendingScrollX) {
        this.pendingScrollX = pendingScrollX;
    }

    /**
     * Needs setFilters to have run first, since radioGroup is created there; the checked id is
     * also the tile's position.
     */
    public FilterItem getSelectedFilter() {
        return ((FilterTileButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()))
                .getFilter();
    }

    public void init() {
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onCheckedChanged(IgRadioGroup group, int checkedId) {
        // The field selectedTile tracks the title highlight; checkedTile only drives the callback
        // and scrolling.
        FilterTileButton checkedTile = (FilterTileButton) group.findViewById(group
                .getCheckedRadioButtonId());
        if (checkedTile == null)
            return;
        // The index passed is the checked view id, which addTiles sets to the tile's position
        // counting from 0.
        if (listener != null) {
            listener.onFilterChanged(checkedTile.getFilter(), group.getCheckedRadioButtonId(), this);
        }

        // Both edges are widened by one tile width so a neighbour stays visible. Example: tile
        // left 500, right 600, width 100, strip width 400, scrollX 0 gives remainingLeft 400 and
        // remainingRight 300, so the strip scrolls right by 300.
        int remainingLeft = checkedTile.getLeft() - checkedTile.getWidth() - getScrollX();
        int remainingRight = checkedTile.getRight() + checkedTile.getWidth() - getWidth()
                - getScrollX();
        // The right edge is tested first, so a negative left value only scrolls when the right
        // side already fits.
        if (remainingRight > 0) {
            smoothScrollBy(remainingRight, 0);
        } else if (remainingLeft < 0) {
            smoothScrollBy(remainingLeft, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posting defers scrollTo until the current measure and layout pass is over, so it runs
        // once the tiles have sizes; the field is reset first so later measures do not scroll
        // again.
        if (pendingScrollX != -1) {
            final int scrollX = pendingScrollX;
            pendingScrollX = -1;
            post(new Runnable() {

                @Override
                public void run() {
                    scrollTo(scrollX, 0);
                }
            });
        }
    }

    /**
     * True once a filter-changed listener has been set; the tiles themselves are not checked.
     */
    public boolean isAddedView() {
        return listener != null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState built by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setPendingScrollX(savedState.scrollX);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getScrollX());
    }

    public void setBlendFilters(FilterFactory.BlendFilterList list) {

        long start = System.currentTimeMillis();
        // Builds one FilterItem per position from the list's parallel lists, which must all hold
        // at least size() entries; the intro image is passed twice and each item gets the 1-based
        // number i + 1.
        FilterItem[] filterArray = new FilterItem[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            Log.d("filter", "add filter:" + list.images.get(i));
            FilterItem item = new FilterItem(list.names.get(i), list.introImages.get(i), list.images.get(i),
                    list.introImages.get(i), list.introductions.get(i), list.isStars.get(i),
                    FilterFactory.createBlendFilter(context, GPUImageNormalBlendFilter.class, list.images.get(i)), i + 1);
            filterArray[i] = item;
        }

        // The log gives seconds spent building items, then adding tiles; 1500 ms and 250 ms appear
        // as 1.5:0.25.
        long end = System.currentTimeMillis();
        setFilters(filterArray);
        long stop = System.currentTimeMillis();
        Log.d(TAG,
                "setBlendFilters :" + (double) (end - start) / 1000 + ":" + (double) (stop - end)
                        / 1000);
    }

    public void setFilters(FilterFactory.FilterList list) {
        ArrayList<FilterItem> filterArray = new ArrayList<FilterItem>();
        for (int i = 0; i < list.size(); ++i) {
            // Here the name comes from a string resource id and the filter from its type, not from
            // an image path.
            FilterItem item = new FilterItem(context.getString(list.nameIds.get(i)),
                    list.imageIds.get(i),
                    FilterFactory.createFilterForType(context, list.filterTypes.get(i)), i + 1);
            filterArray.add(item);
        }
        setFilters(filterArray.toArray(new FilterItem[filterArray.size()]));
    }

    public void setFilters(FilterItem[] filterArray) {
        // Inflates the group layout as this scroll view's child and registers this picker for
        // checked changes before any tile is added.
        LayoutInflater.from(context).inflate(R.layout.filter_tile_group, this);
        radioGroup = (IgRadioGroup) findViewById(R.id.filter_tile_group);
        radioGroup.setOnCheckedChangeListener(this);
        addTiles(radioGroup, filterArray);
    }

    private void addTiles(IgRadioGroup radioGroup, FilterItem[] filterArray) {
        for (int i = 0; i < filterArray.length; ++i) {
            FilterTileButton tile = new FilterTileButton(radioGroup.getContext(), filterArray[i]);
            // A click moves the highlight from the previously highlighted tile to the clicked one;
            // with the null check, nothing moves unless a first tile was highlighted below.
            tile.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoggerUtil.i(TAG, "onClick");
                    if (selectedTile != null) {
                        selectedTile.setTitleColor(0xAA000000);
                        selectedTile = (FilterTileButton) v;
                        selectedTile.setTitleColor(0xEE226092);
                    }

                }
            });
            // The first tile starts highlighted, though it is not checked in the group.
            if (i == 0) {
                selectedTile = tile;
                selectedTile.setTitleColor(0xEE226092);
            }
            // Ids 0..n-1 let a list position serve as the view id in setSelectedFilterIndex and
            // getSelectedFilter.
            tile.setId(i);
            radioGroup.addView(tile);
        }
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * selection is a tile position; any negative value clears the check instead.
     */
    public void setSelectedFilterIndex(int selection) {
        if (selection >= 0) {
            radioGroup.check(selection);
        } else {
            radioGroup.clearCheck();
        }
    }

    /**
     * Receives the chosen filter, its 0-based position and the picker that raised it.
     */
    public static interface OnFilterChangedListener {
        public void onFilterChanged(FilterItem filterItem, int index, FilterPicker filterPicker);
    }

    /**
     * Holds only the horizontal scroll offset, written after the parent state so the Parcel
     * constructor reads it back in the same order.
     */
    static class SavedState extends BaseSavedState {
        public int scrollX;

        public SavedState(Parcel in) {
            super(in);
            scrollX = in.readInt();
        }

        public SavedState(Parcelable superState, int scrollX) {
            super(superState);
            this.scrollX = scrollX;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(scrollX);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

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

    public boolean isEffectFilterPicker() {
        return effectFilterPicker;
    }

    public void setEffectFilterPicker(boolean effectFilterPicker) {
        this.effectFilterPicker = effectFilterPicker;
    }
}
