package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * One page of a guide: a full-page picture, or a fragment of its own.
 */
public class TabEntry {
    public Drawable icon;
    public Fragment fragment;
}
