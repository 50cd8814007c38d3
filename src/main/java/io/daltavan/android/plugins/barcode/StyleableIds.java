package io.daltavan.android.plugins.barcode;

import io.daltavan.android.R;

/**
 * The library's zxing_view styleable, which names a scanner layout.
 */
public final class StyleableIds {
    public static final int[] zxing_view = R.styleable.zxing_view;
    public static final int zxing_view_zxing_scanner_layout = R.styleable.zxing_view_zxing_scanner_layout;
}
