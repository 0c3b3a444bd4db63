package com.solnorix.clientupdate;

/**
 * Static entry point that forwards the update toggle to the shared repository.
 */
public class UpdateHelper {

    private static ApkRepository controller;
    
    /**
     * Does nothing while no controller is set, so calls made before it exists are lost.
     */
    public static void setUpdateEnabled(boolean enabled) {
        if(controller != null) {
            controller.startDownload(enabled);
        }
    }
}
