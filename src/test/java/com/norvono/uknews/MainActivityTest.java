package com.norvono.uknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.side_navigation_view).isShown());
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item101);
        assertEquals("http://www.bbc.co.uk/news/uk/", shadowOf(MainActivity.wv).getLastLoadedUrl());
    }
}
