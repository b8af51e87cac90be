package com.pritanex;

/**
 * Callbacks arrive from PritanexBarcode's dispatch methods. index holds a PritanexBarcodeSymbology
 * value.
 */
public interface PritanexBarcodeListener
{
    /**
     * This method is called when the scanner is triggered.
     */
    public void barcodeTriggeredEvent();

    /**
     * This method is called when a barcode has been scanned.
     * @param barcode The scanned barcode
     * @param index The barcode symbology index
     */
    public void barcodeScannedEvent(String barcode, int index);

    /**
     * This method is called when the barcode scanning has timed out.
     */
    public void barcodeTimeoutEvent();

    /**
     * This method is called when the barcode scanning has been stopped.
     */
    public void barcodeScanningStopped();
}
