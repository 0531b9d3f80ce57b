package jp.co.cyberagent.android.gpuimage;

public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static int gpuimage_show_loading = 2130969158;
        public static int gpuimage_surface_type = 2130969159;
    }

    public static final class id {
        public static int surface_view = 2131363031;
        public static int texture_view = 2131363080;

        private id() {}
    }

    public static final class styleable {
        public static int GPUImageView_gpuimage_show_loading;
        public static int GPUImageView_gpuimage_surface_type = 1;
        public static int[] GPUImageView = {2130969158, 2130969159};
        
        private styleable() {}
    }
}
