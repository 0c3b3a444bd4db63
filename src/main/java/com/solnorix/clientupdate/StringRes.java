/*
 * Holds integer identifiers for text entries as public static final int fields, with no methods
 * and nothing read or changed inside the class. The fields fall into prefix groups: alternate host
 * and proxy settings, default dialog texts, platform settings, download progress texts, version
 * update texts, and the UM, umeng and tb_munion groups. Most values are fixed where declared.
 * Twelve version update and network fields are blank finals assigned in the static block at the
 * end, so unlike their declared neighbours they are not compile-time constants. Declaration order
 * does not follow numeric order, so a value's neighbours must be found by searching, not by
 * position.
 */
package com.solnorix.clientupdate;

/**
 * Constant Definitions.
 */
public final class StringRes {

        // Constants for alternate host configuration.

        /**
         * Default IP proxy Host for debug.
         */
        public static final int debug_default_ip_proxy_host = 2131099772;

        /**
         * Alternate Host for debug.
         */
        public static final int debug_download_ip_proxy_host_url = 2131099773;

        /**
         * Default IP proxy Host for release.
         */
        public static final int release_default_ip_proxy_host = 2131099801;
        /**
         * Alternate Host for release.
         */
        public static final int release_download_ip_proxy_host_url = 2131099802;

        /**
         * IP proxy Host file name.
         */
        public static final int proxy_host_file_name = 2131099800;

        /**
         * Alternate IP proxy Host file name.
         */
        public static final int alternate_proxy_host_file_name = 2131099766;
        /**
           * Dialog Title, 默认配置。
           */
        public static final int dialog_default_title = 2131099780;
        /**
         * Dialog Content, 默认配置。
         */
        public static final int dialog_default_content = 2131099776;

        /**
         * Dialog Left Button Text, 默认配置。
         */
        public static final int dialog_default_left_btn = 2131099777;
        /**
         * Dialog Right Button Text, 默认配置。
         */
        public static final int dialog_default_right_btn = 2131099779;
        /**
         * Dialog Middle Button Text, 默认配置。
         */
        public static final int dialog_default_middle_btn = 2131099778;
        /**
         * 平台名称。
         */
        public static final int platform = 2131099798;

        /**
         * 平台对应配置信息。
         */
        public static final int platform_config_info = 2131099799;

        // Constants for Aplication's Update

        /**
         * 下载 下载标题。
         *
         */
        public static final int download_running_titile_format = 2131099789;
        /**
         * 下载 任务步骤：校验文件。
         *
         */
        public static final int download_task_step_verify_file = 2131099794;
        /**
         * 下载 任务步骤：解析资源。
         */
        public static final int download_task_step_parse_resource = 2131099793;
        /**
         * 下载 暂停标题。
         */
        public static final int download_pause_titile_format = 2131099788;
        /**
         * 下载 暂停标题，点击继续。
         */
        public static final int download_click_to_continue = 2131099781;
        /**
         * 下载 失败标题。
         */
        public static final int download_fail_titile_format = 2131099784;
        /**
         * 下载 失败 提示信息。
         */
        public static final int download_fail_prompt_format = 2131099783;

        /**
         * 下载 下载完成标题。
         */
        public static final int download_success_titile_format = 2131099792;

        /**
         * 下载 下载完成操作 立马安装。
         */
        public static final int download_success_operation_click_to_install = 2131099790;
        /**
         * 下载 下载完成操作 稍后。
         */
        public static final int download_success_operation_no = 2131099791;

        /**
         * 下载 暂停 下载。
         */
        public static final int download_operation_pause = 2131099786;
        /**
         * 下载 停止。
         */
        public static final int download_operation_stop = 2131099787;
        /**
         * 继续。
         */
        public static final int download_operation_continue = 2131099785;

        /**
         * 没有网络。
         */
        public static final int error_no_network;

        /**
         * 错误，请检查网络并确认服务器路径是否存在。
         */
        public static final int download_error_check_network = 2131099782;

        /**
         * 新版本apk已下载到本地。
         */
        public static final int version_update_apk_downloaded;

        /**
         * 立即安装
         */
        public static final int version_update_install_now;

        /**
         * 检查升级
         */
        public static final int version_update_check_for_updates;

