/*
 * Tests the package's own DataMatrixReader on codes drawn by ZXing's DataMatrixWriter. A written
 * code must decode to its text both with the pure-barcode hint and through plain detection, and a
 * blank image must give NotFoundException on both paths.
 */
package datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class DataMatrixReaderTest {
    /**
     * The pure-barcode hint tells the reader the image holds only the code, so it can skip
     * locating the symbol. Without the hint, decode has to find the code in the image itself.
     */
    private static final Map<DecodeHintType, Object> PURE = Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    private static BinaryBitmap image(BitMatrix matrix) {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // A set module becomes opaque black and a clear one opaque white, so the binarizer
                // can recover the same bits from luminance.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels)));
    }

    @Test
    public void decodesWrittenCodeAsPureBarcodeAndThroughTheDetector() throws Exception {
        BinaryBitmap code = image(new DataMatrixWriter().encode("KIOSK-0042", BarcodeFormat.DATA_MATRIX, 120, 120));
        assertEquals("KIOSK-0042", new DataMatrixReader().decode(code, PURE).getText());
        assertEquals("KIOSK-0042", new DataMatrixReader().decode(code).getText());
    }

    @Test
    public void blankImageIsNotFound() {
        // A new BitMatrix has no bits set, so every pixel is white and there is no code to find.
        BinaryBitmap blank = image(new BitMatrix(120, 120));
        assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(blank, PURE));
        assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(blank));
    }
}
