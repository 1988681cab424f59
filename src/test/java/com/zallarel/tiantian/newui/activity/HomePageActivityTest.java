package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomePageActivityTest extends ServerTest {

    @Test
    public void opens() throws Exception {
        signIn("13800000001", "alice");
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
        HomePageActivity a = c.get();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }
}
