package com.brasazo.snac.barcode;

/**
 * The intent extra names of the QR code scanner: the symbologies to decode and the error message.
 */
public interface ZBarConstants {
    String SCAN_MODES = "SCAN_MODES";
    String ERROR_INFO = "ERROR_INFO";
}
