/*
 * Keeps at most one IgCheckable child of a LinearLayout checked and reports the checked child's
 * id. A hierarchy listener installed at construction hooks a CheckedStateTracker onto each
 * IgCheckable added directly to the group. When a child reports itself checked, the tracker
 * unchecks the previously recorded child and stores the new id. mProtectFromCheckedChange is
 * shared by all paths. It is raised while the group itself unchecks a child, so the callback this
 * causes is ignored. check(), addView and onFinishInflate change state through the same
 * setCheckedStateForView and setCheckedId helpers.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class IgRadioGroup extends LinearLayout {
    /**
     * -1 means no child is checked; every path compares against -1 rather than View.NO_ID.
     */
    private int mCheckedId = -1;

    private IgCheckable.OnCheckedChangeListener mChildOnCheckedChangeListener;
    /**
     * True only while the group is changing a child's state itself; CheckedStateTracker returns at
     * once while it is set.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;

    public IgRadioGroup(Context context) {
        super(context);
        init();
    }

    public IgRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {

        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener(this);
        // Goes through super because the overridden setOnHierarchyChangeListener only stores a
        // caller's listener inside the pass-through one.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    /**
     * Records and logs the id, but notifies the listener only for a real id, so recording -1 stays
     * silent.
     */
    private void setCheckedId(int id) {
        mCheckedId = id;
        Log.e("widgetdebug", ""+mCheckedId);
        if (mOnCheckedChangeListener != null && mCheckedId != -1) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * Looks the id up with findViewById, so an id that is missing or belongs to a non-IgCheckable
     * view is silently ignored.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof IgCheckable) {
            ((IgCheckable) checkedView).setChecked(checked);
        }
    }

    /**
     * A child that arrives already checked takes over the selection: the old one is unchecked with
     * the guard raised, so its tracker callback returns early.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof IgCheckable) {
            final IgCheckable button = (IgCheckable) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(child.getId());
            }
        }

        // The pass-through listener fires from inside this call, which is when the child gets its
        // tracker and, if needed, an id.
        super.addView(child, index, params);
    }

    public void check(int id) {
        // Re-checking the current id does nothing, but -1 is never skipped, so clearCheck always
        // runs the unchecking step.
        if (id != -1 && (id == mCheckedId)) {
            return;
        }

        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }

        // The guard is not raised here, so the child's own tracker callback also runs and records
        // the new id.
        if (id != -1) {
            setCheckedStateForView(id, true);
        }

        setCheckedId(id);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Layout params that are not RadioGroup.LayoutParams fail this check, so ViewGroup
        // replaces them with generated params when a child is added.
        return p instanceof RadioGroup.LayoutParams;
    }

    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children inflated in a checked state set mCheckedId through addView; this reapplies the
        // checked state once inflation ends, with callbacks suppressed.
        if (mCheckedId != -1) {
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the pass-through listener stays installed and forwards to the given one
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    /**
     * <p>This interface defines the callback invoked when the checked
     * radio button changed in this group.</p>
     *
     */
    public interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed. 
         * This will not be called if the selection was cleared.</p>
         *
         * @param group the group in which the checked radio button has changed 
         * @param checkedId the unique identifier of the newly checked radio button
         */
        public void onCheckedChanged(IgRadioGroup group, int checkedId);
    }

    class CheckedStateTracker implements IgCheckable.OnCheckedChangeListener {
        public void onCheckedChanged(IgCheckable buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange) {
                return;
            }

            // The guard makes the previous child's resulting unchecked callback return at once
            // instead of re-entering this method.
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;

            int id = ((View) buttonView).getId();
            // An unchecked notification still clears the previous child, but it never records an
            // id.
            if (isChecked) {
                setCheckedId(id);
            }
        }
    }

    class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        private PassThroughHierarchyChangeListener(IgRadioGroup group) {
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewAdded(View parent, View child) {
            if (parent == IgRadioGroup.this && child instanceof IgCheckable) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // A child without an id gets its hash code, so that check() and findViewById
                    // can reach it.
                    id = child.hashCode();
                    child.setId(id);
                }
                ((IgCheckable) child).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewRemoved(View parent, View child) {
            // Only direct IgCheckable children lose the tracker; the caller's listener is still
            // forwarded every event.
            if (parent == IgRadioGroup.this && child instanceof IgCheckable) {
                ((IgCheckable) child).setOnCheckedChangeListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

}
