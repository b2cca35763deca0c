package com.brasazo.snac.barcode;

/**
 * The intent extra names of the QR code scanner: the symbologies to decode, the decoded text and
 * its type, and the error message.
 */
public interface ZBarConstants {
    String SCAN_MODES = "SCAN_MODES";
    String SCAN_RESULT = "SCAN_RESULT";
    String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    String ERROR_INFO = "ERROR_INFO";
}
