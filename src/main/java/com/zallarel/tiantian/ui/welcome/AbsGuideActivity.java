/*
 * Subclasses supply the page list and the dot bitmaps. onCreate builds a full-screen pager in code
 * and fills it from buildGuideContent. When drawDot is true, it lays a dot strip over the pager's
 * bottom edge that follows page changes. The adapter, each PageFragment (through its host
 * activity) and the dot view all read the same list in mGuideContent.
 */
package com.zallarel.tiantian.ui.welcome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import unnamed.TabEntry;

/**
 * A guide of swiped pages: each TabEntry shows its fragment, or else its icon full-page. With
 * drawDot a row of dots at the bottom marks the page shown.
 */
public abstract class AbsGuideActivity extends FragmentActivity {
    private List<TabEntry> mGuideContent;
    private DotsView mDots;

    public abstract List<TabEntry> buildGuideContent();

    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    public abstract boolean drawDot();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter needs the pager to have an id, because it uses that id in the tag
        // of each page fragment it adds.
        pager.setId(android.R.id.tabcontent);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        mGuideContent = buildGuideContent();
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                TabEntry entry = mGuideContent.get(position);
                // A page without its own fragment gets a PageFragment that knows only its index.
                // That fragment looks its icon up again in the activity's list when it builds its
                // view.
                return entry.fragment != null ? entry.fragment : PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return mGuideContent.size();
            }
        });

        if (drawDot()) {
            mDots = new DotsView();
            root.addView(mDots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dotDefault().getHeight() * 4, Gravity.BOTTOM));
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mDots.select(position);
                }
            });
        }
    }

    public static class PageFragment extends Fragment {
        /**
         * Only the index is stored; the drawable is read from the host's list when the view is
         * created.
         */
        static PageFragment newInstance(int position) {
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(((AbsGuideActivity) getActivity()).mGuideContent
                    .get(getArguments().getInt("position")).icon);
            return view;
        }
    }

    private class DotsView extends View {
        /**
         * Both bitmaps are read once when the view is built, and the layout assumes both are the
         * size of the default dot.
         */
        private final Bitmap mDefault = dotDefault();
        private final Bitmap mSelected = dotSelected();
        private int mSelectedIndex;

        DotsView() {
            super(AbsGuideActivity.this);
        }

        void select(int index) {
            mSelectedIndex = index;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = mGuideContent.size();
            int step = mDefault.getWidth() * 2;
            // Dots are spaced one dot-width apart, so the row spans step*count minus one gap. For
            // example, with width 1080, dot width 20 and five pages: step is 40, x =
            // (1080-200+20)/2 = 450, and the dots start at 450 through 610.
            float x = (getWidth() - step * count + mDefault.getWidth()) / 2f;
            for (int i = 0; i < count; i++) {
                canvas.drawBitmap(i == mSelectedIndex ? mSelected : mDefault, x + i * step,
                        (getHeight() - mDefault.getHeight()) / 2f, null);
            }
        }
    }
}
