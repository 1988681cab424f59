/*
 * Builds a FilterTileButton in code for a filter named Normal and checks that showStar makes its
 * filter_star view visible.
 */
package com.zallarel.tiantian.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.zallarel.tiantian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTileButtonTest {

    @Test
    public void showStarShowsTheTilesStar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The IgFilter's third argument is null; the tile is still built without it.
        FilterTileButton tile = new FilterTileButton(activity, new IgFilter("Normal", R.drawable.filter_00, null));
        tile.showStar();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.filter_star).getVisibility());
    }
}
