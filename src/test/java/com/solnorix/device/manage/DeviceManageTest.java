/*
 * Checks the device-manage host under Robolectric with AppStart's helpers. The tests cover which
 * installed packages are stored as the app's own, which package boot launches, and what the
 * console lists and saves. Before each test this app is signed with OUR_SIGNATURE. The installed
 * packages differ by signature (the same one, another one, or none) and by whether they have a
 * launcher activity. Stored sets and choices are read back from the "DeviceManagePlatform" shared
 * preferences.
 */
package com.solnorix.device.manage;

import static com.solnorix.device.manage.AppStart.OTHER_SIGNATURE;
import static com.solnorix.device.manage.AppStart.OUR_SIGNATURE;
import static com.solnorix.device.manage.AppStart.app;
import static com.solnorix.device.manage.AppStart.boot;
import static com.solnorix.device.manage.AppStart.consoleRows;
import static com.solnorix.device.manage.AppStart.install;
import static com.solnorix.device.manage.AppStart.packages;
import static com.solnorix.device.manage.AppStart.rowButton;
import static com.solnorix.device.manage.AppStart.signThisApp;
import static com.solnorix.device.manage.ServerHost.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.activity.ConsoleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    @Before
    public void setUp() throws Exception {
        // Gives this app OUR_SIGNATURE, so packages installed with it count as signed alike.
        signThisApp();
    }

    /**
     * A saved string preference, or null when it was never set.
     */
    private static String saved(String key) {
        return app().getSharedPreferences("DeviceManagePlatform", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void bootStoresMatchingPackagesAndLaunchesTheLastOtherOne() throws Exception {
        install("com.solnorix.terminal", "Terminal", "1.0", 1, OTHER_SIGNATURE, true);
        install("com.solnorix.toll", "Toll", "2.0", 2, OUR_SIGNATURE, true);
        // Terminal carries another signature, Toll matches this app, and Notes is unsigned.
        install("com.example.notes", "Notes", "5.0", 5, null, true);

        // Boot launches Toll here.
        assertEquals("com.solnorix.toll", boot());
        // The stored set holds this app, the same-signed Toll and Terminal, but not the unsigned
        // Notes.
        assertEquals(new HashSet<String>(Arrays.asList("com.hcb.parkingguard", "com.solnorix.toll", "com.solnorix.terminal")),
                app().getSharedPreferences("DeviceManagePlatform", Context.MODE_PRIVATE)
                        .getStringSet("OUR_APP_PACKAGE_NAME", null));
    }

    @Test
    public void bootPrefersTheSavedChoiceOnlyWhileItIsStillInstalledAndMatched() throws Exception {
        install("com.solnorix.terminal", "Terminal", "1.0", 1, OTHER_SIGNATURE, true);
        install("com.solnorix.toll", "Toll", "2.0", 2, OUR_SIGNATURE, true);
        // commit writes the choice before boot reads it.
        app().getSharedPreferences("DeviceManagePlatform", Context.MODE_PRIVATE).edit()
                .putString("FIRST_BOOT_START_PACKAGE_NAME", "com.solnorix.terminal").commit();
        // The saved choice wins while it is installed.
        assertEquals("com.solnorix.terminal", boot());

        // Once Terminal is removed, boot falls back to Toll.
        packages().removePackage("com.solnorix.terminal");
        assertEquals("com.solnorix.toll", boot());
    }

    @Test
    public void bootStartsNothingWhenTheChosenPackageHasNoLauncher() throws Exception {
        install("com.solnorix.toll", "Toll", "2.0", 2, OUR_SIGNATURE, true);
        install("com.solnorix.terminal", "Terminal", "1.0", 1, OTHER_SIGNATURE, false);
        // Terminal has no launcher filter, and boot starts nothing.
        assertNull(boot());
    }

    @Test
    public void consoleListsSignedAndKeyListedPackagesWithAliasBeforeLabel() throws Exception {
        install("com.solnorix.toll", "Toll", "2.0", 2, OUR_SIGNATURE, true);
        install("com.solnorix.terminal", "Terminal", "1.0.3", 3, OTHER_SIGNATURE, true);
        install("com.example.notes", "Notes", "5.0", 5, null, true);
        // Other is signed with OTHER_SIGNATURE like Terminal, and Notes is unsigned; the expected
        // rows below show neither of them.
        install("com.example.other", "Other", "1.0", 1, OTHER_SIGNATURE, true);

        // This app comes first, and Terminal shows the alias 停车终端 rather than its label.
        assertEquals(Arrays.asList(
                "设备管理 | 1.0 | update disabled | boot disabled",
                "Toll | 2.0 | update disabled | boot enabled",
                "停车终端 | 1.0.3 | update enabled | boot enabled"),
                consoleRows(Robolectric.setupActivity(ConsoleActivity.class)));
    }

    @Test
    public void setBootStartSavesTheChoiceHidesItsButtonAndSaysSo() throws Exception {
        install("com.solnorix.toll", "Toll", "2.0", 2, OUR_SIGNATURE, true);
        ConsoleActivity console = Robolectric.setupActivity(ConsoleActivity.class);

        // Row 1 is Toll; row 0 is this app.
        rowButton(console, 1, R.id.app_list_item_set_boot_start).performClick();

        assertEquals("com.solnorix.toll", saved("FIRST_BOOT_START_PACKAGE_NAME"));
        assertEquals("Toll | 2.0 | update disabled | boot hidden", consoleRows(console).get(1));
        assertEquals("当前开机启动：Toll", latestToast());
    }

    @Test
    public void aPackageNeverStartedAtBootSavesNothingOnClick() {
        ConsoleActivity console = Robolectric.setupActivity(ConsoleActivity.class);
        // Row 0 is this app, whose boot button is disabled, so the click below saves nothing.
        assertTrue(consoleRows(console).get(0).endsWith("boot disabled"));

        rowButton(console, 0, R.id.app_list_item_set_boot_start).performClick();

        assertNull(saved("FIRST_BOOT_START_PACKAGE_NAME"));
    }
}
