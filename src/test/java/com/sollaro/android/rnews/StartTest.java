package com.sollaro.android.rnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sollaro.android.rnews.information.InformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAndInformationScreensOpen() {
        SollaRoStartActivity start = Robolectric.buildActivity(SollaRoStartActivity.class).setup().get();
        assertTrue(start.getApplication() instanceof SollaroGlobal);

        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        TextView version = info.findViewById(R.id.tt_information_version);
        assertEquals("Version 1.0", version.getText().toString());
    }
}
