/*
 * Holds named int constants used as identifiers, laid out like the dimension table: some take
 * their value in the declaration and are inlined by the compiler into reading classes, and
 * forty-five are blank finals filled by the static initializer and read at run time after class
 * initialization. Values rise by one within each run of names, with inline and deferred constants
 * interleaved, so the full sequence only shows when both parts are read together.
 */
package app.resources;

/**
 * Final, with only static fields and no methods; it is used only by naming its constants.
 */
public final class DrawableIds{
/**
 * The first constant is a blank final, assigned 2131230837 in the static initializer, one below
 * abc_action_bar_item_background_material at 2131230838; every name declared here without a value
 * gets it in that block.
 */
public static final int abc_ab_share_pack_mtrl_alpha,
abc_action_bar_item_background_material = 2131230838,
abc_btn_borderless_material,
abc_btn_check_material,
abc_btn_check_material_anim,
abc_btn_check_to_on_mtrl_000 = 2131230842,
abc_btn_check_to_on_mtrl_015 = 2131230843,
abc_btn_colored_material,
abc_btn_default_mtrl_shape,
abc_btn_radio_material,
abc_btn_radio_material_anim,
abc_btn_radio_to_on_mtrl_000 = 2131230848,
abc_btn_radio_to_on_mtrl_015 = 2131230849,
abc_btn_switch_to_on_mtrl_00001 = 2131230850,
abc_btn_switch_to_on_mtrl_00012 = 2131230851,
abc_cab_background_internal_bg,
abc_cab_background_top_material,
abc_cab_background_top_mtrl_alpha,
abc_control_background_material = 2131230855;public static final int abc_dialog_material_background,
abc_edit_text_material,
abc_ic_ab_back_material,
abc_ic_arrow_drop_right_black_24dp = 2131230859,
abc_ic_clear_material = 2131230860,
abc_ic_commit_search_api_mtrl_alpha,
abc_ic_go_search_api_material = 2131230862,
abc_ic_menu_copy_mtrl_am_alpha,
abc_ic_menu_cut_mtrl_alpha,
abc_ic_menu_overflow_material = 2131230865,
abc_ic_menu_paste_mtrl_am_alpha,
abc_ic_menu_selectall_mtrl_alpha,
abc_ic_menu_share_mtrl_alpha,
abc_ic_search_api_material = 2131230869,
abc_ic_voice_search_api_material = 2131230870,
abc_item_background_holo_dark = 2131230871,
abc_item_background_holo_light = 2131230872,
abc_list_divider_material = 2131230873,
abc_list_divider_mtrl_alpha,
abc_list_focused_holo = 2131230875,
abc_list_longpressed_holo = 2131230876,
abc_list_pressed_holo_dark = 2131230877,
abc_list_pressed_holo_light = 2131230878,
abc_list_selector_background_transition_holo_dark = 2131230879,
abc_list_selector_background_transition_holo_light = 2131230880,
abc_list_selector_disabled_holo_dark = 2131230881,
abc_list_selector_disabled_holo_light = 2131230882,
abc_list_selector_holo_dark = 2131230883,
abc_list_selector_holo_light = 2131230884,
abc_menu_hardkey_panel_mtrl_mult,
abc_popup_background_mtrl_mult,
abc_ratingbar_indicator_material,
abc_ratingbar_material,
abc_ratingbar_small_material,
abc_scrubber_control_off_mtrl_alpha = 2131230890,
abc_scrubber_control_to_pressed_mtrl_000 = 2131230891,
abc_scrubber_control_to_pressed_mtrl_005 = 2131230892,
abc_scrubber_primary_mtrl_alpha = 2131230893,
abc_scrubber_track_mtrl_alpha = 2131230894,
abc_seekbar_thumb_material,
abc_seekbar_tick_mark_material,
abc_seekbar_track_material,
abc_spinner_mtrl_am_alpha,
abc_spinner_textfield_background_material,
abc_star_black_48dp,
abc_star_half_black_48dp,
abc_switch_thumb_material,
abc_switch_track_mtrl_alpha,
abc_tab_indicator_material,
abc_tab_indicator_mtrl_alpha = 2131230905,
abc_text_cursor_material,
abc_text_select_handle_left_mtrl,
abc_text_select_handle_middle_mtrl,
abc_text_select_handle_right_mtrl,
abc_textfield_activated_mtrl_alpha,
abc_textfield_default_mtrl_alpha,
abc_textfield_search_activated_mtrl_alpha,
abc_textfield_search_default_mtrl_alpha,
abc_textfield_search_material,
abc_vector_test = 2131230915;public static final int btn_checkbox_checked_mtrl = 2131230924,
btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230925,
btn_checkbox_unchecked_mtrl = 2131230926,
btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230927,
btn_radio_off_mtrl = 2131230929,
btn_radio_off_to_on_mtrl_animation = 2131230930,
btn_radio_on_mtrl = 2131230931,
btn_radio_on_to_off_mtrl_animation = 2131230932,
 notification_action_background = 2131231093,
notification_bg = 2131231094,
notification_bg_low = 2131231095,
notification_bg_low_normal = 2131231096,
notification_bg_low_pressed = 2131231097,
notification_bg_normal = 2131231098,
notification_bg_normal_pressed = 2131231099,
notification_icon_background = 2131231100,
notification_template_icon_bg = 2131231101,
notification_template_icon_low_bg = 2131231102,
notification_tile_bg = 2131231103,
notify_panel_notification_icon_bg = 2131231104,
tooltip_frame_dark = 2131232082,
tooltip_frame_light = 2131232083;static{abc_ab_share_pack_mtrl_alpha = 2131230837;
// Assignments follow declaration order, each value filling a hole in the inline sequence, e.g.
// abc_btn_borderless_material = 2131230839 sits between abc_action_bar_item_background_material at
// 2131230838 and the abc_btn_check pair at 2131230840 and 2131230841, which precede
// abc_btn_check_to_on_mtrl_000 at 2131230842.
abc_btn_borderless_material = 2131230839;
abc_btn_check_material = 2131230840;
abc_btn_check_material_anim = 2131230841;
abc_btn_colored_material = 2131230844;
abc_btn_default_mtrl_shape = 2131230845;
abc_btn_radio_material = 2131230846;
abc_btn_radio_material_anim = 2131230847;
abc_cab_background_internal_bg = 2131230852;
abc_cab_background_top_material = 2131230853;
abc_cab_background_top_mtrl_alpha = 2131230854;
// The second declaration statement opens with three blank finals, 2131230856 to 2131230858,
// continuing from abc_control_background_material at 2131230855 in the first statement, so
// splitting the declarations into statements does not break the numbering.
abc_dialog_material_background = 2131230856;
abc_edit_text_material = 2131230857;
abc_ic_ab_back_material = 2131230858;
abc_ic_commit_search_api_mtrl_alpha = 2131230861;
abc_ic_menu_copy_mtrl_am_alpha = 2131230863;
abc_ic_menu_cut_mtrl_alpha = 2131230864;
abc_ic_menu_paste_mtrl_am_alpha = 2131230866;
abc_ic_menu_selectall_mtrl_alpha = 2131230867;
abc_ic_menu_share_mtrl_alpha = 2131230868;
abc_list_divider_mtrl_alpha = 2131230874;
abc_menu_hardkey_panel_mtrl_mult = 2131230885;
abc_popup_background_mtrl_mult = 2131230886;
abc_ratingbar_indicator_material = 2131230887;
abc_ratingbar_material = 2131230888;
abc_ratingbar_small_material = 2131230889;
// The run from abc_seekbar_thumb_material at 2131230895 to abc_tab_indicator_material at
// 2131230904 is ten consecutive deferred values, lying between abc_scrubber_track_mtrl_alpha at
// 2131230894 and abc_tab_indicator_mtrl_alpha at 2131230905.
abc_seekbar_thumb_material = 2131230895;
abc_seekbar_tick_mark_material = 2131230896;
abc_seekbar_track_material = 2131230897;
abc_spinner_mtrl_am_alpha = 2131230898;
abc_spinner_textfield_background_material = 2131230899;
abc_star_black_48dp = 2131230900;
abc_star_half_black_48dp = 2131230901;
abc_switch_thumb_material = 2131230902;
abc_switch_track_mtrl_alpha = 2131230903;
abc_tab_indicator_material = 2131230904;
abc_text_cursor_material = 2131230906;
abc_text_select_handle_left_mtrl = 2131230907;
abc_text_select_handle_middle_mtrl = 2131230908;
abc_text_select_handle_right_mtrl = 2131230909;
abc_textfield_activated_mtrl_alpha = 2131230910;
abc_textfield_default_mtrl_alpha = 2131230911;
abc_textfield_search_activated_mtrl_alpha = 2131230912;
abc_textfield_search_default_mtrl_alpha = 2131230913;
// abc_textfield_search_material at 2131230914 is the last deferred value, just below the inline
// abc_vector_test at 2131230915; as these fields are not constant expressions, code that compares
// identifiers against them cannot use them as switch case labels.
abc_textfield_search_material = 2131230914;}}
