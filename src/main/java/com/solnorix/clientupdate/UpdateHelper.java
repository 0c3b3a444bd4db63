package com.solnorix.clientupdate;

/**
 * Static entry point that forwards the update toggle to the shared repository.
 */
public class UpdateHelper {

    private static ApkRepository controller = (ApkRepository) UpdateManager.getUpdater();
    
    /**
     * Hands the toggle to the repository that UpdateManager creates.
     */
    public static void setUpdateEnabled(boolean enabled) {
        if(controller != null) {
            controller.startDownload(enabled);
        }
    }
}
