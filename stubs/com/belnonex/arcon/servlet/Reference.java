// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

import java.net.MalformedURLException;
import java.net.URL;

/** Address of a gateway, or of a Vsite behind a gateway. */
public abstract class Reference {
    final String url;
    final String vsite; // null for a gateway reference

    Reference(String url, String vsite) {
        this.url = url;
        this.vsite = vsite;
    }

    public String toString() {
        return vsite == null ? url : url + " (Vsite " + vsite + ")";
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }

    /** A reference reached over SSL with the given identity. The URL must be well formed. */
    public static class SSL extends Reference {
        public SSL(String url, Identity identity) throws Reference.Exception {
            super(check(url, identity), null);
        }

        SSL(Reference gateway, String vsite) {
            super(gateway.url, vsite);
        }

        private static String check(String url, Identity identity) throws Reference.Exception {
            if (identity == null) {
                throw new Exception("No identity for <" + url + ">");
            }
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                throw new Exception("Bad gateway URL <" + url + ">: " + e.getMessage());
            }
            return url;
        }
    }
}
