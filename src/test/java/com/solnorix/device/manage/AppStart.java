package com.solnorix.device.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hcb.parkingguard.R;
import com.solnorix.device.manage.activity.ConsoleActivity;
import com.solnorix.device.manage.activity.TransparentActivity;
import com.solnorix.device.manage.service.ScanPackageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's start under Robolectric: the host's part and no more. The device holds a few installed
 * packages, boot completes, and the console opens; it prints what the boot launched and the
 * console's rows. The other tests use its host steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Packages signed with OUR_SIGNATURE match the app's own signature set by signThisApp;
     * OTHER_SIGNATURE never does.
     */
    static final Signature OUR_SIGNATURE = new Signature(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
    static final Signature OTHER_SIGNATURE = new Signature(new byte[]{9, 8, 7, 6});

    @Test
    public void start() throws Exception {
        // This must run before the installs and boot, because packages are matched against the
        // app's own signature.
        signThisApp();
        install("com.solnorix.terminal", "Terminal", "1.0.3", 3, OTHER_SIGNATURE, false);
        install("com.solnorix.toll", "停车收费", "2.1.0", 21, OUR_SIGNATURE, true);
        install("com.example.notes", "Notes", "5.0", 50, null, true);

        System.out.println("boot launched: " + boot());
        // setupActivity runs create, start and resume, so the list is bound before its rows are
        // read.
        for (String row : consoleRows(Robolectric.setupActivity(ConsoleActivity.class))) {
            System.out.println("console row: " + row);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowPackageManager packages() {
        return shadowOf(app().getPackageManager());
    }

    static void signThisApp() {
        // Gives the app under test its own signature, which installed packages are compared
        // against.
        packages().getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{OUR_SIGNATURE};
    }

    /**
     * Installs a package with a real APK file at its source dir; a null signature leaves it
     * unsigned.
     */
    static PackageInfo install(String packageName, String label, String versionName, int versionCode,
                               Signature signature, boolean launcher) throws IOException {
        // A real zip with a manifest entry sits at sourceDir, so code that opens the package's APK
        // file finds one.
        File apk = new File(app().getCacheDir(), packageName + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes("UTF-8"));
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        // A null array models an unsigned package.
        info.signatures = signature == null ? null : new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        packages().installPackage(info);
        // Only with the MAIN/LAUNCHER filter can a launch intent resolve for the package; without
        // it boot starts nothing for it.
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
            packages().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /**
     * BOOT_COMPLETED reaches BootReceiver; the screen and the scan service that follow run as the
     * system would run them. Returns the package that the scan launched, or null.
     */
    static String boot() throws InterruptedException {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver and whatever it posted to the main looper before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app()).getNextStartedActivity();
        // The boot screen is expected to finish itself during setup; if it stays open the test
        // fails here.
        if (!Robolectric.buildActivity(TransparentActivity.class, screen).setup().get().isFinishing()) {
            throw new AssertionError("the boot screen stays open");
        }
        Intent scan = shadowOf(app()).getNextStartedService();
        // The service gets flags 0 and startId 1, as on its first start.
        Robolectric.buildService(ScanPackageService.class, scan).create().startCommand(0, 1);
        // The scan runs on a thread named "scanPackage". Joining it, for at most 10 s, lets its
        // launch be recorded before it is read. If no such thread exists, nothing waits.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("scanPackage".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        // This is null when the scan launched nothing, e.g. when the chosen package has no
        // launcher.
        Intent launched = shadowOf(app()).getNextStartedActivity();
        return launched == null ? null : launched.getComponent().getPackageName();
    }

    /**
     * Each row as the list binds it: name, version, and the two buttons' state.
     */
    static List<String> consoleRows(ConsoleActivity console) {
        ListView list = (ListView) console.findViewById(R.id.console_list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no recycled view, each call binds a fresh row for position i.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.app_list_item_name)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.app_list_item_version)).getText()
                    + " | update " + state(row.findViewById(R.id.app_list_item_update))
                    + " | boot " + state(row.findViewById(R.id.app_list_item_set_boot_start)));
        }
        return rows;
    }

    private static String state(View button) {
        // Visibility is checked first: a GONE or INVISIBLE button reads as hidden whatever its
        // enabled state.
        if (button.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        return button.isEnabled() ? "enabled" : "disabled";
    }

    /**
     * Runs each command that was sent to a service, as the system would.
     */
    static void runServiceCommands(Service service) {
        // The startId counts up from 1, one per queued intent, until the queue is empty.
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * The device's active network: a ConnectivityManager type, or none for null.
     */
    static void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null info clears the active network, so the code under test sees no connection.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Sets a static field, as a new process would start it: the libraries keep process-wide
     * singletons, and the tests of one class share a process.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on owner itself; setAccessible lets private
        // fields be set.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Button rowButton(ConsoleActivity console, int position, int id) {
        ListView list = (ListView) console.findViewById(R.id.console_list_view);
        // Binds a new view for the position rather than reading the one on screen.
        return (Button) list.getAdapter().getView(position, null, list).findViewById(id);
    }
}
