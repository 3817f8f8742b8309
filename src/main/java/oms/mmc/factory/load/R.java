package oms.mmc.factory.load;

public final class R {
    public static final class id {
        public static final int base_list_error_refresh = 2131296419;
        public static final int base_list_error_tip = 2131296420;
    }

    public static final class layout {
        public static final int layout_load_view_empty = 2131492981;
        public static final int layout_load_view_error = 2131492982;
        public static final int layout_load_view_loading = 2131492983;
    }

    public static final class string {
        public static final int load_view_error_refresh_text = 2131820993;
        public static final int load_view_error_tip_text = 2131820994;
        public static final int load_view_loading_tip_text = 2131820995;
        public static final int net_tip_net_load_error = 2131821054;
        public static final int net_tip_net_parse_data_error = 2131821055;
        public static final int net_tip_net_request_error = 2131821056;
    }
}
