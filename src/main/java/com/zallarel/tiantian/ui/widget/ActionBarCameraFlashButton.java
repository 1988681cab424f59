/*
 * A three-state image button for the camera flash mode. Each click moves the mode on from off to
 * auto, from auto to on, and from on to off. One internal click handler is installed at
 * construction. It advances the mode, swaps the image through showMode, and then passes the new
 * mode to the optional FlashButtonOnClickListener. The mode starts as off, but no image is set
 * until showMode is called or the button is clicked.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallarel.tiantian.R;

/**
 * 相机闪光灯按钮
 *
 */
public class ActionBarCameraFlashButton extends ImageView {

    private static final String TAG = "ActionBarCameraFlashButton";

    /**
     * 自动闪光灯模式
     */
    public static final int FLASH_MODE_AUTO = 0;
    /**
     * 开启闪光灯模式
     */
    public static final int FLASH_MODE_ON = 1;
    /**
     * 关闭闪光灯模式
     */
    public static final int FLASH_MODE_OFF = 2;

    /**
     * The three mode drawables are loaded once in init and reused on every mode change.
     */
    private Drawable mFlashOffDrawable;

    private Drawable mFlashOnDrawable;

    private Drawable mFlashAutoDrawable;

    /**
     * 当前模式
     */
    private int mCurrentMode = FLASH_MODE_OFF;

    /**
     * Null means a click still changes the mode and the image, but nobody is notified.
     */
    private FlashButtonOnClickListener mOnClickListener = null;

    public ActionBarCameraFlashButton(Context context) {
        super(context);
        // init runs in both constructors so that the drawables and the cycling click handler
        // always exist.
        init();
    }

    public ActionBarCameraFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 根据当前模式取Drawble对象
     * 
     * @param mode
     * @return Drawble对象
     */
    private Drawable getDrawable(int mode) {
        // Any value other than ON or OFF, including an out-of-range one, falls through to the auto
        // drawable.
        if (mode == FLASH_MODE_ON) {
            return mFlashOnDrawable;
        } else if (mode == FLASH_MODE_OFF) {
            return mFlashOffDrawable;
        }
        return mFlashAutoDrawable;
    }

    /**
     * 初始化
     * 
     */
    private void init() {
        Resources res = getContext().getResources();
        mFlashOffDrawable = res.getDrawable(R.drawable.action_bar_button_flash_off);
        mFlashOnDrawable = res.getDrawable(R.drawable.action_bar_button_flash_on);
        mFlashAutoDrawable = res.getDrawable(R.drawable.action_bar_button_flash_auto);

        // This installs the View-level handler. The public setOnClickListener below is an overload
        // that only stores the callback, so it never replaces this handler.
        super.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
                // On goes to off, off goes to auto, and anything else (auto or an unknown value)
                // goes to on.
                if (mCurrentMode == FLASH_MODE_ON) {
                    showMode(FLASH_MODE_OFF);
                } else if (mCurrentMode == FLASH_MODE_OFF) {
                    showMode(FLASH_MODE_AUTO);
                } else {
                    showMode(FLASH_MODE_ON);
                }

                // The callback runs after showMode, so it receives the new mode. For example, a
                // click while off reports FLASH_MODE_AUTO.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v, mCurrentMode);
                }
            }
        });
    }

    /**
     * 设置按钮监听器
     * 
     * @param onclickListener
     */
    public void setOnClickListener(FlashButtonOnClickListener onclickListener) {
        // This replaces any earlier callback. Passing null stops notifications but not the
        // cycling.
        mOnClickListener = onclickListener;
    }

    /**
     * 显示当前模式
     * 
     * @param mode
     */
    public void showMode(int mode) {
        if (mode != mCurrentMode) {
            mCurrentMode = mode;
        }
        // The image is set even when the mode is unchanged, so calling showMode with the current
        // mode refreshes the drawable.
        setImageDrawable(getDrawable(mode));
    }

    /**
     * 闪光灯按钮点击事件接口
     * 
     */
    public interface FlashButtonOnClickListener {
        /**
         * 点击后触发
         * 
         * @param v
         * @param mode
         */
        public void onClick(View v, int mode);
    }
}
