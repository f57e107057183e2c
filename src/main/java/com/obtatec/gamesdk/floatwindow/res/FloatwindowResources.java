/*
 * Gives the float window's resource ids short names, grouped in nested classes named like R's own
 * (color, dimen, drawable, id, layout, string), so a reference reads
 * FloatwindowResources.dimen.float_view_size much as R.dimen.x would. Each entry holds the R field
 * of the same type whose name is gamesdk_ followed by the entry's name. Renaming or removing a
 * gamesdk_ resource breaks the build here, because the R field it points to no longer exists. The
 * ticket overlay's count text and size are in the FloatwindowResources class in the common
 * package, so code that imports both must qualify one of them by package.
 */
package com.obtatec.gamesdk.floatwindow.res;

import com.obtatec.sdk.R;

/**
 * The float window's and user center's resources (gamesdk_* in res) under the names the code uses.
 */
public final class FloatwindowResources {
    /**
     * Ticket grabbing has three states, normal, disabled and failed, and each state has both a
     * color here and a drawable under drawable, matched by the same name suffix.
     */
    public static final class color {
        public static final int popup_label_color = R.color.gamesdk_popup_label_color;
        public static final int ticket_grab_disabled = R.color.gamesdk_ticket_grab_disabled;
        public static final int ticket_grab_failed = R.color.gamesdk_ticket_grab_failed;
        public static final int ticket_grab_normal = R.color.gamesdk_ticket_grab_normal;
    }

    /**
     * These entries are resource ids, not pixel values; a size is read through a call such as
     * CommonUtils.getDimension, as FloatingWindowInfo does for the icon.
     */
    public static final class dimen {
        /**
         * FloatingWindowInfo uses this as the icon size for docking, fading and side detection. If
         * it yields 120 px on a 1080 px wide screen, docking right sets x to 1080 - 120 = 960.
         * Fading sets x to -60 on the left or 1080 - 60 = 1020 on the right. A drag to x = 400
         * counts as the left side because 400 + 60 = 460 is less than 540. Changing this dimension
         * shifts all three results.
         */
        public static final int float_view_size = R.dimen.gamesdk_float_view_size;
        /**
         * The badge's size and its top and right margins share the popup_badge prefix with
         * drawable.popup_badge.
         */
        public static final int popup_badge_margin_right = R.dimen.gamesdk_popup_badge_margin_right;
        public static final int popup_badge_margin_top = R.dimen.gamesdk_popup_badge_margin_top;
        public static final int popup_badge_size = R.dimen.gamesdk_popup_badge_size;
        public static final int popup_first_item_margin = R.dimen.gamesdk_popup_first_item_margin;
        public static final int popup_icon_height = R.dimen.gamesdk_popup_icon_height;
        public static final int popup_icon_margin_top = R.dimen.gamesdk_popup_icon_margin_top;
        public static final int popup_icon_width = R.dimen.gamesdk_popup_icon_width;
        public static final int popup_item_height = R.dimen.gamesdk_popup_item_height;
        public static final int popup_item_margin = R.dimen.gamesdk_popup_item_margin;
        public static final int popup_item_width = R.dimen.gamesdk_popup_item_width;
        public static final int popup_label_text_size = R.dimen.gamesdk_popup_label_text_size;
        /**
         * The left and right margins are named for the two docking sides that FloatingWindowInfo
         * tracks with leftSide, like the backgrounds popup_bg_left and popup_bg_right.
         */
        public static final int popup_left_side_margin = R.dimen.gamesdk_popup_left_side_margin;
        public static final int popup_right_side_margin = R.dimen.gamesdk_popup_right_side_margin;
        public static final int tab_min_width = R.dimen.gamesdk_tab_min_width;
        public static final int tab_reserved_width = R.dimen.gamesdk_tab_reserved_width;
    }