         /**
          * The UM group here spans 2131099668 to 2131099704, declared out of order.
          * UMFeedbackConversationTitle is 2131099684, while the next field, UMFeedbackContent, is
          * 2131099683, and the UMFeedback run continues through 2131099691.
          */
         public static final int UMFeedbackConversationTitle = 2131099684;

        public static final int UMFeedbackContent = 2131099683;

        public static final int UMFeedbackGoBack = 2131099685;

        public static final int UMFeedbackGotIt = 2131099686;

        public static final int UMFeedbackListTitle = 2131099687;

        public static final int UMFeedbackSeeDetail = 2131099688;

        public static final int UMFeedbackSummit = 2131099689;

        public static final int UMFeedbackTitle = 2131099690;

        public static final int UMFeedbackUmengTitle = 2131099691;

        /**
         * The list item send states take four consecutive values, 2131099676 to 2131099679, with
         * Fail at the low end although it is declared third.
         */
        public static final int UMFbList_ListItem_State_ReSend = 2131099677;

        public static final int UMFbList_ListItem_State_Resending = 2131099678;

        public static final int UMFbList_ListItem_State_Fail = 2131099676;

        public static final int UMFbList_ListItem_State_Sending = 2131099679;

        /**
         * The atom states mirror the list item states without a Resending entry and take
         * 2131099680 to 2131099682, again with Fail lowest.
         */
        public static final int UMFb_Atom_State_Resend = 2131099681;

        public static final int UMFb_Atom_State_Fail = 2131099680;

        public static final int UMFb_Atom_State_Sending = 2131099682;

        /**
         * UMEmptyFbNotAllowed and UMDialog_InstallAPK, 2131099675 and 2131099674, fill the gap
         * between the delete entries and the list item states.
         */
        public static final int UMEmptyFbNotAllowed = 2131099675;

        /**
         * The new reply entries take 2131099693 to 2131099696. They come right after
         * UMGprsCondition at 2131099692, which is declared further down.
         */
        public static final int UMNewReplyAlertTitle = 2131099693;

        public static final int UMNewReplyFlick = 2131099694;

        public static final int UMNewReplyHint = 2131099695;

        public static final int UMNewReplyTitle = 2131099696;

        public static final int UMResendFeedback = 2131099699;

        /**
         * UMUpdateCheck, 2131099764, lies outside the UM range. Its numeric neighbours are
         * umeng_wifi_update at 2131099763 and action_settings at 2131099765, both declared much
         * further down.
         */
        public static final int UMUpdateCheck = 2131099764;

        public static final int UMUpdateNow = 2131099701;

        public static final int UMUpdateTitle = 2131099702;

        public static final int UMViewFeedback = 2131099703;

        public static final int UMViewThread = 2131099704;

        /**
         * The delete and content-length entries fill 2131099670 to 2131099673. UMBreak_Network and
         * UMAppUpdate below take 2131099669 and 2131099668, the lowest values in the class.
         */
        public static final int UMDeleteMsg = 2131099672;

        public static final int UMDeleteThread = 2131099673;

        public static final int UMContentTooLong = 2131099670;

        public static final int UMDeleteFeedback = 2131099671;

        /**
         * UMToast_IsUpdating, 2131099700, falls between UMResendFeedback at 2131099699 and
         * UMUpdateNow at 2131099701, although it is declared after both.
         */
        public static final int UMToast_IsUpdating = 2131099700;

        public static final int UMBreak_Network = 2131099669;

        public static final int UMGprsCondition = 2131099692;

        public static final int UMNewVersion = 2131099697;

        public static final int UMNotNow = 2131099698;

        /**
         * These four update dialog entries run from 2131099713 to 2131099716. They are declared in
         * the order Content, Ignore, Size, TargetSize, which is 2131099715, 2131099713,
         * 2131099716, 2131099714.
         */
        public static final int UMUpdateContent = 2131099715;

        public static final int UMIgnore = 2131099713;

        public static final int UMUpdateSize = 2131099716;
        
        public static final int UMTargetSize = 2131099714;

        public static final int UMAppUpdate = 2131099668;

        public static final int UMDialog_InstallAPK = 2131099674;

        /**
         * The umeng_common action, download and alert entries take 2131099705 to 2131099712
         * without gaps, directly after UMViewThread at 2131099704.
         */
        public static final int umeng_common_action_cancel = 2131099705;

