package com.mitarel;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void homeShowsDashboard() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(f), f instanceof HomeFragment);
    }
}
