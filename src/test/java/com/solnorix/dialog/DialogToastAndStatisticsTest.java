/*
 * Checks dialogs built by DialogFactory from DialogParams, the shared toast from ToastHolder, and
 * the event strings DownloadReporter and UpdateStatistics hand to a RecordingTracker. Dialog tests
 * show the dialog, then read its title, content and button through ViewIds, check the content
 * colour for the alert level and click the button. The statistics test installs the tracker and
 * sets the AppContextHolder context before reporting, then compares each event as category, action
 * and a cleaned value map, or null when there is none.
 */
package com.solnorix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hcb.parkingguard.R;
import com.solnorix.analytics.RecordingTracker;
import com.solnorix.clientupdate.stats.UpdateStatistics;
import com.solnorix.dialog.config.AlertLevel;
import com.solnorix.dialog.config.DialogParams;
import com.solnorix.dialog.listener.BaseButtonClickListener;
import com.solnorix.downloader.AppContextHolder;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.report.DownloadReporter;
import com.solnorix.toast.ToastHolder;
import com.solnorix.ui.res.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogToastAndStatisticsTest {

    /**
     * Also used for the button, which works because Button extends TextView.
     */
    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * getCurrentTextColor gives the colour in use now, compared with an int from Color.parseColor.
     */
    private static int contentColor(BaseDialog dialog) {
        return ((TextView) dialog.findViewById(ViewIds.dialog_tv_content)).getCurrentTextColor();
    }

    @Test
    public void aDialogShowsItsTextsAndColourAndItsButtonDismissesThenCallsBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final View[] clicked = new View[1];
        // DialogParams takes the title, the content, the alert level and the button text, in that
        // order.
        BaseDialog dialog = DialogFactory.create(activity, new DialogParams("标题", "内容", AlertLevel.WARN, "好的"),
                new BaseButtonClickListener() {
                    @Override
                    public void onButtonClick(BaseDialog d, View view) {
                        // Runs inside performClick, so this shows the dialog is already dismissed
                        // before the listener is called, and a failure surfaces from the click.
                        assertFalse(d.isShowing());
                        clicked[0] = view;
                    }
                });
        dialog.show();
        assertEquals("标题", text(dialog, ViewIds.dialog_tv_title));
        assertEquals("内容", text(dialog, ViewIds.dialog_tv_content));
        assertEquals(Color.parseColor("#C62828"), contentColor(dialog));

        Button button = (Button) dialog.findViewById(ViewIds.dialog_btn);
        assertEquals("好的", button.getText().toString());
        button.performClick();
        assertSame(button, clicked[0]);
    }

    @Test
    public void emptyTextsTakeTheDefaultsAndEachLevelItsColour() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Null title and button text fall back to defaults, and a null listener is accepted; the
        // button click still dismisses the dialog.
        BaseDialog dialog = DialogFactory.create(activity, new DialogParams(null, null, AlertLevel.IMPORTANT, null), null);
        dialog.show();
        assertEquals("提示", text(dialog, ViewIds.dialog_tv_title));
        assertEquals("确定", text(dialog, ViewIds.dialog_btn));
        assertEquals(Color.parseColor("#E65100"), contentColor(dialog));
        dialog.findViewById(ViewIds.dialog_btn).performClick();
        assertFalse(dialog.isShowing());

        BaseDialog ordinary = DialogFactory.create(activity, new DialogParams("t", "m", AlertLevel.ALERT, "ok"), null);
        ordinary.show();
        // ALERT gives a third colour, so the WARN, IMPORTANT and ALERT levels tested here each
        // show a different content colour.
        assertEquals(Color.parseColor("#333333"), contentColor(ordinary));
    }

    @Test
    public void aCustomViewTakesThePlaceOfTheDialogsOwnContent() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView custom = new TextView(activity);
        custom.setId(View.generateViewId());
        // setCustomView returns the params, so the call chains onto the constructor.
        DialogParams params = new DialogParams("t", "m", AlertLevel.ALERT, "ok").setCustomView(custom);
        BaseDialog dialog = DialogFactory.create(activity, params, null);
        dialog.show();
        assertSame(custom, dialog.findViewById(custom.getId()));
        // With a custom view the dialog's own button is not in its view tree at all.
        assertNull(dialog.findViewById(ViewIds.dialog_btn));
    }

    @Test
    public void aMissingActivityOrParamsIsRefused() {
        // The same call runs with a null activity and a real one; params is null both times, so
        // the null case shows the activity is checked before the params.
        for (Activity activity : Arrays.asList(null, Robolectric.setupActivity(Activity.class))) {
            try {
                DialogFactory.create(activity, null, null);
                fail("no exception");
            } catch (IllegalArgumentException expected) {
                assertEquals(activity == null ? "activity不能为空" : "对话框基本参数信息不能为空", expected.getMessage());
            }
        }
    }

    @Test
    public void theToastIsReusedWithItsTextAndLongTextStaysLonger() {
        Toast shortToast = ToastHolder.getToast().show("已是最新");
        assertEquals(Toast.LENGTH_SHORT, shortToast.getDuration());

        Toast longToast = ToastHolder.getToast().showResource(R.string.version_update_apk_downloaded);
        // getToast returns the same Toast both times; the second message is shown on it rather
        // than on a new toast.
        assertSame(shortToast, longToast);
        // The longer resource text switches the shared toast to LENGTH_LONG after the short text
        // left it at LENGTH_SHORT.
        assertEquals(Toast.LENGTH_LONG, longToast.getDuration());
        assertEquals("新版本已下载完成，是否立即安装？",
                ((TextView) longToast.getView().findViewById(ResIds.toast_text)).getText().toString());
    }

    @Test
    public void statisticsReachTheTrackerWithNamesAndValuesCleaned() {
        RecordingTracker tracker = RecordingTracker.install();
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        DownloadReporter.reportFail("update fail");
        // The space in the first message becomes an underscore and the null message is reported as
        // N/A.
        DownloadReporter.reportFail(null);
        assertEquals(Arrays.asList(
                "download_module_v1.0_auto record_fail {errorMsg=update_fail}",
                "download_module_v1.0_auto record_fail {errorMsg=N/A}"), tracker.events);

        DownloadInfo forced = new DownloadInfo();
        // Forcing the start changes the category suffix from _auto to _force, as the create event
        // below shows.
        forced.setForceStart(true);
        tracker.events.clear();
        DownloadReporter.reportCreate(forced);
        UpdateStatistics.reportNotAccess("set_readable_fail", null);
        // An event reported with no values ends in null rather than a map.
        UpdateStatistics.reportInstallDialogShow();
        assertEquals(Arrays.asList(
                "download_module_v1.0_force create null",
                "client_update_apk_not_access set_readable_fail {uid=N/A}",
                "client_update_install_dialog show null"), tracker.events);
    }
}
