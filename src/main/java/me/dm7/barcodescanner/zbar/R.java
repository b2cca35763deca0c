package me.dm7.barcodescanner.zbar;

public final class R {
    private R() {}

    public static final class color {
        public static final int viewfinder_border = 0x7f0500b5;
        public static final int viewfinder_laser = 0x7f0500b6;
        public static final int viewfinder_mask = 0x7f0500b7;

        private color() {}
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f090010;
        public static final int viewfinder_border_width = 0x7f090011;

        private integer() {}
    }

    public static final class id {
        public static final int camera_preview = 0x7f08006c;
        public static final int view_finder_view = 0x7f0801f8;

        private id() {}
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7f0b006a;

        private layout() {}
    }
}
