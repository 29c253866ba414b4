/*
 * Turns a binarized image into a Data Matrix Result in one of two ways. With the PURE_BARCODE hint
 * it reads module centres straight off the black matrix through sampleGrid and measureModuleSize.
 * Otherwise it hands the matrix to the library Detector, which also yields corner points. Either
 * bit grid then goes through one shared Decoder, and the text, raw bytes and any byte-segment and
 * error-correction metadata are copied into the Result.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

public final class DataMatrixReader implements Reader {

    /**
     * Shared empty point array for the pure path, where no corners are located.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    
    @Override
    public void reset() {
        
    }

    
    /**
     * Same as passing no hints, so this entry point always takes the detector path.
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    
    /**
     * Rethrows any Throwable, checked ones included, without declaring it, so sampleGrid can pass
     * on the NotFoundException from measureModuleSize through a method with no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable err) throws T {
        // The cast is erased at runtime, so err is thrown exactly as it is, checked or not; the
        // caller's throw of the return value only satisfies the compiler.
        throw (T) err;
    }

    /**
     * Decodes a Data Matrix code in an image. When the hints mark the image as a pure
     * barcode, the bits are sampled directly instead of running the detector.
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the key's presence counts and its value is ignored; null hints take the detector
        // branch.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = sampleGrid(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                points,
                BarcodeFormat.DATA_MATRIX);
        // Metadata are added only when the decoder produced them, so an absent key means there was
        // nothing to report.
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Samples the code's bits from a "pure" image -- a monochrome image which contains only
     * an unrotated, unskewed code with some white border around it.
     */
    private static BitMatrix sampleGrid(BitMatrix image) {
        try {
            // These give the outermost black pixels as {x, y}; null means the image has no black
            // pixel at all.
            int[] topLeft  = image.getTopLeftOnBit();
            int[] bottomRight = image.getBottomRightOnBit();
            if (topLeft == null || bottomRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            int moduleSize = measureModuleSize(topLeft, image);

            int top = topLeft[1];
            int bottom = bottomRight[1];
            int left = topLeft[0];
            int right = bottomRight[0];
            // Integer division drops partial modules. Example: topLeft (10,20), bottomRight
            // (69,79) and module size 3 give width 60 / 3 = 20 and height 20.
            int width = (right - left + 1) / moduleSize;
            int height = (bottom - top + 1) / moduleSize;
            if (width <= 0 || height <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            // Moves each sample to a module centre: with module size 3 the nudge is 1, so columns
            // 11, 14, 17 and so on are read.
            int nudge = moduleSize / 2;
            top += nudge;
            left += nudge;

            BitMatrix bits = new BitMatrix(width, height);
            for (int y = 0, iOffset = top; y < height; y++, iOffset += moduleSize) {
                for (int x = 0, jOffset = left; x < width; x++, jOffset += moduleSize) {
                    if (image.get(jOffset, iOffset)) {
                        bits.set(x, y);
                    }
                }
            }
            return bits;
        } catch (Throwable err) {
            throw sneakyThrow(err);
        }
    }

    /**
     * Measures the module size as the length of the black run that starts at the top-left black
     * pixel and goes right along its row. In a Data Matrix the top edge alternates black and
     * white, so that first run is one module wide.
     */
    private static int measureModuleSize(int[] startPos, BitMatrix image) throws NotFoundException {
        int dimension = image.getWidth();
        int x = startPos[0];
        int y = startPos[1];
        while (x < dimension && image.get(x, y)) {
            x++;
        }
        // Running to the right edge without meeting a white pixel means no module boundary was
        // found.
        if (x == dimension) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - startPos[0];
        // Guards the later divisions in sampleGrid against a zero divisor.
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

}