    /**
     * Drawables come in sets by suffix. The icon has left, normal and right images in a plain and
     * a highlight_ version, plus one pressed image. Each popup icon has a _pressed twin.
     */
    public static final class drawable {
        public static final int billboard_default_icon = R.drawable.gamesdk_billboard_default_icon;
        /**
         * The three float_view_highlight_ images match float_view_left, float_view_normal and
         * float_view_right one for one; float_view_pressed has no highlight twin.
         */
        public static final int float_view_highlight_left = R.drawable.gamesdk_float_view_highlight_left;
        public static final int float_view_highlight_normal = R.drawable.gamesdk_float_view_highlight_normal;
        public static final int float_view_highlight_right = R.drawable.gamesdk_float_view_highlight_right;
        public static final int float_view_left = R.drawable.gamesdk_float_view_left;
        public static final int float_view_normal = R.drawable.gamesdk_float_view_normal;
        public static final int float_view_pressed = R.drawable.gamesdk_float_view_pressed;
        public static final int float_view_right = R.drawable.gamesdk_float_view_right;
        public static final int popup_badge = R.drawable.gamesdk_popup_badge;
        public static final int popup_bg_left = R.drawable.gamesdk_popup_bg_left;
        public static final int popup_bg_right = R.drawable.gamesdk_popup_bg_right;
        /**
         * Hide, mine and welfare each have an icon, a pressed icon and a string under
         * string.popup_label_ with the same suffix.
         */
        public static final int popup_icon_hide = R.drawable.gamesdk_popup_icon_hide;
        public static final int popup_icon_hide_pressed = R.drawable.gamesdk_popup_icon_hide_pressed;
        public static final int popup_icon_mine = R.drawable.gamesdk_popup_icon_mine;
        public static final int popup_icon_mine_pressed = R.drawable.gamesdk_popup_icon_mine_pressed;
        public static final int popup_icon_welfare = R.drawable.gamesdk_popup_icon_welfare;
        public static final int popup_icon_welfare_pressed = R.drawable.gamesdk_popup_icon_welfare_pressed;
        /**
         * These are the drawable counterparts of the three ticket_grab_ colors, one per grab
         * state.
         */
        public static final int ticket_grab_disabled = R.drawable.gamesdk_ticket_grab_disabled;
        public static final int ticket_grab_failed = R.drawable.gamesdk_ticket_grab_failed;
        public static final int ticket_grab_normal = R.drawable.gamesdk_ticket_grab_normal;
    }

