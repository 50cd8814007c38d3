package io.daltavan.android.plugins.barcode;

import io.daltavan.android.R;

/**
 * The capture screen's view ids.
 */
public final class ViewIds {
    public static final int gn_zxing_barcode_scanner = R.id.gn_zxing_barcode_scanner;
    public static final int gn_zxing_barcode_surface = R.id.gn_zxing_barcode_surface;
    public static final int gn_zxing_viewfinder_view = R.id.gn_zxing_viewfinder_view;
    public static final int gn_zxing_status_view = R.id.gn_zxing_status_view;
    public static final int gn_zxing_back = R.id.gn_zxing_back;
}