        public static final int umeng_common_action_continue = 2131099706;

        public static final int umeng_common_action_info_exist = 2131099707;

        public static final int umeng_common_action_pause = 2131099708;

        public static final int umeng_common_download_failed = 2131099709;

        public static final int umeng_common_download_notification_prefix = 2131099710;

        public static final int umeng_common_info_interrupt = 2131099711;

        public static final int umeng_common_network_break_alert = 2131099712;

        /**
         * From here the umeng entries continue at 2131099717, the value after UMUpdateSize,
         * through umeng_common_start_patch_notification at 2131099724.
         */
        public static final int umeng_check_update = 2131099717;

        public static final int umeng_check_update_timeout = 2131099718;

        public static final int umeng_common_download_finish = 2131099719;

        public static final int umeng_common_patch_finish = 2131099720;

        public static final int umeng_common_pause_notification_prefix = 2131099721;

        public static final int umeng_common_silent_download_finish = 2131099722;

        public static final int umeng_common_start_download_notification = 2131099723;

        public static final int umeng_common_start_patch_notification = 2131099724;

        /**
         * The umeng_fb run goes from 2131099725 to 2131099760 in value order. The phone and qq
         * contact keys, 2131099732 and 2131099733, are declared further down and fill the gap
         * between umeng_fb_contact_key_other and umeng_fb_contact_other.
         */
        public static final int umeng_fb_back = 2131099725;

        public static final int umeng_fb_change_contact_title = 2131099726;

        public static final int umeng_fb_contact_email = 2131099727;

        public static final int umeng_fb_contact_info = 2131099728;

        public static final int umeng_fb_contact_info_hint = 2131099729;

        public static final int umeng_fb_contact_key_email = 2131099730;

        public static final int umeng_fb_contact_key_other = 2131099731;

        public static final int umeng_fb_contact_other = 2131099734;

        public static final int umeng_fb_contact_phone = 2131099735;

        public static final int umeng_fb_contact_qq = 2131099736;

        public static final int umeng_fb_contact_save = 2131099737;

        public static final int umeng_fb_count_down = 2131099738;

        public static final int umeng_fb_feedback = 2131099739;

        public static final int umeng_fb_no_record_permission = 2131099740;

        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131099741;

        public static final int umeng_fb_notification_content_formatter_single_msg = 2131099742;

        public static final int umeng_fb_notification_ticker_text = 2131099743;

        public static final int umeng_fb_please_select_picture = 2131099744;

        public static final int umeng_fb_press_speech = 2131099745;

        public static final int umeng_fb_record_fail = 2131099746;

        public static final int umeng_fb_record_time_short = 2131099747;

        public static final int umeng_fb_release_cancel = 2131099748;

        public static final int umeng_fb_release_send = 2131099749;

        public static final int umeng_fb_reply_content_default = 2131099750;

        public static final int umeng_fb_send = 2131099751;

        public static final int umeng_fb_send_fail = 2131099752;

        public static final int umeng_fb_sending = 2131099753;

        public static final int umeng_fb_slide_up_cancel = 2131099754;

        public static final int umeng_fb_time_minutes_ago = 2131099755;

        public static final int umeng_fb_time_pre_year_format = 2131099756;

        public static final int umeng_fb_time_right_now = 2131099757;

        public static final int umeng_fb_time_this_year_format = 2131099758;

        public static final int umeng_fb_title = 2131099759;

        public static final int umeng_fb_write_contact_title = 2131099760;

        /**
         * These three close the lower umeng range at 2131099761 to 2131099763, and UMUpdateCheck
         * above takes 2131099764.
         */
        public static final int umeng_latest_version = 2131099761;

        public static final int umeng_promt_check_update = 2131099762;

        public static final int umeng_wifi_update = 2131099763;

        /**
         * The umeng_xp entries here take 2131099819 to 2131099830. The four umeng_xp_action
         * fields, 2131099815 to 2131099818, and umeng_xp_title_info, 2131099831, are declared near
         * the end of the class.
         */
        public static final int umeng_xp_back = 2131099819;

        public static final int umeng_xp_back_to_top = 2131099820;

        public static final int umeng_xp_dowloadOrNot = 2131099821;

        public static final int umeng_xp_dowload_dialog_cinfo = 2131099822;

