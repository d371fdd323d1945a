// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

/** A gateway in front of grid servers. The stand-in does no networking. */
public class Gateway {
    final Reference reference;

    public Gateway(Reference reference) throws Gateway.Exception {
        if (reference == null) {
            throw new Exception("No reference for the gateway");
        }
        this.reference = reference;
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }
}
