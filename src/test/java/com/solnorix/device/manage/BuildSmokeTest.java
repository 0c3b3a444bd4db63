package com.solnorix.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.hcb.parkingguard.R;
import com.solnorix.clientupdate.StringRes;
import com.solnorix.device.manage.activity.ConsoleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {

    @Test
    public void consoleStartsWithItsLayoutAndLiteralIdsResolve() {
        ConsoleActivity activity = Robolectric.setupActivity(ConsoleActivity.class);
        assertNotNull((ListView) activity.findViewById(R.id.console_list_view));
        assertEquals("确定", RuntimeEnvironment.getApplication().getString(StringRes.version_update_ok));
    }
}
