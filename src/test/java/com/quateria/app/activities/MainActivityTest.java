package com.quateria.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.quateria.app.AppTestRunner;
import com.quateria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenStartsWithActionBarTypeButtonsAndSearchBox() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.actionBarFragment));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuImgBtn).getVisibility());
        assertNotNull(activity.findViewById(R.id.hikeImgBtn));
        assertNotNull(activity.findViewById(R.id.mountainImgBtn));
        assertNotNull(activity.findViewById(R.id.trailSearchEdt));
    }
}
