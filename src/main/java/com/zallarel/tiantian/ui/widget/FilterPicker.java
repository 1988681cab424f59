/*
 * Shows a horizontally scrolling strip of filter tiles and reports which one is picked. Both
 * setFilters overloads and setBlendFilters build IgFilter arrays and end in
 * setFilters(IgFilter[]). That method inflates the radio group, makes this picker its
 * checked-change listener and adds one FilterTileButton per filter, with the array index as view
 * id. A check in the group reaches onCheckedChanged, which passes the tile's filter and index to
 * the OnFilterChangedListener and scrolls the tile into view. getSelectedFilter and
 * setSelectedFilterIndex use the group, so setFilters must run first. The scroll offset survives
 * through SavedState.
 */
package com.zallarel.tiantian.ui.widget;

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
import com.zallarel.tiantian.utils.GPUImageFilterTools;
import com.zallarel.tiantian.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterPicker extends HorizontalScrollView implements IgRadioGroup.OnCheckedChangeListener {
    private OnFilterChangedListener mListener;
    private IgRadioGroup mFilterTileGroup;
    /**
     * -1 means no restore is pending; any other value is a saved scroll offset that onMeasure
     * applies once.
     */
    private int mRestoreScrollPosition = -1;
    /**
     * Tile whose title shows the selected background colour; it starts as the first tile added and
     * moves on each tile click.
     */
    private FilterTileButton lastClickView;
    private boolean isEffectFilterPicker = false;
    private static final String TAG = "FilterPicker";

    Context mContext;

    public FilterPicker(Context context) {
        this(context,null);
    }

    public FilterPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext= context;
        init();
    }

    private void setRestoreScrollPosition(int scrollX) {
        mRestoreScrollPosition = scrollX;
    }

    /**
     * The checked id equals the tile's index, because addFilterTiles gives each tile its position
     * as id.
     */
    public IgFilter getSelectedFilter() {
        final IgRadioGroup group = mFilterTileGroup;
        final FilterTileButton tile = (FilterTileButton) group.findViewById(group
                .getCheckedRadioButtonId());
        return tile.getFilter();
    }

    public void init() {
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);

    }

    // Listen for taps and update the scroll position accordingly
    public void onCheckedChanged(IgRadioGroup group, int checkedId) {
        final FilterTileButton tile = (FilterTileButton) group.findViewById(group
                .getCheckedRadioButtonId());

        if (tile != null) {
            if (mListener != null) {
                mListener
                        .onFilterChanged(tile.getFilter(), group.getCheckedRadioButtonId(), this);
            }
            // smooth scroll the selected tile into view
            final int deltaTargetLeft = tile.getLeft() - tile.getWidth() - getScrollX();
            final int deltaTargetRight = tile.getRight() + tile.getWidth() - getWidth()
                    - getScrollX();
            if (deltaTargetRight > 0) {
                smoothScrollBy(deltaTargetRight, 0);
            } else if (deltaTargetLeft < 0) {
                smoothScrollBy(deltaTargetLeft, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pending value is copied and reset before posting, so each restore is applied once.
        // The posted scrollTo runs after the current measure pass.
        if (mRestoreScrollPosition != -1 ) {
            final int scrollX=mRestoreScrollPosition;
            mRestoreScrollPosition = -1;
            post(new Runnable() {
                public void run() {
                    scrollTo(scrollX, 0);
                }
            });
        }
    }

    /**
     * Reports true once a filter-changed listener has been set, and false otherwise.
     */
    public boolean isAddedView(){
        if(mListener != null){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only records the offset; onMeasure applies it later.
        setRestoreScrollPosition(ss.scrollX);

    }

    @Override
    public Parcelable onSaveInstanceState() {
        // SavedState writes scrollX after the parent state, and its Parcel constructor reads in
        // that same order.
        return new SavedState(super.onSaveInstanceState(), getScrollX());
    }

    public void setBlendFilters(GPUImageFilterTools.BlendFilterList blendFilters){
        long st = System.currentTimeMillis();
        String tag = "filter";
        // Every parallel list in blendFilters must hold at least size() entries, or get(i) throws.
        IgFilter[] filters = new IgFilter[blendFilters.size()];
        for (int i = 0; i < blendFilters.size(); i++) {
            // add the filters we built to our
            // interface.
            Log.d(tag,"add filter:"+blendFilters.images.get(i));
            // The intro image is passed twice, and the image path feeds both the tile thumbnail
            // and a normal-blend GPU filter built for it.
            IgFilter filter = new IgFilter(blendFilters.names.get(i), blendFilters.intro_images.get(i), blendFilters.images.get(i), blendFilters.intro_images.get(i), blendFilters.introductions.get(i), blendFilters.isStars.get(i), GPUImageFilterTools.createBlendFilter(mContext, GPUImageNormalBlendFilter.class, blendFilters.images.get(i)));
            filters[i] = filter;
        }
        long sl = System.currentTimeMillis();

        setFilters(filters);
        long ed = System.currentTimeMillis();
        // Logs, in seconds, how long building the filters took and then how long adding the tiles
        // took.
        Log.d(TAG,"setBlendFilters :"+ ((sl - st)/1000.00)+":"+((ed - sl)/1000.00));
    }

    public void setFilters(GPUImageFilterTools.FilterList filters) {
        List<IgFilter> filterList = new ArrayList<IgFilter>();
        // Here names hold string resource ids, resolved through getString, and each filter type
        // becomes a GPU filter via createFilterForType.
        for (int i = 0; i < filters.size(); i++) {
            // add the filters we built to our
            // interface.
            IgFilter filter = new IgFilter(mContext.getString(filters.names.get(i)),
                    filters.images.get(i), GPUImageFilterTools.createFilterForType(mContext,
                            filters.filters.get(i)));
            filterList.add(filter);
        }
        setFilters(filterList.toArray(new IgFilter[filterList.size()]));
    }

    /**
     * Set the list of filter tiles to be rendered and shown through this
     * picker.
     */
    public void setFilters(IgFilter[] filters) {
        // add our tile group where the tiles live
        LayoutInflater.from(mContext).inflate(R.layout.filter_tile_group, this);
        // The inflated group is attached to this scroll view, so findViewById on this view can
        // locate it.
        mFilterTileGroup = (IgRadioGroup) findViewById(R.id.filter_tile_group);
        mFilterTileGroup.setOnCheckedChangeListener(this);
        addFilterTiles(mFilterTileGroup, filters);
    }

    /**
     * inflate and add all our filter tiles to the FilterTileGroup
     */
    private void addFilterTiles(IgRadioGroup group, IgFilter[] filters) {
        for (int i = 0; i < filters.length; i++) {
            FilterTileButton tile = new FilterTileButton(group.getContext(), filters[i]);
            tile.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoggerUtil.i(TAG, "onClick");
                    // Moves the selected title background from the previously clicked tile to the
                    // clicked one. This runs only once a first tile exists, which addFilterTiles
                    // always sets.
                    if(lastClickView != null){
                        // unselected title background
                        lastClickView.setTitleColor(-1442840576);

                        lastClickView = (FilterTileButton) v;
                        // selected title background
                        lastClickView.setTitleColor(-299736942);
                    }
                }
            });
            // The first tile starts with the selected title background, matching lastClickView.
            if(i == 0){
                lastClickView = tile;
                lastClickView.setTitleColor(-299736942);
            }

            // The tile id equals its index, which setSelectedFilterIndex and the listener's index
            // argument depend on.
            tile.setId(i);
            group.addView(tile);
        }
    }

    public void setOnFilterChangedListener(OnFilterChangedListener l) {
        this.mListener = l;
    }

    /**
     * Sets the selected filter via the specified index.
     * 
     * @param index
     *            of the filter or -1 to clear the selection.
     */
    public void setSelectedFilterIndex(int index) {
        // A negative index clears the check, and any other index checks the tile with that id.
        if (index >= 0) {
            mFilterTileGroup.check(index);
        } else {
            mFilterTileGroup.clearCheck();
        }
    }

    public static interface OnFilterChangedListener {
        void onFilterChanged(IgFilter filter, int index, FilterPicker filterPicker);
    }

    /*
     * Persist the scroll position
     */
    static class SavedState extends BaseSavedState {
        /**
         * Horizontal scroll offset of the strip at save time.
         */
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
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public boolean isEffectFilterPicker() {
        return isEffectFilterPicker;
    }

    public void setEffectFilterPicker(boolean isEffectFilterPicker) {
        this.isEffectFilterPicker = isEffectFilterPicker;
    }
}
