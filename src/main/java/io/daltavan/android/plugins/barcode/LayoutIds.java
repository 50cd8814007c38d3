package io.daltavan.android.plugins.barcode;

import io.daltavan.android.R;

/**
 * The capture screen's layouts, as the build numbers them.
 */
public final class LayoutIds {
    public static final int gn_zxing_capture = R.layout.gn_zxing_capture;
    public static final int gn_zxing_barcode_scanner = R.layout.gn_zxing_barcode_scanner;
}
