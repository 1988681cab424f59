package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zallarel.tiantian.ui.utils.ViewUtil;

public class ConstrainedProgressImageView extends IgProgressImageView {
    public static final int PROGRESS_BAR_HEIGHT = 10;

    public ConstrainedProgressImageView(Context context) {
        super(context);
    }

    public ConstrainedProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view is always square, with the width spec's size on both sides; the height spec is
     * ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);

        // When any children exist, three are expected. Children 0 and 2 get the width spec for
        // both dimensions. Child 1 gets PROGRESS_BAR_HEIGHT dp converted to pixels as its exact
        // height.
        if (getChildCount() > 0) {
            getChildAt(0).measure(widthMeasureSpec, widthMeasureSpec);
            getChildAt(1).measure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(
                            (int) ViewUtil.dpToPx(getContext(), PROGRESS_BAR_HEIGHT),
                            View.MeasureSpec.EXACTLY));
            getChildAt(2).measure(widthMeasureSpec, widthMeasureSpec);
        }

        setMeasuredDimension(size, size);
    }
}
