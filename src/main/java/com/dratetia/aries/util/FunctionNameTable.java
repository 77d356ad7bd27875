package com.dratetia.aries.util;

import android.util.SparseArray;

/**
 * Maps numeric function codes to the names of the functions.
 */
public class FunctionNameTable {

    /**
     * Built eagerly when the class loads, so the table is filled exactly once and getInstance
     * never returns null.
     */
    private static FunctionNameTable instance = new FunctionNameTable();

    private SparseArray<String> names = new SparseArray<>();

    private FunctionNameTable() {
        populate();
    }
    
    /**
     * Getter for the FunctionNameTable instance to access the data it manages.
     *
     * @return the instance of this singleton class
     */
    public static FunctionNameTable getInstance() {
        return instance;

    }

    /**
     * Codes run from -100 to -117 with no gaps; a new name needs an unused code, because put
     * replaces any existing entry with the same key.
     */
    private void populate() {
        names.put( -100, "sin" );
        names.put( -101, "cos" );
        names.put( -102, "tan" );
        names.put( -103, "csc" );
        names.put( -104, "sec" );
        names.put( -105, "cot" );
        names.put( -106, "sinh" );
        names.put( -107, "cosh" );
        names.put( -108, "tanh" );
        names.put( -109, "csch" );
        names.put( -110, "sech" );
        names.put( -111, "coth" );
        names.put( -112, "arcsin" );
        names.put( -113, "arccos" );
        names.put( -114, "arctan" );
        names.put( -115, "arccsc" );
        names.put( -116, "arcsec" );
        names.put( -117, "arccot" );
    }

    /**
     * Return the name of the function by searching the Table's SparseArray
     *
     * @param code the code associated with the Function object
     * @return the name of the function
     */
    public String getName( int code ) {
        // names is assigned at construction and never cleared, so this check always passes; an
        // unknown code still returns null from SparseArray.get.
        if ( names != null) {
            return names.get( code );
        }
        return null;
    }
}