    /**
     * These are view ids inside the SDK's layouts. An id resolves to a view only within a layout
     * that declares it, so findViewById with one of these on any other layout returns null.
     */
    public static final class id {
        public static final int all_ticket_list = R.id.gamesdk_all_ticket_list;
        public static final int billboard_banner = R.id.gamesdk_billboard_banner;
        public static final int billboard_belong_text = R.id.gamesdk_billboard_belong_text;
        public static final int billboard_count_down = R.id.gamesdk_billboard_count_down;
        public static final int billboard_count_down_title = R.id.gamesdk_billboard_count_down_title;
        public static final int billboard_event_desc_icon = R.id.gamesdk_billboard_event_desc_icon;
        public static final int billboard_event_head = R.id.gamesdk_billboard_event_head;
        public static final int billboard_list_container = R.id.gamesdk_billboard_list_container;
        public static final int billboard_prize_head = R.id.gamesdk_billboard_prize_head;
        /**
         * The prize list has three fixed slots, numbered 1 to 3, and each slot has an item, icon,
         * name and range id; a fourth prize would need four more ids.
         */
        public static final int billboard_prize_icon_1 = R.id.gamesdk_billboard_prize_icon_1;
        public static final int billboard_prize_icon_2 = R.id.gamesdk_billboard_prize_icon_2;
        public static final int billboard_prize_icon_3 = R.id.gamesdk_billboard_prize_icon_3;
        public static final int billboard_prize_item_1 = R.id.gamesdk_billboard_prize_item_1;
        public static final int billboard_prize_item_2 = R.id.gamesdk_billboard_prize_item_2;
        public static final int billboard_prize_item_3 = R.id.gamesdk_billboard_prize_item_3;
        public static final int billboard_prize_list = R.id.gamesdk_billboard_prize_list;
        public static final int billboard_prize_name_1 = R.id.gamesdk_billboard_prize_name_1;
        public static final int billboard_prize_name_2 = R.id.gamesdk_billboard_prize_name_2;
        public static final int billboard_prize_name_3 = R.id.gamesdk_billboard_prize_name_3;
        public static final int billboard_prize_range_1 = R.id.gamesdk_billboard_prize_range_1;
        public static final int billboard_prize_range_2 = R.id.gamesdk_billboard_prize_range_2;
        public static final int billboard_prize_range_3 = R.id.gamesdk_billboard_prize_range_3;
        public static final int billboard_ranking_head = R.id.gamesdk_billboard_ranking_head;
        public static final int billboard_scroll_view = R.id.gamesdk_billboard_scroll_view;
        public static final int billboard_user_ranking = R.id.gamesdk_billboard_user_ranking;
        public static final int billboard_web_view = R.id.gamesdk_billboard_web_view;
        /**
         * The dialog ids for close, content and title sit beside the dialog_theme_base layout, and
         * the quit game dialog has its own cancel and confirm ids.
         */
        public static final int dialog_close = R.id.gamesdk_dialog_close;
        public static final int dialog_content = R.id.gamesdk_dialog_content;
        public static final int dialog_title = R.id.gamesdk_dialog_title;
        public static final int gn_cordova_container = R.id.gamesdk_gn_cordova_container;
        public static final int gradient_title_header = R.id.gamesdk_gradient_title_header;
        public static final int gradient_title_text = R.id.gamesdk_gradient_title_text;
        /**
         * Header ids cover a left icon, a right icon and the text between them.
         */
        public static final int head_left_icon = R.id.gamesdk_head_left_icon;
        public static final int head_right_icon = R.id.gamesdk_head_right_icon;
        public static final int head_text = R.id.gamesdk_head_text;
        public static final int loading_view = R.id.gamesdk_loading_view;
        /**
         * The user center's mine page has one id for each entry: avatar, name, balance, VIP,
         * coupon, message, feedback, customer service, change of binding and the recharge button.
         */
        public static final int mine_avatar = R.id.gamesdk_mine_avatar;
        public static final int mine_balance = R.id.gamesdk_mine_balance;
        public static final int mine_change_bind = R.id.gamesdk_mine_change_bind;
        public static final int mine_coupon = R.id.gamesdk_mine_coupon;
        public static final int mine_customer_service = R.id.gamesdk_mine_customer_service;
        public static final int mine_feedback = R.id.gamesdk_mine_feedback;
        public static final int mine_message = R.id.gamesdk_mine_message;
        public static final int mine_name = R.id.gamesdk_mine_name;
        public static final int mine_recharge_button = R.id.gamesdk_mine_recharge_button;
        public static final int mine_vip = R.id.gamesdk_mine_vip;
        /**
         * One popup item is built from three ids, badge, icon and label, which share the popup_
         * prefix with the dimensions above.
         */
        public static final int popup_item_badge = R.id.gamesdk_popup_item_badge;
        public static final int popup_item_icon = R.id.gamesdk_popup_item_icon;
        public static final int popup_item_label = R.id.gamesdk_popup_item_label;
        public static final int pull_to_refresh_web_view = R.id.gamesdk_pull_to_refresh_web_view;
        public static final int quit_game_cancel = R.id.gamesdk_quit_game_cancel;
        public static final int quit_game_confirm = R.id.gamesdk_quit_game_confirm;
        public static final int retry_view = R.id.gamesdk_retry_view;
        public static final int tab_host = R.id.gamesdk_tab_host;
        public static final int tab_indicator_container = R.id.gamesdk_tab_indicator_container;
        public static final int tab_scroll_view = R.id.gamesdk_tab_scroll_view;
        public static final int tab_title = R.id.gamesdk_tab_title;
        /**
         * A ticket item has four corner texts, left and right by top and bottom, and each has a
         * _daily twin, making eight corner ids. It also has ids for its date, number, price, grab
         * control and progress bar.
         */
        public static final int ticket_item_date = R.id.gamesdk_ticket_item_date;
        public static final int ticket_item_grab = R.id.gamesdk_ticket_item_grab;
        public static final int ticket_item_left_bottom = R.id.gamesdk_ticket_item_left_bottom;
        public static final int ticket_item_left_bottom_daily = R.id.gamesdk_ticket_item_left_bottom_daily;
        public static final int ticket_item_left_top = R.id.gamesdk_ticket_item_left_top;
        public static final int ticket_item_left_top_daily = R.id.gamesdk_ticket_item_left_top_daily;
        public static final int ticket_item_no = R.id.gamesdk_ticket_item_no;
        public static final int ticket_item_price = R.id.gamesdk_ticket_item_price;
        public static final int ticket_item_progress_bar = R.id.gamesdk_ticket_item_progress_bar;
        public static final int ticket_item_right_bottom = R.id.gamesdk_ticket_item_right_bottom;
        public static final int ticket_item_right_bottom_daily = R.id.gamesdk_ticket_item_right_bottom_daily;
        public static final int ticket_item_right_top = R.id.gamesdk_ticket_item_right_top;
        public static final int ticket_item_right_top_daily = R.id.gamesdk_ticket_item_right_top_daily;
        public static final int view_pager = R.id.gamesdk_view_pager;
    }

