/*
 * Stand-in for ZBar's Java API (net.sourceforge.zbar): its native decoder is built for Android devices
 * only and cannot load here. Written from the app's calls only: the configuration keys it passes to
 * ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

public class Config {

    /** Turns a symbology on (1) or off (0). */
    public static final int ENABLE = 0;

    /** Scan density across the image; kept by the scanner, the decoder here reads every pixel. */
    public static final int X_DENSITY = 0x100;

    /** Scan density down the image; kept by the scanner, the decoder here reads every pixel. */
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
