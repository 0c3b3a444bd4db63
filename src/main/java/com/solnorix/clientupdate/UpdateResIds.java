/*
 * Fixed integer view ids kept as plain constants rather than as references to a generated R class.
 * DialogActivity looks up the update dialog's title, content and both buttons through the first
 * four. Java inlines static final int constants into the code that uses them, so callers must be
 * recompiled when a value changes.
 */
package com.solnorix.clientupdate;

/**
 * 所有的id
 */
public final class UpdateResIds {
    /**
     * These four must equal the ids in the layout that createUpdateDialog inflates; otherwise
     * findViewById returns null and setting the text or listener fails.
     */
    public static final int dialog_btn_left     = 2131558406;
    public static final int dialog_tv_title     = 2131558411;
    public static final int dialog_btn_right    = 2131558408;
    public static final int dialog_tv_content   = 2131558410;

    /**
     * Same value as ResIds.toast_text.
     */
    public static final int toast_text = 2131558502;

    /**
     * Each of these eleven constants, from down to fab_expand_menu_button, equals the constant of
     * the same name in ResIds.
     */
    public static final int down        = 2131558438;
    public static final int normal = 2131558420;
    public static final int BOTTOM      = 2131558439;
    public static final int CENTER      = 2131558440;
    public static final int TOP         = 2131558441;
    public static final int mini        = 2131558435;
    public static final int left        = 2131558436;
    public static final int right       = 2131558437;
    public static final int up          = 2131558418;
    public static final int fab_label   = 2131558413;
    public static final int fab_expand_menu_button  = 2131558412;

    /**
     * These three also match the constants of the same names in ResIds.
     */
    public static final int right_view  = 2131558505;
    public static final int left_view   = 2131558504;
    public static final int middle_view = 2131558503;

    public static final int ad_image = 2131558519;
    public static final int dialog_btn          = 2131558405;
    public static final int dialog_btn_middle   = 2131558407;
    public static final int dialog_anchor       = 2131558404;
    public static final int dialog_container    = 2131558409;
    public static final int dialog_et_content   = 2131558601;
    public static final int umeng_update_content = 2131558596;
    public static final int umeng_update_frame      = 2131558593;
    public static final int umeng_update_wifi_indicator     = 2131558594;
    public static final int umeng_update_id_close    = 2131558595;
    public static final int umeng_update_id_check    = 2131558597;
    public static final int umeng_update_id_ok      = 2131558598;
    public static final int umeng_update_id_cancel      = 2131558599;
    public static final int umeng_update_id_ignore      = 2131558600;

    public static final int fb_reply_item_view_line = 2131558572;
    public static final int fb_reply_item_view_tag = 2131558571;

    public static final int umeng_fb_reply_item_view_tag    = 2131558564;
    public static final int umeng_fb_reply_item_view_line   = 2131558565;

    public static final int umeng_fb_age_spinner = 2131558589;
    public static final int umeng_fb_gender_spinner = 2131558590;
    public static final int umeng_fb_submit = 2131558591;
    public static final int umeng_fb_welcome_info = 2131558592;
    public static final int umeng_fb_contact_spinner      = 2131558566;
    public static final int umeng_fb_send_btn             = 2131558567;
    public static final int umeng_fb_send_content   = 2131558568;

    public static final int umeng_common_icon_view = 2131558520;
    public static final int umeng_common_notification = 2131558524;
    public static final int umeng_common_notification_controller = 2131558521;
    public static final int umeng_common_progress_bar = 2131558527;
    public static final int umeng_common_progress_text = 2131558526;
    public static final int umeng_common_rich_notification_cancel = 2131558523;
    public static final int umeng_common_rich_notification_continue = 2131558522;
    public static final int umeng_common_title = 2131558525;

    public static final int umeng_fb_action_collapse = 2131558547;
    public static final int umeng_fb_atomLinearLayout = 2131558536;
    public static final int umeng_fb_atom_left_margin = 2131558537;
    public static final int umeng_fb_atom_right_margin = 2131558541;
    public static final int umeng_fb_atomtxt = 2131558539;
    public static final int umeng_fb_audio_dialog_count_down_tag_tv = 2131558545;
    public static final int umeng_fb_audio_dialog_count_down_tv = 2131558543;
    public static final int umeng_fb_audio_dialog_count_tv = 2131558544;
    public static final int umeng_fb_audio_dialog_layout = 2131558542;
    public static final int umeng_fb_back = 2131558529;
    public static final int umeng_fb_bottom_sub = 2131558550;
    public static final int umeng_fb_btnSendFb = 2131558552;
    public static final int umeng_fb_bubble = 2131558538;
    public static final int umeng_fb_contact_header = 2131558528;
    public static final int umeng_fb_contact_info = 2131558531;
    public static final int umeng_fb_contact_title = 2131558546;
    public static final int umeng_fb_contact_update_at = 2131558532;
    public static final int umeng_fb_container = 2131558533;
    public static final int umeng_fb_content = 2131558588;
    public static final int umeng_fb_conversation_title = 2131558549;
    public static final int umeng_fb_conversation_umeng_logo = 2131558575;
    public static final int umeng_fb_dev_reply = 2131558556;
    public static final int umeng_fb_editTxtFb = 2131558551;
    public static final int umeng_fb_feedbackpreview = 2131558555;
    public static final int umeng_fb_goback_btn = 2131558586;
    public static final int umeng_fb_help_pager = 2131558535;
    public static final int umeng_fb_help_tabs = 2131558534;
    public static final int umeng_fb_image_detail_imageview = 2131558562;
    public static final int umeng_fb_imgBtn_submitFb = 2131558553;
    public static final int umeng_fb_input_layout = 2131558563;
    public static final int umeng_fb_keyboard_tag_btn = 2131558573;
    public static final int umeng_fb_list_reply_header = 2131558576;
    public static final int umeng_fb_new_reply_notifier = 2131558554;
    public static final int umeng_fb_plus_btn = 2131558570;
    public static final int umeng_fb_question = 2131558561;
    public static final int umeng_fb_record_btn = 2131558574;
    public static final int umeng_fb_record_tag_btn = 2131558569;
    public static final int umeng_fb_reply_audio_duration = 2131558582;
    public static final int umeng_fb_reply_audio_layout = 2131558580;
    public static final int umeng_fb_reply_audio_play_anim = 2131558581;
    public static final int umeng_fb_reply_content = 2131558578;
    public static final int umeng_fb_reply_content_layout = 2131558579;
    public static final int umeng_fb_reply_date = 2131558577;
    public static final int umeng_fb_reply_image = 2131558584;
    public static final int umeng_fb_reply_list = 2131558560;
    public static final int umeng_fb_resend = 2131558583;
    public static final int umeng_fb_rootId = 2131558585;
    public static final int umeng_fb_save = 2131558530;
    public static final int umeng_fb_see_list_btn = 2131558587;
    public static final int umeng_fb_send_layout = 2131558558;
    public static final int umeng_fb_spinnerTarget = 2131558548;
    public static final int umeng_fb_stateOrTime = 2131558540;
    public static final int umeng_fb_state_or_date = 2131558557;
    public static final int umeng_fb_swipe_container = 2131558559;
}
