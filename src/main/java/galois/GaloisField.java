package galois;

/**
 * The field GF(2^m) with 'size' = 2^m elements, built from a primitive polynomial given as an int
 * (for example 0x0B for x^3 + x + 1 over GF(8)). Elements are the ints 0 .. size - 1; addition is
 * XOR and multiplication goes through the tables of powers of the generator 2 and their logs.
 */
final class GaloisField {
    private final int size;
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPoly zero;

    GaloisField(int primitive, int size) {
        this.size = size;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            // Reduces by the primitive polynomial once the degree reaches m.
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new GaloisPoly(this, new int[]{0});
    }

    static int add(int a, int b) {
        return a ^ b;
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    /**
     * The power of the generator that gives a; 0 has none and throws.
     */
    int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    GaloisPoly getZero() {
        return zero;
    }
}
