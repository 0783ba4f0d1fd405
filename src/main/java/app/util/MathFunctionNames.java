/*
 * An eager singleton that maps negative integer codes to trigonometric function names. Codes -100
 * to -105 give sin through cot, -106 to -111 the hyperbolic forms, and -112 to -117 the inverse
 * forms. The private constructor fills the table once, and after that it is only read through
 * getFunctionName.
 */
package app.util;

import android.util.SparseArray;

public class MathFunctionNames
{
    private final static MathFunctionNames instance = new MathFunctionNames();

    private final SparseArray<String> functionNames;

    private MathFunctionNames() {
        functionNames = new SparseArray();
        this.populateNames();
    }

    public static MathFunctionNames getInstance() {
        return instance;
    }

    private void populateNames() {
        this.functionNames.put(-100, "sin");
        this.functionNames.put(-101, "cos");
        this.functionNames.put(-102, "tan");
        this.functionNames.put(-103, "csc");
        this.functionNames.put(-104, "sec");
        this.functionNames.put(-105, "cot");
        this.functionNames.put(-106, "sinh");
        this.functionNames.put(-107, "cosh");
        this.functionNames.put(-108, "tanh");
        this.functionNames.put(-109, "csch");
        this.functionNames.put(-110, "sech");
        this.functionNames.put(-111, "coth");
        this.functionNames.put(-112, "arcsin");
        this.functionNames.put(-113, "arccos");
        this.functionNames.put(-114, "arctan");
        this.functionNames.put(-115, "arccsc");
        this.functionNames.put(-116, "arcsec");
        this.functionNames.put(-117, "arccot");
    }

    /**
     * Looks up the name for a code. Example: -112 gives "arcsin", while a code outside -117 to
     * -100, such as -99, gives null because SparseArray returns null for a missing key.
     */
    public String getFunctionName(final int type) {
        return (this.functionNames != null) ? this.functionNames.get(type) : null;
    }
}
