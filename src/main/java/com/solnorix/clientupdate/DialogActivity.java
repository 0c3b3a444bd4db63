/*
 * Activity that only hosts one dialog, picked by the "dialog" intent extra; other values finish it
 * at once. Each dialog reads the stored UpdateInfo, reports statistics and finishes the activity
 * when dismissed. launchWithDialog starts it from any context. UpdateNowButtonListener sets
 * updateNowClicked, and UpdateDismissListener reads it after the update dialog closes.
 */
package com.solnorix.clientupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnorix.async.AsyncTaskUtils;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.stats.UpdateStatistics;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.config.AlertLevel;
import com.solnorix.dialog.config.DialogParams;

/**
 * 用来展示升级对话框的 activity
 */
public class DialogActivity extends Activity {

    /**
     * Reset to false each time the check-result dialog is shown and set to true by Update Now
     * before it dismisses. UpdateDismissListener uses it to tell that choice from Later, Exit or a
     * back press.
     */
    boolean updateNowClicked;

    /**
     * Builds the update-available dialog from the inflated custom layout. The title carries the
     * version name and size and the body the change log. The left button depends on isRequired and
     * on the registered listener, and the right button is always Update Now.
     */
    private Dialog createUpdateDialog(UpdateInfo update) {
        DialogParams params = new DialogParams(
                getString(StringRes.version_update_check_for_updates),
                null,
                AlertLevel.ALERT,
                null,
                null);
        View contentView = LayoutInflater.from(this).inflate(LayoutRes.update_dialog,
                null);
        params.setCustomView(contentView);
        // Turns bytes into megabytes with float division; for example, 5,767,168 bytes gives 5.5,
        // which is formatted as "5.50".
        float size = 1f * update.getPackageSize() / 1024 / 1024;
        String description = String.format("%.2f", size);
        // Html.fromHtml turns this into styled text, so the version name and the bracketed size
        // get different colours.
        String titleDesc = String.format("<font color=\"#222222\">%s</font>"
                + "<font color=\"#777777\"> (%sM)</font>", update.getVersionName(), description);

        TextView newVersion = (TextView) contentView.findViewById(UpdateResIds.dialog_tv_title);
        newVersion.setText(Html.fromHtml(titleDesc));

        String content = getString(StringRes.version_update_content) + "\n" + update.getLog();
        TextView tvContent = (TextView) contentView.findViewById(UpdateResIds.dialog_tv_content);
        tvContent.setText(content);

        Dialog dialog = DialogFactory.create(this,
                params,
                null);
        Button btnLeft = (Button) contentView.findViewById(UpdateResIds.dialog_btn_left);

        UpdateListener exitCallback = UpdateManager.getListener();
        // For a required update with no listener, Update Now is the only way out, so the left
        // button is hidden and back cannot cancel. With a listener, the left button becomes Exit.
        if (update.isRequired()) {
            if (exitCallback == null) {
                btnLeft.setVisibility(View.GONE);
                dialog.setCancelable(false);
            } else {
                btnLeft.setText(getString(StringRes.version_update_exit_app));
                btnLeft.setOnClickListener(new ExitButtonListener(this, dialog));
            }
        } else {
            btnLeft.setText(getString(StringRes.version_update_update_later));
            btnLeft.setOnClickListener(new LaterButtonListener(this, dialog));
        }

        Button btnRight = (Button) contentView.findViewById(UpdateResIds.dialog_btn_right);
        btnRight.setText(getString(StringRes.version_update_update_now));
        btnRight.setOnClickListener(new UpdateNowButtonListener(this, dialog));

        // Every way this dialog closes ends in this listener, which finishes the activity and
        // decides whether to call the exit callback.
        dialog.setOnDismissListener(new UpdateDismissListener(this, update, exitCallback));
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void dispatchDialogType() {
        // A missing intent or missing extras fall to type 0 and so to the default branch.
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        // 1: 检查结果对话框, 2: 安装提示对话框
        int dialog = bundle == null ? 0 : bundle.getInt("dialog", 0);
        switch (dialog) {
            case 1:
                showCheckResultDialog();
                break;
            case 2:
                showInstallPrompt();
                break;
            // The activity has no layout of its own, so an unknown type finishes it with nothing
            // shown.
            default:
                finish();
        }
    }

    /**
     * Opens the activity on the install prompt, which is type 2 in dispatchDialogType.
     */
    public static void launchInstallPrompt(Context activity) {
        launchWithDialog(activity, 2);
    }

    public static void launchWithDialog(Context context, int type) {
        Intent intent = new Intent(context, DialogActivity.class);
        // A non-Activity context has no task for the new activity to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("dialog", type);
        context.startActivity(intent);
    }

    /**
     * With no stored update, this shows a one-button "no new version" dialog that finishes the
     * activity on dismiss; otherwise it shows the update dialog. In both cases it reports whether
     * an update was shown.
     */
    private void showCheckResultDialog() {
        UpdateInfo update = UpdateConfigStore.getUpdateInfo();
        updateNowClicked = false;
        Dialog dialog;
        if (update == null) {
            UpdateStatistics.reportCheckUpdateShow(false);
            dialog = DialogFactory.create(this,
                    new DialogParams(getString(StringRes.version_update_check_for_updates),
                            getString(StringRes.version_update_no_new_version_apk),
                            AlertLevel.ALERT,
                            getString(StringRes.version_update_ok)),
                    new DismissClickListener(this));

            dialog.setOnDismissListener(new FinishOnDismissListener(this));
        } else {
            UpdateStatistics.reportCheckUpdateShow(true);
            dialog = createUpdateDialog(update);
        }
        dialog.show();
    }

    /**
     * InstallApkRunnable copies and hashes the APK before installing, so it runs on the async pool
     * rather than the UI thread.
     */
    final void prepareAndInstall(UpdateInfo update) {
        AsyncTaskUtils.executeRunnable(new InstallApkRunnable(this, update));
    }

    /**
     * The prompt can be cancelled with back only for optional updates, and touches outside never
     * dismiss it. With no stored update, the activity just finishes.
     */
    private void showInstallPrompt() {
        final UpdateInfo update = UpdateConfigStore.getUpdateInfo();
        if (update != null) {
            UpdateStatistics.reportInstallDialogShow();
            String content = getString(StringRes.version_update_apk_downloaded);
            BaseDialog dialog = DialogFactory.create(this,
                    new DialogParams(getString(StringRes.version_update_install_prompt),
                            content,
                            AlertLevel.ALERT,
                            getString(StringRes.version_update_install_now)),
                    new InstallButtonListener(this, update));
            dialog.setOnDismissListener(new InstallDismissListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(!update.isRequired());
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is chosen again on every onCreate, including when the activity is re-created.
        this.dispatchDialogType();
    }
}
