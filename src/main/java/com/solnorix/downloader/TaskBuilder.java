/*
 * Collects task fields in a ContentValues under the record column names, with each setter
 * returning this so calls can be chained. DownloadController.create inserts the result as a new
 * row, and resume lays it over a stored one. Only fields that were set are present, so on resume
 * the unset ones keep their stored values.
 */
package com.solnorix.downloader;

import android.content.ContentValues;

public class TaskBuilder {
    private final ContentValues values = new ContentValues();

    public ContentValues toContentValues() {
        // Returns a copy, so later setter calls do not change values already handed out.
        return new ContentValues(values);
    }

    public TaskBuilder setWantedCondition(int wantedCondition) {
        values.put("wanted_condition", wantedCondition);
        return this;
    }

    public TaskBuilder setUrl(String url) {
        values.put("url", url);
        return this;
    }

    public TaskBuilder setShowProgress(boolean showProgress) {
        // Booleans are stored as 1 or 0 here, as in setForceStart.
        values.put("show_progress", showProgress ? 1 : 0);
        return this;
    }

    public TaskBuilder setAutoCondition(int autoCondition) {
        values.put("auto_condition", autoCondition);
        return this;
    }

    public TaskBuilder setMd5(String md5) {
        values.put("md5", md5);
        return this;
    }

    public TaskBuilder setForceStart(boolean forceStart) {
        values.put("force_start", forceStart ? 1 : 0);
        return this;
    }

    public TaskBuilder setName(String name) {
        values.put("name", name);
        return this;
    }

    public TaskBuilder setIconResName(String iconResName) {
        values.put("icon_res_name", iconResName);
        return this;
    }

    public TaskBuilder setFilePath(String filePath) {
        values.put("file_path", filePath);
        return this;
    }
}
