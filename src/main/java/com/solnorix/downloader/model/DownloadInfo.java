/*
 * Holds the state of one download task and mirrors it into a database row. Most setters change a
 * field and then write that single column through updateColumn, which builds a DownloadInfoDao on
 * first use and clears the reported flag in the same update. As a result, any change marks the
 * record unreported again until markReported runs. toContentValues writes the whole row, and
 * readFromCursor and readFromValues rebuild it from the same column names. The throwable is stored
 * as its class name and message joined by a bar. pendingControl, the callback and the public
 * fields are kept in memory only.
 */
package com.solnorix.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.solnorix.downloader.ConnectionStep;
import com.solnorix.downloader.DownloadError;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.DownloadStep;
import com.solnorix.downloader.SourceType;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.provider.DownloadInfoDao;
import com.solnorix.downloader.util.ContentValuesReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfo {
    // 下载任务的id
    private long id = -1;
    // 文件的名称
    private String name;
    // 文件的描述
    private String description;
    private String iconResName;
    // 文件的mime_type
    private String mimeType;
    // 文件的md5值
    private String md5;
    // 文件的下载路径
    private String url;
    // 文件的真实下载路径
    private String realUrl;
    // 文件重定向的次数
    private int redirectCount;
    // 文件的下载目录
    private String dir;
    // 文件的存储路径
    private String filePath;
    // 文件的总大小
    private long length;
    // 文件的当前下载字节数
    private long progress;
    // 此字段没有保存到数据库中
    public float progressRatio;
    // 用户操作状态
    private TaskControl control = TaskControl.NO;
    /**
     * Kept in memory only: setPendingControl does not write it, and neither toContentValues nor
     * the read methods include it.
     */
    private TaskControl pendingControl = TaskControl.NO;
    // 下载中的任务状态
    private DownloadStatus state = DownloadStatus.NO;
    // 下载中的错误状态
    private DownloadError error = DownloadError.NO;
    // 下载步骤
    private DownloadStep step = DownloadStep.NO;
    // 下载网络连接步骤
    private ConnectionStep connectionStep = ConnectionStep.NO;
    // 下载文件来源
    private SourceType fileFrom = SourceType.NO;
    // 错误信息
    private String errorMsg;
    // 任务失败原因
    private Throwable throwable;
    // 是否上报
    private boolean reported;
    // 是否显示进度
    private boolean showProgress;
    // 重试次数
    private int retryCount;
    // 创建次数
    private int createCount;
    // 暂停次数
    private int pauseCount;
    // 异常次数
    private int exceptionCount;
    // 停止次数
    private int stopCount;
    // 下载失败次数
    private int failCount;
    // 下载成功次数
    private int successCount;
    // 下载耗时
    private long costTime;
    // 下载任务是否强制启动
    private boolean forceStart;
    // 下载任务启动时的网络状态
    private String networkStart;
    // 下载任务要等待的网络条件
    private long wantedCondition;
    // 下载任务自动启动的网络条件
    private long autoCondition;
    // 下载任务正在执行
    private boolean running;
    // 回调接口
    private TaskHandler callback;
    /**
     * timestamp, tag and startTime are not part of toContentValues or the read methods, so they
     * are not restored when the record is reloaded.
     */
    public long timestamp;
    // 标签
    public String tag;

    public long startTime = 0;

    public DownloadStatus getState() {
        return state;
    }

    public TaskControl getControl() {
        return control;
    }

    public TaskControl getPendingControl() {
        return pendingControl;
    }

    public long getCostTime() {
        return costTime;
    }

    public DownloadStep getStep() {
        return step;
    }

    public ConnectionStep getConnectionStep() {
        return connectionStep;
    }

    public SourceType getFileFrom() {
        return fileFrom;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconResName() {
        return iconResName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Sets the flag and writes only the reported column, returning the DAO's result. Unlike
     * updateColumn, it does not clear the flag, so this is the method here that stores 1.
     */
    public boolean markReported() {
        if (dao == null) {
            dao = new DownloadInfoDao(this);
        }
        reported = true;
        ContentValues values = new ContentValues();
        values.put("reported", reported ? 1 : 0);
        return dao.update(values);
    }

    /**
     * Fills the given map, or a new one when null, with every persisted column and returns it;
     * keys already present under the same names are overwritten. The connection step goes under
     * the column task, and enum fields are stored as their codes, which is the layout the two read
     * methods expect.
     */
    public ContentValues toContentValues(ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put("id", id);
        values.put("name", name);
        values.put("mime_type", mimeType);
        values.put("url", url);
        values.put("real_url", realUrl);
        values.put("dir", dir);
        values.put("file_path", filePath);
        values.put("md5", md5);
        values.put("redirect_count", redirectCount);
        values.put("length", length);
        values.put("progress", progress);
        values.put("retry_count", retryCount);
        values.put("create_count", createCount);
        values.put("pause_count", pauseCount);
        values.put("exception_count", exceptionCount);
        values.put("stop_count", stopCount);
        values.put("fail_count", failCount);
        values.put("success_count", successCount);
        values.put("control", control.value);
        values.put("error", error.code);
        values.put("error_msg", errorMsg == null ? "" : errorMsg);
        // Example: a SocketTimeoutException with message "timeout" becomes
        // java.net.SocketTimeoutException|timeout. A null message leaves nothing after the bar,
        // and a null throwable becomes an empty string, which the read methods skip.
        values.put("throwable", throwable == null ? "" : throwable.getClass().getName() + "|" + (throwable.getMessage() == null ? "" : throwable.getMessage()));
        values.put("state", state.code);
        values.put("step", step.code);
        values.put("task", connectionStep.code);
        values.put("file_from", fileFrom.code);
        values.put("reported", reported ? 1 : 0);
        values.put("show_progress", showProgress ? 1 : 0);
        values.put("cost_time", costTime);
        values.put("network_start", networkStart);
        values.put("wanted_condition", wantedCondition);
        values.put("auto_condition", autoCondition);
        values.put("force_start", forceStart ? 1 : 0);
        values.put("running", running ? 1 : 0);
        values.put("icon_res_name", iconResName);
        values.put("description", description);

        return values;
    }

    /**
     * Created lazily by markReported or updateColumn on the first write, then reused for every
     * later write.
     */
    private DownloadInfoDao dao;

    /**
     * New records start as CREATE, while the field itself defaults to NO; a later read from a
     * cursor or values replaces it with the stored code.
     */
    public DownloadInfo() {
        state = DownloadStatus.CREATE;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
        updateColumn("redirect_count", redirectCount);
    }

    public void setLength(long length) {
        this.length = length;
        updateColumn("length", length);
    }

    public void setCallback(TaskHandler callback) {
        this.callback = callback;
    }

    /**
     * Writes the column and notifies listeners only when the value changes; a null argument is
     * stored as TaskControl.NO. Listeners receive the argument exactly as it was passed.
     */
    public void setControl(TaskControl control) {
        TaskControl old = this.control;
        if (old != control) {
            this.control = control == null ? TaskControl.NO : control;
            updateColumn("control", this.control.value);
            notifyListeners("control", old, control);
        }
    }

    /**
     * Writes even when the value is unchanged; null is stored as NO.
     */
    public void setError(DownloadError error) {
        this.error = error == null ? DownloadError.NO : error;
        updateColumn("error", this.error.code);
    }

    public DownloadError getError() {
        return error;
    }

    public void setFileFrom(SourceType fileFrom) {
        this.fileFrom = fileFrom == null ? SourceType.NO : fileFrom;
        updateColumn("file_from", this.fileFrom.code);
    }

    public void setState(DownloadStatus state) {
        this.state = state == null ? DownloadStatus.NO : state;
        updateColumn("state", this.state.code);
    }

    public void setStep(DownloadStep downloadStep) {
        this.step = downloadStep == null ? DownloadStep.NO : downloadStep;
        updateColumn("step", this.step.code);
    }

    public void setConnectionStep(ConnectionStep connectionStep) {
        this.connectionStep = connectionStep == null ? ConnectionStep.NO : connectionStep;
        updateColumn("task", this.connectionStep.code);
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
        updateColumn("real_url", realUrl);
    }

    /**
     * Receives a callback for changes to control, force_start and auto_condition.
     */
    private List<ErrorLogger> listeners = new ArrayList<>();

    /**
     * Calls each listener in list order on the caller's thread, passing this record with the
     * column key and the old and new values.
     */
    public void notifyListeners(String key, Object old, Object cur) {
        for (ErrorLogger listener : listeners) {
            listener.log(this, key, old, cur);
        }
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        // Uses the same class|message encoding as toContentValues, so the read methods can rebuild
        // the exception.
        updateColumn("throwable", throwable == null ? "" : throwable.getClass().getName() + "|" + (throwable.getMessage() == null ? "" : throwable.getMessage()));
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        updateColumn("show_progress", showProgress ? 1 : 0);
    }

    /**
     * Reads only the cursor's current row, so the caller must position the cursor first. Every
     * persisted field is overwritten by column name, while in-memory fields such as pendingControl
     * and callback keep their values. Always returns true.
     */
    public boolean readFromCursor(final Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        md5 = cursor.getString(cursor.getColumnIndex("md5"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        realUrl = cursor.getString(cursor.getColumnIndex("real_url"));
        redirectCount = cursor.getInt(cursor.getColumnIndex("redirect_count"));
        dir = cursor.getString(cursor.getColumnIndex("dir"));
        filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        length = cursor.getLong(cursor.getColumnIndex("length"));
        progress = cursor.getLong(cursor.getColumnIndex("progress"));
        control = TaskControl.fromValue(cursor.getInt(cursor.getColumnIndex("control")));
        state = DownloadStatus.fromCode(cursor.getInt(cursor.getColumnIndex("state")));
        step = DownloadStep.fromCode(cursor.getInt(cursor.getColumnIndex("step")));
        connectionStep = ConnectionStep.fromCode(cursor.getInt(cursor.getColumnIndex("task")));
        fileFrom = SourceType.fromCode(cursor.getInt(cursor.getColumnIndex("file_from")));
        error = DownloadError.fromCode(cursor.getInt(cursor.getColumnIndex("error")));
        errorMsg = cursor.getString(cursor.getColumnIndex("error_msg"));
        String throwableString = cursor.getString(cursor.getColumnIndex("throwable"));
        // Splits at the first bar, loads the class by name and calls its one-String constructor. A
        // missing class or constructor is caught and printed, leaving throwable unchanged. An
        // empty column skips this step, so throwable also keeps its previous value then.
        if (!TextUtils.isEmpty(throwableString)) {
            int offset = throwableString.indexOf("|");
            String className = throwableString.substring(0, offset);
            String message = throwableString.substring(offset + 1);
            try {
                Class<?> clazz = Class.forName(className);
                throwable = (Throwable) clazz.getConstructor(String.class).newInstance(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        retryCount = cursor.getInt(cursor.getColumnIndex("retry_count"));
        createCount = cursor.getInt(cursor.getColumnIndex("create_count"));
        pauseCount = cursor.getInt(cursor.getColumnIndex("pause_count"));
        exceptionCount = cursor.getInt(cursor.getColumnIndex("exception_count"));
        stopCount = cursor.getInt(cursor.getColumnIndex("stop_count"));
        failCount = cursor.getInt(cursor.getColumnIndex("fail_count"));
        successCount = cursor.getInt(cursor.getColumnIndex("success_count"));
        reported = cursor.getInt(cursor.getColumnIndex("reported")) == 1;
        showProgress = cursor.getInt(cursor.getColumnIndex("show_progress")) == 1;
        costTime = cursor.getLong(cursor.getColumnIndex("cost_time"));
        networkStart = cursor.getString(cursor.getColumnIndex("network_start"));
        wantedCondition = cursor.getLong(cursor.getColumnIndex("wanted_condition"));
        autoCondition = cursor.getLong(cursor.getColumnIndex("auto_condition"));
        forceStart = cursor.getInt(cursor.getColumnIndex("force_start")) == 1;
        running = cursor.getInt(cursor.getColumnIndex("running")) == 1;
        description = cursor.getString(cursor.getColumnIndex("description"));
        iconResName = cursor.getString(cursor.getColumnIndex("icon_res_name"));

        return true;
    }

    /**
     * Writes one column plus reported=0 in a single DAO update and returns the DAO's result. Boxed
     * Integer, Long, Boolean and String values are written, and null is stored as an empty string.
     */
    public boolean updateColumn(final String key, final Object value) {
        boolean isUpdated = false;
        if (dao == null) {
            dao = new DownloadInfoDao(this);
        }
        // Any column change clears the flag, so a modified record counts as unreported again until
        // markReported is called.
        reported = false;
        ContentValues values = new ContentValues();
        if (value == null) {
            values.put(key, "");
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else {
            return isUpdated;
        }
        values.put("reported", reported ? 1 : 0);
        isUpdated = dao.update(values);
        return isUpdated;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Mirrors readFromCursor field by field, taking values from a ContentValues through
     * ContentValuesReader, with the same throwable rebuilding. Always returns true.
     */
    public boolean readFromValues(final ContentValues values) {
        ContentValuesReader reader = new ContentValuesReader(values);

        id = reader.getInt("id");
        name = reader.getString("name");
        mimeType = reader.getString("mime_type");
        md5 = reader.getString("md5");
        url = reader.getString("url");
        realUrl = reader.getString("real_url");
        redirectCount = reader.getInt("redirect_count");
        dir = reader.getString("dir");
        filePath = reader.getString("file_path");
        length = reader.getLong("length");
        progress = reader.getLong("progress");
        control = TaskControl.fromValue(reader.getInt("control"));
        state = DownloadStatus.fromCode(reader.getInt("state"));
        step = DownloadStep.fromCode(reader.getInt("step"));
        connectionStep = ConnectionStep.fromCode(reader.getInt("task"));
        fileFrom = SourceType.fromCode(reader.getInt("file_from"));
        error = DownloadError.fromCode(reader.getInt("error"));
        errorMsg = reader.getString("error_msg");
        String throwableString = reader.getString("throwable");
        if (!TextUtils.isEmpty(throwableString)) {
            int offset = throwableString.indexOf("|");
            String className = throwableString.substring(0, offset);
            String message = throwableString.substring(offset + 1);
            try {
                Class<?> clazz = Class.forName(className);
                throwable = (Throwable) clazz.getConstructor(String.class).newInstance(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        retryCount = reader.getInt("retry_count");
        createCount = reader.getInt("create_count");
        pauseCount = reader.getInt("pause_count");
        exceptionCount = reader.getInt("exception_count");
        stopCount = reader.getInt("stop_count");
        failCount = reader.getInt("fail_count");
        successCount = reader.getInt("success_count");
        reported = reader.getInt("reported") == 1;
        showProgress = reader.getInt("show_progress") == 1;
        costTime = reader.getLong("cost_time");
        networkStart = reader.getString("network_start");
        wantedCondition = reader.getLong("wanted_condition");
        autoCondition = reader.getLong("auto_condition");
        forceStart = reader.getInt("force_start") == 1;
        running = reader.getInt("running") == 1;
        description = reader.getString("description");
        iconResName = reader.getString("icon_res_name");

        return true;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        updateColumn("file_path", filePath);
    }

    /**
     * Always writes the column but notifies listeners only when the value actually changes.
     */
    public void setForceStart(boolean forceStart) {
        boolean old = this.forceStart;
        this.forceStart = forceStart;
        updateColumn("force_start", forceStart ? 1 : 0);
        if (old != forceStart) {
            notifyListeners("force_start", old, forceStart);
        }
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        updateColumn("retry_count", retryCount);
    }

    public void setPendingControl(TaskControl pendingControl) {
        this.pendingControl = pendingControl;
    }

    /**
     * Time of the last progress write. It starts at 0, so the first setProgress call always
     * writes.
     */
    private long lastNotifyTime;

    /**
     * The in-memory value is updated on every call, but the database is written only when
     * throttling allows. Example: after a write at t=10000, a call at t=12000 is not written
     * unless progress equals length, and a call at t=13001 is written and moves the mark to 13001.
     */
    public void setProgress(long progress) {
        this.progress = progress;
        long now = System.currentTimeMillis();
        // 下载完成或距上次写入超过3秒时才写入数据库
        if (progress == length || now - lastNotifyTime > 3000) {
            lastNotifyTime = now;
            updateColumn("progress", progress);
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        updateColumn("mime_type", mimeType);
    }

    /**
     * Skips the write when the value is unchanged, so repeated calls cost no database update.
     */
    public void setRunning(boolean running) {
        if (this.running != running) {
            this.running = running;
            updateColumn("running", running ? 1 : 0);
        }
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
        updateColumn("create_count", createCount);
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
        updateColumn("cost_time", costTime);
    }

    /**
     * Accumulates the time: a stored 1500 plus 700 writes 2200 through setCostTime.
     */
    public void addCostTime(long costTime) {
        setCostTime(this.costTime + costTime);
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        updateColumn("error_msg", errorMsg == null ? "" : errorMsg);
    }

    /**
     * Forced tasks test wantedCondition and others test autoCondition, each as a bit mask.
     * Example: with a condition of 3, a networkType of 2 gives 3 & 2 = 2, which is a match, while
     * a networkType of 4 gives 0, which is not.
     */
    public boolean matchesCondition(int networkType) {
        long condition = forceStart ? wantedCondition : autoCondition;
        return (condition & networkType) != 0;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    /**
     * Always writes the column but notifies listeners only on an actual change.
     */
    public void setAutoCondition(long autoCondition) {
        long old = this.autoCondition;
        this.autoCondition = autoCondition;
        updateColumn("auto_condition", autoCondition);
        if (old != autoCondition) {
            notifyListeners("auto_condition", old, autoCondition);
        }
    }

    public void setNetworkStart(String networkStart) {
        this.networkStart = networkStart;
        updateColumn("network_start", networkStart);
    }

    public long getLength() {
        return length;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Falls back to the parent of filePath when dir is empty. Example: with dir empty and filePath
     * /sdcard/a/b.apk, the result is /sdcard/a. If both are empty, dir itself is returned as it
     * stands.
     */
    public String getDirectory() {
        if (TextUtils.isEmpty(dir)) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.getParent();
            }
        }
        return dir;
    }

    public TaskHandler getCallback() {
        return callback;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Goes through setRetryCount, so the new value is written immediately.
     */
    public void incrementRetryCount() {
        setRetryCount(this.retryCount + 1);
    }

    public int getCreateCount() {
        return createCount;
    }

    public void incrementCreateCount() {
        setCreateCount(this.createCount + 1);
    }

    /**
     * This method and the other increment methods below bump the counter in memory first, then
     * write the new value; the write result is ignored.
     */
    public void incrementPauseCount() {
        ++pauseCount;
        updateColumn("pause_count", pauseCount);
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void incrementExceptionCount() {
        ++exceptionCount;
        updateColumn("exception_count", exceptionCount);
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public void incrementStopCount() {
        ++stopCount;
        updateColumn("stop_count", stopCount);
    }

    public int getStopCount() {
        return stopCount;
    }

    public void incrementFailCount() {
        ++failCount;
        updateColumn("fail_count", failCount);
    }

    public int getFailCount() {
        return failCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void incrementSuccessCount() {
        ++successCount;
        updateColumn("success_count", successCount);
    }

    public String getNetworkStart() {
        return networkStart;
    }
}