        public static final int umeng_xp_dowload_dialog_dinfo = 2131099823;

        public static final int umeng_xp_failed_loading = 2131099824;

        public static final int umeng_xp_info_banner_deprecated = 2131099825;

        public static final int umeng_xp_more = 2131099826;

        public static final int umeng_xp_network_break_alert = 2131099827;

        public static final int umeng_xp_no_browser_tips = 2131099828;

        public static final int umeng_xp_size = 2131099829;

        public static final int umeng_xp_tip_download_pre = 2131099830;

        /**
         * action_settings and app_name, 2131099765 and 2131099767, bracket
         * alternate_proxy_host_file_name at 2131099766, which is declared near the top of the
         * class.
         */
        public static final int action_settings = 2131099765;

        public static final int app_name = 2131099767;

        public static final int umeng_fb_contact_key_phone = 2131099732;
        public static final int umeng_fb_contact_key_qq = 2131099733;
        /**
         * This is a second umeng_fb range, 2131099808 to 2131099814, separate from the run
         * starting at 2131099725. It follows tb_munion_tip_download_prefix and umeng_common_icon
         * at 2131099806 and 2131099807 and precedes the umeng_xp actions.
         */
        public static final int umeng_fb_contact_title = 2131099808;
        public static final int umeng_fb_contact_update_at = 2131099809;
        public static final int umeng_fb_powered_by = 2131099810;
        public static final int umeng_fb_questions_anwser = 2131099811;
        public static final int umeng_fb_questions_question = 2131099812;
        public static final int umeng_fb_reply_content_hint = 2131099813;
        public static final int umeng_fb_reply_date_default = 2131099814;
        public static final int umeng_xp_action_browse = 2131099815;
        public static final int umeng_xp_action_callphone = 2131099816;
        public static final int umeng_xp_action_download = 2131099817;
        public static final int umeng_xp_action_open = 2131099818;
        public static final int umeng_xp_title_info = 2131099831;

        public static final int tb_munion_tip_download_prefix = 2131099806;

        /**
         * umeng_common_icon is grouped by value with tb_munion_tip_download_prefix rather than
         * with the other umeng_common entries at 2131099705 and up.
         */
        public static final int umeng_common_icon = 2131099807;

        /**
         * 新版本apk下载通知标题。
         */
        public static final int version_update_download_notification_title;
        /**
         * 升级内容
         */
        public static final int version_update_content;
        /**
         * 下次再说
         */
        public static final int version_update_update_later;
        /**
         * 立即更新
         */
        public static final int version_update_update_now;
        /**
         * 当前已是最新版本
         */
        public static final int version_update_no_new_version_apk;
        /**
         * 确定
         */
        public static final int version_update_ok;
        /**
         * 退出应用
         */
        public static final int version_update_exit_app;
        /**
         * 创建下载任务失败
         */
        public static final int version_update_fail_to_create_download = 2131099838;
        /**
         * 安装提示
         */
        public static final int version_update_install_prompt;
        /**
         * 检查升级
         */
        public static final int version_update_checkUpdate = 2131099833;

    static {
        // Assigning these twelve blank finals here rather than at their declarations keeps them
        // out of the compile-time constants. Other classes read them at run time, which also
        // triggers initialization of this class, and they cannot be used as switch case labels or
        // annotation values. Each must be assigned exactly once, or compilation fails.
        // error_no_network, 2131099796, is the only one outside the version_update range.
        error_no_network = 2131099796;
        // The version_update values run from 2131099832 to 2131099844. Within that span,
        // 2131099833 and 2131099838 belong to version_update_checkUpdate and
        // version_update_fail_to_create_download, which are set at their declarations.
        version_update_apk_downloaded = 2131099832;
        // Its description reads the same as that of version_update_checkUpdate, but the values
        // differ, 2131099834 against 2131099833, so callers must choose by field name.
        version_update_check_for_updates = 2131099834;
        version_update_content = 2131099835;
        version_update_download_notification_title = 2131099836;
        version_update_exit_app = 2131099837;
        version_update_install_now = 2131099839;
        version_update_install_prompt = 2131099840;
        version_update_no_new_version_apk = 2131099841;
        version_update_ok = 2131099842;
        version_update_update_later = 2131099843;
        version_update_update_now = 2131099844;
    }
}
