package io.daltavan.android.plugins.barcode;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeView;

public class GNBarcodeView extends BarcodeView{

    public GNBarcodeView(Context context) {
        super(context);
    }



    public GNBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GNBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Public so GNDecoratedBarcodeView can pass its own layout attributes to the inherited initializeAttributes()
     * after inflating this view.
     */
    public void applyAttributes(AttributeSet attributeSet) {
        initializeAttributes(attributeSet);
    }

}
