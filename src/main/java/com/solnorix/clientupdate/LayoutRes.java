/*
 * Holds integer identifiers for layouts as public static final int fields, with no methods. Most
 * values are fixed where declared. update_dialog is a blank final filled in by the static block at
 * the end, so it is the only field here that is not a compile-time constant.
 */
package com.solnorix.clientupdate;

public final class LayoutRes {
	/**
	 * Apk升级对话框。
	 */
	public static final int update_dialog;

    /**
     * custom_toast and menu_animation_button take 2130968604 and 2130968605. The wlqq dialog
     * variants below continue at 2130968648 to 2130968651.
     */
    public static final int custom_toast = 2130968604;
    public static final int menu_animation_button = 2130968605;

    public static final int wlqq_dialog_base_layout = 2130968648;

    public static final int wlqq_dialog_single_btn = 2130968649;

    public static final int wlqq_dialog_three_btn = 2130968650;

    public static final int wlqq_dialog_two_btn = 2130968651;

    /**
     * Declaration order does not follow value order. tb_munion_aditem is 2130968618, then the
     * umeng entries run without gaps from 2130968620 to 2130968646, and update_dialog takes the
     * next value, 2130968647.
     */
    public static final int tb_munion_aditem = 2130968618;
        public static final int umeng_common_download_notification = 2130968620;
        public static final int umeng_fb_activity_contact = 2130968621;
        public static final int umeng_fb_activity_conversation = 2130968622;
        public static final int umeng_fb_activity_help = 2130968623;
        public static final int umeng_fb_atom = 2130968624;
        public static final int umeng_fb_audio_dialog = 2130968625;
        public static final int umeng_fb_contact = 2130968626;
        public static final int umeng_fb_contact_spinner = 2130968627;
        public static final int umeng_fb_conversation = 2130968628;
        public static final int umeng_fb_conversation_item = 2130968629;
        public static final int umeng_fb_conversations = 2130968630;
        public static final int umeng_fb_conversations_item = 2130968631;
        public static final int umeng_fb_fragment = 2130968632;
        public static final int umeng_fb_fragment_question = 2130968633;
        public static final int umeng_fb_image_dialog = 2130968634;
        public static final int umeng_fb_input_contact = 2130968635;
        public static final int umeng_fb_input_conversation = 2130968636;
        public static final int umeng_fb_input_conversation_audio = 2130968637;
        public static final int umeng_fb_list_header = 2130968638;
        public static final int umeng_fb_list_item = 2130968639;
        public static final int umeng_fb_new_reply_alert_dialog = 2130968640;
        public static final int umeng_fb_reply_item_audio = 2130968641;
        public static final int umeng_fb_reply_item_image = 2130968642;
        public static final int umeng_fb_reply_item_text = 2130968643;
        public static final int umeng_fb_send_feedback = 2130968644;
        public static final int umeng_fb_welcome_item = 2130968645;
    public static final int umeng_update_dialog = 2130968646;

    static {
        // Because the field is assigned here rather than at its declaration, other classes read it
        // at run time instead of inlining the number, and it cannot serve as a switch case label.
        // A final field left unassigned, or assigned twice, fails to compile.
        update_dialog = 2130968647;
    }
}
