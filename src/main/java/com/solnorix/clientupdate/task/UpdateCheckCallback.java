/*
 * Receives a check's outcome: the type with the parsed info, which may be null, or a message and
 * cause.
 */
package com.solnorix.clientupdate.task;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateType;

public interface UpdateCheckCallback {
    void onCheckSuccess(UpdateType type, UpdateInfo updateInfo);

    void onCheckError(String message, Throwable throwable);
}
