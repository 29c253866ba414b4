/*
 * Tests GaloisPoly over the field of eight elements. Coefficients are passed highest degree first,
 * and leading zeros are dropped. Addition works term by term as XOR, and products use the field's
 * multiplication. Zero is a one-term polynomial of degree 0. Polynomials from different field
 * objects are rejected.
 */
package galois;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Over GF(8) from x^3 + x + 1, where the powers of a = 2 are 1, 2, 4, 3, 6, 7, 5.
 */
public class GaloisPolyTest {
    /**
     * 0x0B is binary 1011, the x^3 + x + 1 of the class comment.
     */
    private final GaloisField field = new GaloisField(0x0B, 8);

    private GaloisPoly poly(int... coefficients) {
        return new GaloisPoly(field, coefficients);
    }

    /**
     * Reads the polynomial back highest degree first, in the constructor's order, so results
     * compare directly; for example, 3x + 1 gives {3, 1}.
     */
    private static int[] coefficients(GaloisPoly p) {
        int[] result = new int[p.degree() + 1];
        for (int degree = 0; degree <= p.degree(); degree++) {
            result[p.degree() - degree] = p.coefficient(degree);
        }
        return result;
    }

    @Test
    public void leadingZerosAreDroppedAndZeroIsOneTerm() {
        GaloisPoly p = poly(0, 0, 3, 1);
        assertEquals(1, p.degree());
        assertEquals(3, p.coefficient(1));
        assertEquals(1, p.coefficient(0));
        assertTrue(poly(0, 0, 0).isZero());
        assertEquals(0, poly(0, 0, 0).degree());
        // An empty coefficient list has no polynomial and is rejected.
        assertThrows(IllegalArgumentException.class, () -> poly());
    }

    @Test
    public void addAlignsByDegreeAndCancels() {
        // Terms align from the constant up: 3x^2, then x, then 2 XOR 1 = 3, giving {3, 1, 3}.
        assertArrayEquals(new int[]{3, 1, 3}, coefficients(poly(1, 2).add(poly(3, 0, 1))));
        // x + 2 plus x + 5: the x terms cancel, leaving 7.
        assertArrayEquals(new int[]{7}, coefficients(poly(1, 2).add(poly(1, 5))));
        GaloisPoly p = poly(4, 1);
        // Adding zero hands back the other operand itself, not a copy.
        assertSame(p, field.getZero().add(p));
        assertSame(p, p.add(field.getZero()));
        // This field is built with the same arguments, yet it still counts as a different field
        // for add and multiply.
        GaloisPoly foreign = new GaloisPoly(new GaloisField(0x0B, 8), new int[]{1});
        assertThrows(IllegalArgumentException.class, () -> p.add(foreign));
        assertThrows(IllegalArgumentException.class, () -> p.multiply(foreign));
    }

    @Test
    public void multiplyScaleAndMonomial() {
        // (x + 2)(x + 3) = x^2 + x + 6, as 2 * 3 = a * a^3 = a^4 = 6.
        assertArrayEquals(new int[]{1, 1, 6}, coefficients(poly(1, 2).multiply(poly(1, 3))));
        // Multiplying by the zero polynomial gives zero.
        assertTrue(poly(1, 2).multiply(field.getZero()).isZero());
        // Each coefficient is multiplied by 3: 1 * 3 = 3 and 2 * 3 = 6.
        assertArrayEquals(new int[]{3, 6}, coefficients(poly(1, 2).scale(3)));
        assertTrue(poly(1, 2).scale(0).isZero());
        GaloisPoly p = poly(1, 2);
        // Scaling by 1 returns the same object.
        assertSame(p, p.scale(1));
        // (x + 2) * 3x^2 = 3x^3 + 6x^2, which is {3, 6, 0, 0}.
        assertArrayEquals(new int[]{3, 6, 0, 0}, coefficients(poly(1, 2).multiplyByMonomial(2, 3)));
        // A coefficient of 0 gives zero whatever the degree.
        assertTrue(poly(1, 2).multiplyByMonomial(2, 0).isZero());
        assertThrows(IllegalArgumentException.class, () -> p.multiplyByMonomial(-1, 3));
    }

    @Test
    public void evaluateAtZeroOneAndOtherPoints() {
        // The polynomial is 3x^2 + x + 3. At 0 only the constant 3 is left. At 1 the result is the
        // XOR of the coefficients: 3 ^ 1 ^ 3 = 1.
        GaloisPoly p = poly(3, 1, 3);
        assertEquals(3, p.evaluateAt(0));
        assertEquals(1, p.evaluateAt(1));
        // 3 * 2^2 + 2 + 3 = 7 + 2 + 3 = 6.
        assertEquals(6, p.evaluateAt(2));
    }
}
