/*
 * Represents a polynomial whose coefficients are elements of a GaloisField, stored with the
 * highest degree first. It supports addition, scaling, multiplication, shifting by a monomial,
 * evaluation and a readable text form. Every operation that builds a new polynomial passes its
 * array through the constructor, which strips leading zeros. So coefficients[0] is nonzero unless
 * the polynomial is zero, and isZero and degree depend on that. Work on single coefficients goes
 * to the field: the static GaloisField.add and the instance methods multiply and log. Binary
 * operations require both operands to hold equal fields, and zero results come from the field's
 * getZero.
 */
package galois;

final class GaloisPoly {
    private final GaloisField field;
    /**
     * Highest degree first: for {3,0,5}, degree() is 2, coefficient(2) is 3 and coefficient(0) is
     * 5.
     */
    private final int[] coefficients;

    /**
     * An empty array is rejected. When the first entry is nonzero, the given array is stored as is
     * and not copied, so the caller must not change it afterwards.
     */
    GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        } else {
            this.field = field;
            int coefficientsLength = coefficients.length;
            // Leading zero coefficients are dropped; an all-zero input becomes the zero polynomial
            if (coefficientsLength > 1 && coefficients[0] == 0) {
                // For {0,0,4,1} the scan stops at index 2 and {4,1} is kept; for {0,0} it runs to
                // the end and {0} results.
                int firstNonZero;
                for(firstNonZero = 1; firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0; ++firstNonZero) {
                	continue;
                }

                if (firstNonZero == coefficientsLength) {
                    this.coefficients = new int[]{0};
                } else {
                    this.coefficients = new int[coefficientsLength - firstNonZero];
                    System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
                }
            } else {
                this.coefficients = coefficients;
            }

        }
    }

    GaloisPoly add(GaloisPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // A zero operand makes the method return the other operand itself rather than a new
        // polynomial.
        if (isZero()) {
            return other;
        } else if (other.isZero()) {
            return this;
        }
        // The arrays are aligned at their low-degree ends. With lengths 4 and 2, lengthDiff is 2:
        // the top two entries come only from the larger array, and entries 2 and 3 combine
        // smaller[0..1] with larger[2..3].
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = GaloisField.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        // Leading terms may cancel, so the result goes through the constructor to be trimmed.
        return new GaloisPoly(this.field, sumDiff);
    }

    int evaluateAt(int a) {
        // At zero only the constant term survives.
        if (a == 0) {
            return this.coefficient(0);
        } else {
            if (a == 1) {
                // At 1 the value is the sum of all coefficients
                int result = 0;
                int coeffLength = this.coefficients.length;

                for (int i = 0; i < coeffLength; i++) {
                    result = GaloisField.add(result, this.coefficients[i]);
                }
                return result;
            } 
            else {
                // Horner's scheme
                int result = this.coefficients[0];
                int size = this.coefficients.length;

                for (int i = 1; i < size; i++) {
                    result = GaloisField.add(this.field.multiply(a, result), this.coefficients[i]);
                }
                return result;
            }
        }
    }

    int coefficient(int degree) {
        // The index counts from the end because the array holds the highest degree first. degree
        // must lie between 0 and degree(), or the array access throws.
        return this.coefficients[this.coefficients.length - 1 - degree];
    }

    int degree() {
        // The zero polynomial reports degree 0, the same as a nonzero constant.
        return this.coefficients.length - 1;
    }

    boolean isZero() {
        // This works only because the constructor leaves a zero leading entry solely in the
        // single-entry zero polynomial.
        return this.coefficients[0] == 0;
    }

    GaloisPoly scale(int scalar) {
        // Zero and one are shortcuts, and one returns this same instance.
        if (scalar == 0) {
            return this.field.getZero();
        } else if (scalar == 1) {
            return this;
        } else {
            int size = this.coefficients.length;
            int[] product = new int[size];

            for (int i = 0; i < size; i++) {
                product[i] = this.field.multiply(this.coefficients[i], scalar);
            }

            return new GaloisPoly(this.field, product);
        }
    }

    GaloisPoly multiply(GaloisPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (!this.isZero() && !other.isZero()) {
            int aLen = this.coefficients.length;
            int bLen = other.coefficients.length;
            // Entry i of this has degree aLen-1-i and entry j of other has degree bLen-1-j. Their
            // product has degree aLen+bLen-2-(i+j), which lands at index i+j of the product.
            // Lengths 2 and 3 give 4 entries.
            int[] product = new int[aLen + bLen - 1];
            for (int i = 0; i < aLen; i++) {
                int aCoeff = this.coefficients[i];
                for (int j = 0; j < bLen; j++) {
                    product[i + j] = GaloisField.add(product[i + j], this.field.multiply(aCoeff, other.coefficients[j]));
                }
            }
            return new GaloisPoly(this.field, product);
        } else {
            return this.field.getZero();
        }
    }

    GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.getZero();
        } else {
            int size = this.coefficients.length;
            // The extra degree slots at the end stay zero, which raises every term by degree. For
            // example, {1,2} with degree 2 and coefficient c becomes {1·c, 2·c, 0, 0}, using field
            // multiplication.
            int[] product = new int[size + degree];

            for (int i = 0; i < size; i++) {
                product[i] = this.field.multiply(this.coefficients[i], coefficient);
            }

            return new GaloisPoly(this.field, product);
        }
    }

    public String toString() {
        // Terms are written from the highest degree down, and zero coefficients are skipped. Each
        // coefficient is shown as a power of a through field.log. A coefficient of 1 is left out
        // except on the constant term.
        StringBuilder result = new StringBuilder(8 * this.degree());

        for (int degree = this.degree(); degree >= 0; degree--) {
            int coeff = this.coefficient(degree);
            if (coeff != 0) {
                if (coeff < 0) {
                    result.append(" - ");
                    coeff = -coeff;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }

                if (degree == 0 || coeff != 1) {
                    // A degree-2 term whose coefficient has log 3 prints as a^3x^2; log 0 prints 1
                    // and log 1 prints a.
                    int alphaPower = this.field.log(coeff);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else {
                        if (alphaPower == 1) {
                            result.append('a');
                        } else {
                            result.append("a^");
                            result.append(alphaPower);
                        }
                    }
                    
                }

                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }

        return result.toString();
    }
}
