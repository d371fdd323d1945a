// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

import java.io.File;

/** The user's identity, taken from a keystore file. The stand-in only checks the file can be read. */
public class Identity {
    public Identity(File keystore, char[] password) throws Identity.Exception {
        if (keystore == null || !keystore.isFile() || !keystore.canRead()) {
            throw new Exception("Cannot read keystore <" + keystore + ">");
        }
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }
}
