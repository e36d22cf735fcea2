package com.devspark.sidenavigation;

public final class R {
    public static final class drawable {
        public static final int side_navigation_shadow_left = 2130837648;
        public static final int side_navigation_shadow_right = 2130837649;
    }

    public static final class anim {
        public static final int side_navigation_fade_in = 2130968576;
        public static final int side_navigation_fade_out = 2130968577;
        public static final int side_navigation_in_from_left = 2130968578;
        public static final int side_navigation_in_from_right = 2130968579;
        public static final int side_navigation_out_to_left = 2130968580;
        public static final int side_navigation_out_to_right = 2130968581;
    }

    public static final class layout {
        public static final int side_navigation_item = 2130903065;
        public static final int side_navigation_left = 2130903066;
        public static final int side_navigation_right = 2130903067;
    }

    public static final class color {
        public static final int side_navigation_background = 2131165207;
        public static final int side_navigation_outside_background = 2131165208;
        public static final int side_navigation_list_divider_color = 2131165209;
        public static final int side_navigation_item_text_color = 2131165210;
    }

    public static final class dimen {
        public static final int side_navigation_width = 2131427328;
        public static final int side_navigation_item_padding_topbottom = 2131427329;
        public static final int side_navigation_item_padding_leftright = 2131427330;
        public static final int side_navigation_item_image_width = 2131427332;
        public static final int side_navigation_item_image_height = 2131427331;
        public static final int side_navigation_item_image_padding = 2131427333;
        public static final int side_navigation_item_text_size = 2131427334;
        public static final int side_navigation_item_text_padding_left = 2131427335;
    }

    public static final class id {
        public static final int shadow = 2131230796;
        public static final int side_navigation_outside_view = 2131230793;
        public static final int side_navigation_listview = 2131230795;
        public static final int side_navigation_menu = 2131230794;
        public static final int side_navigation_item_icon = 2131230791;
        public static final int side_navigation_item_text = 2131230792;
    }
}
