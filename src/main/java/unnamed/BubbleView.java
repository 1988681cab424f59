/*
 * Shows a view supplied by the caller as a floating overlay window through the application's
 * WindowManager, and keeps a reference so it can later be removed or toggled. Only one bubble is
 * held at a time: showBubble removes any current one first, and dismissBubble detaches it.
 * hideBubble and revealBubble only change visibility, and the window stays attached.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class BubbleView {
    private View bubble;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public void showBubble(Context context, View contentView, int gravity, int x, int y, int width, int height) {
        // Removes the current bubble so that adding a second view does not leave the first one
        // attached with no reference to remove it.
        if (bubble != null)
            dismissBubble();

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 onward, and older releases use
        // the system alert type.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The bubble is not focusable, so key input stays with other windows, and it is not touch
        // modal, so touches outside it pass to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = gravity;
        // x and y are offsets from the edge chosen by gravity.
        layoutParams.x = x;
        layoutParams.y = y;

        bubble = contentView;
        windowManager.addView(bubble, layoutParams);
    }

    public void dismissBubble() {
        if (bubble != null) {
            windowManager.removeView(bubble);
            bubble = null;
        }
    }

    public void hideBubble() {
        if (bubble != null) {
            bubble.setVisibility(View.INVISIBLE);
        }
    }

    public void revealBubble() {
        if (bubble != null) {
            bubble.setVisibility(View.VISIBLE);
        }
    }

}
