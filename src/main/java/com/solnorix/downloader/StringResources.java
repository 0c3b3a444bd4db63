/*
 * Holds fixed int constants, one per download label or prompt name, with values that rise by one
 * in declaration order. Nothing in the class reads them. They are plain compile-time constants, so
 * code that uses them copies the numbers directly.
 */
package com.solnorix.downloader;

public final class StringResources {


    public static final int download_click_to_continue = 2131099781;
    public static final int download_error_check_network = 2131099782;
    public static final int download_fail_prompt_format = 2131099783;
    public static final int download_fail_titile_format = 2131099784;
    public static final int download_operation_continue = 2131099785;
    public static final int download_operation_pause = 2131099786;
    public static final int download_operation_stop = 2131099787;
    public static final int download_pause_titile_format = 2131099788;
    public static final int download_running_titile_format = 2131099789;
    public static final int download_success_operation_click_to_install = 2131099790;
    public static final int download_success_operation_no = 2131099791;
    public static final int download_success_titile_format = 2131099792;
    public static final int download_task_step_parse_resource = 2131099793;
    public static final int download_task_step_verify_file = 2131099794;

}
