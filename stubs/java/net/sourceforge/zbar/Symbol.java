/*
 * Stand-in for ZBar's Java API (net.sourceforge.zbar): its native decoder is built for Android devices
 * only and cannot load here. Written from the app's calls only: one decoded symbol and its text; the
 * type numbers are ZBar's symbology numbers, which callers pass to ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

public class Symbol {

    public static final int NONE = 0;
    public static final int EAN8 = 8;
    public static final int UPCE = 9;
    public static final int UPCA = 12;
    public static final int EAN13 = 13;
    public static final int I25 = 25;
    public static final int DATABAR = 34;
    public static final int DATABAR_EXP = 35;
    public static final int CODABAR = 38;
    public static final int CODE39 = 39;
    public static final int PDF417 = 57;
    public static final int QRCODE = 64;
    public static final int CODE93 = 93;
    public static final int CODE128 = 128;

    private final String mData;

    Symbol(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