    /**
     * Nine layouts, each inflated whole; the id entries above are looked up inside the views an
     * inflation returns, and every inflation creates new views.
     */
    public static final class layout {
        public static final int dialog_theme_base = R.layout.gamesdk_dialog_theme_base;
        public static final int fragment_mine = R.layout.gamesdk_fragment_mine;
        public static final int gradient_title_view = R.layout.gamesdk_gradient_title_view;
        public static final int quit_game_dialog = R.layout.gamesdk_quit_game_dialog;
        public static final int tab_indicator = R.layout.gamesdk_tab_indicator;
        public static final int tab_pager = R.layout.gamesdk_tab_pager;
        public static final int ticket_item = R.layout.gamesdk_ticket_item;
        public static final int ticket_list = R.layout.gamesdk_ticket_list;
        public static final int web_page = R.layout.gamesdk_web_page;
    }

    /**
     * String entries are ids, so text comes from getString or setText with the id. An entry used
     * as a format gets its arguments through getString(id, args), which formats them with the
     * current locale.
     */
    public static final class string {
        public static final int billboard_countdown = R.string.gamesdk_billboard_countdown;
        public static final int billboard_ended = R.string.gamesdk_billboard_ended;
        public static final int billboard_event_detail_head = R.string.gamesdk_billboard_event_detail_head;
        public static final int billboard_prize_head = R.string.gamesdk_billboard_prize_head;
        public static final int billboard_ranking_head = R.string.gamesdk_billboard_ranking_head;
        public static final int cost_billboard_title = R.string.gamesdk_cost_billboard_title;
        public static final int float_view_hide_tip = R.string.gamesdk_float_view_hide_tip;
        public static final int mine_balance_format = R.string.gamesdk_mine_balance_format;
        public static final int mine_name_format = R.string.gamesdk_mine_name_format;
        public static final int mine_title = R.string.gamesdk_mine_title;
        public static final int mine_vip_format = R.string.gamesdk_mine_vip_format;
        public static final int network_unavailable = R.string.gamesdk_network_unavailable;
        public static final int not_login = R.string.gamesdk_not_login;
        /**
         * The three popup labels match the popup_icon_ drawables hide, mine and welfare by name.
         */
        public static final int popup_label_hide = R.string.gamesdk_popup_label_hide;
        public static final int popup_label_mine = R.string.gamesdk_popup_label_mine;
        public static final int popup_label_welfare = R.string.gamesdk_popup_label_welfare;
        /**
         * There are five ticket grab texts but only three grab colors and drawables, so not every
         * text has a look of its own.
         */
        public static final int ticket_item_activation_code = R.string.gamesdk_ticket_item_activation_code;
        public static final int ticket_item_grab = R.string.gamesdk_ticket_item_grab;
        public static final int ticket_item_grab_failed = R.string.gamesdk_ticket_item_grab_failed;
        public static final int ticket_item_grab_no_chance = R.string.gamesdk_ticket_item_grab_no_chance;
        public static final int ticket_item_grab_success = R.string.gamesdk_ticket_item_grab_success;
        public static final int ticket_item_grabbed = R.string.gamesdk_ticket_item_grabbed;
        public static final int token_invalid = R.string.gamesdk_token_invalid;
    }
}
