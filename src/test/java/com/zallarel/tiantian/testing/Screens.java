/*
 * Asserts that chosen views of a screen are visible to a user, and can save a picture of the
 * screen. assertShown lets 50 ms of pending main-looper work run and takes the root's visible
 * rectangle as the window. For each id in turn it checks that the view exists and is shown, that
 * its visible rectangle is non-empty and lies inside the window, and that it meets no earlier id's
 * rectangle unless one view contains the other; isAncestor supplies that exception. Only after
 * every check passes does draw write a PNG, and only when tiantian.screens names a folder.
 */
package com.zallarel.tiantian.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * What a user sees of a screen: each view a job needs is shown on the window with room of its own, inside
 * the window and overlapping none of the others asked for. With -Dtiantian.screens=DIR and
 * -Drobolectric.graphicsMode=NATIVE the screen is also drawn into DIR/NAME.png, to be looked at.
 */
public final class Screens {

    private Screens() {
    }

    public static void assertShown(Activity a, int... ids) throws Exception {
        // The picture is named after the activity's class name with the package prefix dropped,
        // e.g. ui.activity.HomeTempActivity.
        assertShown(a.getWindow().getDecorView(), a.getClass().getName().replace("com.zallarel.tiantian.", ""), ids);
    }

    public static void assertShown(View root, String name, int... ids) throws Exception {
        // Delayed posts such as layout passes run first, so the rectangles are measured on a
        // laid-out screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Rect window = new Rect();
        root.getGlobalVisibleRect(window);
        Rect[] rects = new Rect[ids.length];
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String id = root.getResources().getResourceEntryName(ids[i]);
            views[i] = root.findViewById(ids[i]);
            assertNotNull(id + " is in the layout", views[i]);
            rects[i] = new Rect();
            assertTrue(id + " is shown", views[i].isShown() && views[i].getGlobalVisibleRect(rects[i]));
            assertTrue(id + " has room: " + rects[i], rects[i].width() > 0 && rects[i].height() > 0);
            assertTrue(id + " is on the window: " + rects[i] + " in " + window, window.contains(rects[i]));
            for (int j = 0; j < i; j++) {
                // A view always overlaps its own ancestor, so nested pairs are exempt from the
                // overlap check.
                boolean nested = isAncestor(views[i], views[j]) || isAncestor(views[j], views[i]);
                assertFalse(id + " overlaps " + root.getResources().getResourceEntryName(ids[j]),
                        !nested && Rect.intersects(rects[i], rects[j]));
            }
        }
        draw(root, name);
    }

    private static boolean isAncestor(View view, View ancestor) {
        // Walks up the parents until one is not a View, such as the view root, or is null.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    /** Draws the view into DIR/NAME.png when -Dtiantian.screens=DIR is given. */
    public static void draw(View root, String name) throws Exception {
        String dir = System.getProperty("tiantian.screens");
        // Nothing is written when no folder is given, or when the root was never laid out: a zero
        // size would make createBitmap throw.
        if (dir == null || root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
