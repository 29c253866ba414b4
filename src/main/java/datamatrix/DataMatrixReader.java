package datamatrix;

import f7.a_2;
import f7.c_2;
import f7.e_2;
import f7.i_2;
import f7.k_2;
import f7.m_2;
import f7.n_2;
import f7.o_2;

import java.util.List;
import java.util.Map;

import m7.b_2;
import m7.g_2;

import q7.d_2;

public final class DataMatrixReader implements k_2 {

    /**
     * Shared by every pure-barcode result, so it must never be written to.
     */
    private static final o_2[] EMPTY_SEGMENTS = new o_2[0];
    private final d_2 decoder = new d_2();

    
    @Override
    public void reset() {
        
    }

    
    @Override
    public m_2 b(c_2 image) {
        return a(image, null);
    }

    
    /**
     * Rethrows any Throwable, checked ones included, without declaring it, so sampleGrid can pass
     * on the i_2 from measureModuleSize through a method with no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable err) throws T {
        throw (T) err;
    }

    /**
     * Decodes a Data Matrix code in an image. When the hints mark the image as a pure
     * barcode, the bits are sampled directly instead of running the detector.
     */
    @Override
    public m_2 a(c_2 image, Map<e_2,?> hints) {
        m7.e_2 decoderResult;
        o_2[] points;
        // Only the presence of the PURE_BARCODE key matters here; its value is never read.
        if (hints != null && hints.containsKey(e_2.PURE_BARCODE)) {
            b_2 bits = sampleGrid(image.a());
            decoderResult = decoder.b(bits);
            points = EMPTY_SEGMENTS;
        } else {
            g_2 detectorResult = new r7.a_2(image.a()).c();
            decoderResult = decoder.b(detectorResult.a());
            points = detectorResult.b();
        }
        m_2 result = new m_2(
                decoderResult.g(),
                decoderResult.d(),
                points,
                a_2.DATA_MATRIX);
        // Byte segments and the error correction level are attached only when the decoder supplied
        // them, so callers must allow for either being absent.
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(n_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Samples the code's bits from a "pure" image -- a monochrome image which contains only
     * an unrotated, unskewed code with some white border around it.
     */
    private static b_2 sampleGrid(b_2 image) {
        try {
            int[] topLeft  = image.k();
            int[] bottomRight = image.f();
            if (topLeft == null || bottomRight == null) {
                throw i_2.a();
            }

            // The module size is taken from the first dark run at the top-left corner, so the
            // sampled grid depends on that run being exactly one module wide.
            int moduleSize = measureModuleSize(topLeft, image);

            int top = topLeft[1];
            int bottom = bottomRight[1];
            int left = topLeft[0];
            int right = bottomRight[0];
            // For example, left 10, right 49 and module size 4 give (49 - 10 + 1) / 4 = 10
            // columns. A remainder from a partial module is dropped.
            int width = (right - left + 1) / moduleSize;
            int height = (bottom - top + 1) / moduleSize;
            if (width <= 0 || height <= 0) {
                throw i_2.a();
            }

            // Moves each sample to the middle of its module. With module size 4 the first sample
            // is taken 2 pixels in from the corner.
            int nudge = moduleSize / 2;
            top += nudge;
            left += nudge;

            b_2 bits = new b_2(width, height);
            for (int y = 0, iOffset = top; y < height; y++, iOffset += moduleSize) {
                for (int x = 0, jOffset = left; x < width; x++, jOffset += moduleSize) {
                    if (image.d(jOffset, iOffset)) {
                        bits.n(x, y);
                    }
                }
            }
            return bits;
        } catch (Throwable err) {
            throw sneakyThrow(err);
        }
    }

    private static int measureModuleSize(int[] startPos, b_2 image) throws i_2 {
        int dimension = image.l();
        int x = startPos[0];
        int y = startPos[1];
        // Walks right along the top row while pixels are set. The run ends at the first unset
        // pixel.
        while (x < dimension && image.d(x, y)) {
            x++;
        }
        // Reaching the image edge means the run never ended, so no module size can be measured.
        if (x == dimension) {
            throw i_2.a();
        }

        int moduleSize = x - startPos[0];
        // Zero means the start pixel itself was unset, and the division in sampleGrid would then
        // fail.
        if (moduleSize == 0) {
            throw i_2.a();
        }
        return moduleSize;
    }

}
