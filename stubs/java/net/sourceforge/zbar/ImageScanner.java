/*
 * Stand-in for ZBar's ImageScanner (net.sourceforge.zbar): ZBar's native decoder is built for Android
 * devices only and cannot load here, so this one decodes the frame's grey (Y) plane with ZXing
 * (com.google.zxing:core, served by Maven Central). Written from the app's calls only: setConfig turns
 * symbologies on and off (symbology 0 means all of them), scanImage returns how many symbols it found
 * (0 for none) and getResults gives them.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    // ZBar symbology number -> ZXing format
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<Integer, BarcodeFormat>();

    static {
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.I25, BarcodeFormat.ITF);
        FORMATS.put(Symbol.DATABAR, BarcodeFormat.RSS_14);
        FORMATS.put(Symbol.DATABAR_EXP, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(Symbol.CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.CODE93, BarcodeFormat.CODE_93);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    // formats whose first plane is the grey (Y) plane, one byte a pixel
    private static final String[] GREY_FIRST = {"Y800", "GREY", "NV21", "NV12", "YV12", "I420"};

    private final Set<Integer> mEnabled = new HashSet<Integer>(FORMATS.keySet());
    private int mXDensity = 1;
    private int mYDensity = 1;
    private SymbolSet mResults = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
    }

    public void setConfig(int symbol, int config, int value) {
        if (config == Config.ENABLE) {
            if (symbol == Symbol.NONE) {
                if (value != 0) {
                    mEnabled.addAll(FORMATS.keySet());
                } else {
                    mEnabled.clear();
                }
            } else if (FORMATS.containsKey(symbol)) {
                if (value != 0) {
                    mEnabled.add(symbol);
                } else {
                    mEnabled.remove(symbol);
                }
            }
        } else if (config == Config.X_DENSITY) {
            // ZXing reads every pixel, so the densities are only kept
            mXDensity = value;
        } else if (config == Config.Y_DENSITY) {
            mYDensity = value;
        }
    }

    public int scanImage(Image image) {
        List<Symbol> symbols = new ArrayList<Symbol>();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (!isGreyFirst(image.getFormat())) {
            throw new UnsupportedOperationException("image format not handled: " + image.getFormat());
        }
        if (data != null && width > 0 && height > 0 && data.length >= width * height && !mEnabled.isEmpty()) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            List<BarcodeFormat> possible = new ArrayList<BarcodeFormat>();
            for (Integer type : mEnabled) {
                possible.add(FORMATS.get(type));
            }
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            try {
                Result[] results = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints);
                for (Result result : results) {
                    symbols.add(new Symbol(result.getText()));
                }
            } catch (ReaderException e) {
                // nothing found in this frame
            }
        }
        mResults = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }

    private static boolean isGreyFirst(String format) {
        for (String name : GREY_FIRST) {
            if (name.equals(format)) {
                return true;
            }
        }
        return false;
    }
}
