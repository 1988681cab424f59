/*
 * Tests the screen that creates a new marked place, opened the way the location search opens it,
 * with the searched name in "new_name". The first test sets a fix in Jinjiang district. It then
 * picks a type, adds a description and creates the place. Finally it checks the result handed back
 * and queries the stub server for the stored area, type and description. The second test creates
 * with an empty name, expects the server's refusal as a toast, and expects the form to stay open
 * until cancel.
 */
package com.zallarel.tiantian.newui.activity.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddMarkPlaceActivityTest extends PublishTestBase {
    /**
     * Area id the server is expected to store for a place created under the Jinjiang fix.
     */
    static final String JINJIANG = "5294310ff73420543cf884e4";

    /** As SignLocationView starts it, with the searched name. */
    private AddMarkPlaceActivity open(String name) throws Exception {
        signIn("13800000001", "Alice");
        return Robolectric.buildActivity(AddMarkPlaceActivity.class, new Intent().putExtra("new_name", name)).setup().get();
    }

    @Test
    public void createsThePlaceInTheArea() throws Exception {
        // This replaces the base class's Wuhou fix; the address field is prefilled from it.
        locate(30.657420, 104.081070, "锦江区", "成都市锦江区春熙路");
        AddMarkPlaceActivity add = open("小面馆");
        assertEquals("小面馆", ((EditText) add.findViewById(R.id.et_name)).getText().toString());
        Screens.assertShown(add, R.id.et_name, R.id.tv_type, R.id.et_address, R.id.et_description, R.id.tv_cancle, R.id.tv_create);
        assertEquals("成都市锦江区春熙路", ((EditText) add.findViewById(R.id.et_address)).getText().toString());
        add.findViewById(R.id.tv_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        Screens.assertShown(types.getWindow().getDecorView(), "types", R.id.button1, R.id.button2, R.id.type_picker);
        ((NumberPicker) types.findViewById(R.id.type_picker)).setValue(2);
        types.findViewById(R.id.button2).performClick();
        assertEquals("酒店", ((TextView) add.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) add.findViewById(R.id.et_description)).setText("豌杂面");
        add.findViewById(R.id.tv_create).performClick();
        // Creation is an asynchronous request; the screen finishes only after the server accepts
        // it.
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("小面馆", shadowOf(add).getResultIntent().getStringExtra("new_name"));
        // Reads the place back by name, so the test checks what the server stored, not only what
        // the screen shows.
        JSONObject place = post("areas/mark_place_search", "name", "小面馆").getJSONObject("data")
                .getJSONArray("mark_place").getJSONObject(0);
        assertEquals(JINJIANG, place.getString("area_id"));
        assertEquals("6", place.getString("mark_type"));
        assertEquals("豌杂面", place.getString("description"));
    }

    @Test
    public void serverRefusalIsShownAndTheFormStays() throws Exception {
        // An empty name makes the server refuse the place.
        AddMarkPlaceActivity add = open("");
        Screens.assertShown(add, R.id.et_name, R.id.tv_cancle, R.id.tv_create);
        add.findViewById(R.id.tv_create).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("名称和位置不能为空", ShadowToast.getTextOfLatestToast());
        // After a refusal the form stays open; only the cancel button finishes it.
        assertFalse(add.isFinishing());
        add.findViewById(R.id.tv_cancle).performClick();
        assertTrue(add.isFinishing());
    }
}
