/*
 * Holds a fixed table of named int constants that other code reads as identifiers; the class has
 * no methods and no instance state. Most constants carry their value in the declaration and so are
 * compile-time constants, which the Java compiler copies into every class that reads them. Fifteen
 * are blank finals declared without a value and assigned in the static initializer, so they are
 * not constant expressions: a reader gets their value through a field access at run time, which
 * first runs this class's initializer, and they cannot serve as switch case labels. Within each
 * run of names the values rise by one in declaration order.
 */
package app.resources;

/**
 * Final, with only static members, so it is used by naming its fields; since no constructor is
 * declared, the compiler still supplies a public no-argument one.
 */
public final class DimenIds{public static final int abc_action_bar_content_inset_material = 2131165185,abc_action_bar_content_inset_with_nav = 2131165186,
abc_action_bar_default_height_material = 2131165187,
abc_action_bar_default_padding_end_material = 2131165188,
abc_action_bar_default_padding_start_material = 2131165189,
abc_action_bar_elevation_material = 2131165190,
abc_action_bar_icon_vertical_padding_material = 2131165191,
abc_action_bar_overflow_padding_end_material = 2131165192,
abc_action_bar_overflow_padding_start_material = 2131165193,
 abc_action_bar_stacked_max_height;public static final int abc_action_bar_stacked_tab_max_width,
abc_action_bar_subtitle_bottom_margin_material = 2131165196,
abc_action_bar_subtitle_top_margin_material = 2131165197,
abc_action_button_min_height_material = 2131165198,
abc_action_button_min_width_material = 2131165199,
abc_action_button_min_width_overflow_material = 2131165200,
abc_alert_dialog_button_bar_height = 2131165201,
abc_alert_dialog_button_dimen = 2131165202,
abc_button_inset_horizontal_material = 2131165203,
abc_button_inset_vertical_material = 2131165204,
abc_button_padding_horizontal_material = 2131165205,
abc_button_padding_vertical_material = 2131165206,
 abc_cascading_menus_min_smallest_width,
 abc_config_prefDialogWidth,
abc_control_corner_material = 2131165209,
abc_control_inset_material = 2131165210,
abc_control_padding_material = 2131165211,
abc_dialog_corner_radius_material = 2131165212,
abc_dialog_fixed_height_major = 2131165213,
abc_dialog_fixed_height_minor = 2131165214,
abc_dialog_fixed_width_major = 2131165215,
abc_dialog_fixed_width_minor = 2131165216,
abc_dialog_list_padding_bottom_no_buttons = 2131165217,
abc_dialog_list_padding_top_no_title = 2131165218,
abc_dialog_min_width_major = 2131165219,
abc_dialog_min_width_minor = 2131165220,
abc_dialog_padding_material = 2131165221,
abc_dialog_padding_top_material = 2131165222,
abc_dialog_title_divider_material = 2131165223,
abc_disabled_alpha_material_dark = 2131165224,
abc_disabled_alpha_material_light = 2131165225,
 abc_dropdownitem_icon_width,
 abc_dropdownitem_text_padding_left;public static final int abc_dropdownitem_text_padding_right = 2131165228,
abc_edit_text_inset_bottom_material = 2131165229,
abc_edit_text_inset_horizontal_material = 2131165230,
abc_edit_text_inset_top_material = 2131165231,
abc_floating_window_z = 2131165232,
abc_list_item_height_large_material = 2131165233,
abc_list_item_height_material = 2131165234,
abc_list_item_height_small_material = 2131165235,
abc_list_item_padding_horizontal_material = 2131165236,
abc_panel_menu_list_width = 2131165237,
abc_progress_bar_height_material = 2131165238,
 abc_search_view_preferred_height;public static final int abc_search_view_preferred_width,
abc_seekbar_track_background_height_material = 2131165241,
abc_seekbar_track_progress_height_material = 2131165242,
abc_select_dialog_padding_start_material = 2131165243,
 abc_star_big;public static final int abc_star_medium;public static final int abc_star_small;public static final int abc_switch_padding = 2131165247,
abc_text_size_body_1_material = 2131165248,
abc_text_size_body_2_material = 2131165249,
abc_text_size_button_material = 2131165250,
abc_text_size_caption_material = 2131165251,
abc_text_size_display_1_material = 2131165252,
abc_text_size_display_2_material = 2131165253,
abc_text_size_display_3_material = 2131165254,
abc_text_size_display_4_material = 2131165255,
abc_text_size_headline_material = 2131165256,
abc_text_size_large_material = 2131165257,
abc_text_size_medium_material = 2131165258,
abc_text_size_menu_header_material = 2131165259,
abc_text_size_menu_material = 2131165260,
abc_text_size_small_material = 2131165261,
abc_text_size_subhead_material = 2131165262,
abc_text_size_subtitle_material_toolbar = 2131165263,
abc_text_size_title_material = 2131165264,
abc_text_size_title_material_toolbar = 2131165265;public static final int compat_button_inset_horizontal_material = 2131165293,
compat_button_inset_vertical_material = 2131165294,
compat_button_padding_horizontal_material = 2131165295,
compat_button_padding_vertical_material = 2131165296,
compat_control_corner_material = 2131165297,
compat_notification_large_icon_max_height = 2131165298,
compat_notification_large_icon_max_width = 2131165299,
disabled_alpha_material_dark = 2131165353,
disabled_alpha_material_light = 2131165354,
highlight_alpha_material_colored = 2131165361,
highlight_alpha_material_dark = 2131165362,
highlight_alpha_material_light = 2131165363,
hint_alpha_material_dark = 2131165364,
hint_alpha_material_light = 2131165365,
hint_pressed_alpha_material_dark = 2131165366,
hint_pressed_alpha_material_light = 2131165367,
notification_action_icon_size = 2131165552,
notification_action_text_size = 2131165553,
notification_big_circle_margin = 2131165554,
notification_content_margin_start = 2131165555,
notification_large_icon_height = 2131165556,
notification_large_icon_width = 2131165557,
notification_main_column_padding_top = 2131165558,
notification_media_narrow_margin = 2131165559,
notification_right_icon_size = 2131165560,
notification_right_side_padding_top = 2131165561,
notification_small_icon_background_padding = 2131165562,
notification_small_icon_size_as_large = 2131165563,
notification_subtext_size = 2131165564,
notification_top_pad = 2131165565,
notification_top_pad_large_text = 2131165566,
 tooltip_corner_radius = 2131165574;public static final int tooltip_horizontal_padding = 2131165575,
tooltip_margin = 2131165576,
 tooltip_precise_anchor_extra_offset,
tooltip_precise_anchor_threshold,
tooltip_vertical_padding = 2131165579,
 tooltip_y_offset_non_touch,
tooltip_y_offset_touch;static{abc_action_bar_stacked_max_height = 2131165194;
// Each blank final must be assigned exactly once in this block or compilation fails; the values
// keep the numbering unbroken, e.g. abc_action_bar_stacked_tab_max_width gets 2131165195, after
// abc_action_bar_overflow_padding_start_material at 2131165193 and
// abc_action_bar_stacked_max_height at 2131165194, and before
// abc_action_bar_subtitle_bottom_margin_material at 2131165196.
abc_action_bar_stacked_tab_max_width = 2131165195;
// These two take 2131165207 and 2131165208, directly after abc_button_padding_vertical_material at
// 2131165206 and before abc_control_corner_material at 2131165209.
abc_cascading_menus_min_smallest_width = 2131165207;
abc_config_prefDialogWidth = 2131165208;
abc_dropdownitem_icon_width = 2131165226;
abc_dropdownitem_text_padding_left = 2131165227;
// The search view pair takes 2131165239 and 2131165240, filling the gap between
// abc_progress_bar_height_material at 2131165238 and abc_seekbar_track_background_height_material
// at 2131165241.
abc_search_view_preferred_height = 2131165239;
abc_search_view_preferred_width = 2131165240;
// The three star entries take 2131165244 to 2131165246, filling the gap between
// abc_select_dialog_padding_start_material at 2131165243 and abc_switch_padding at 2131165247.
abc_star_big = 2131165244;
abc_star_medium = 2131165245;
abc_star_small = 2131165246;
// The tooltip entries set here interleave with the inline ones: the precise-anchor pair at
// 2131165577 and 2131165578 follows tooltip_margin at 2131165576, and the two y offsets at
// 2131165580 and 2131165581 follow tooltip_vertical_padding at 2131165579. Because readers fetch
// these at run time, a changed value here reaches them once this class is recompiled, while the
// inline constants stay copied in each reader until that reader is recompiled too.
tooltip_precise_anchor_extra_offset = 2131165577;
tooltip_precise_anchor_threshold = 2131165578;
tooltip_y_offset_non_touch = 2131165580;
tooltip_y_offset_touch = 2131165581;}}
