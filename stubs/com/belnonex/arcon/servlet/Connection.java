// Stand-in for the grid client library, written for this project; not the real library.
package com.belnonex.arcon.servlet;

/** Connection to a gateway. The stand-in is in-process, so its Exception is never thrown. */
public class Connection {
    public static class Exception extends java.lang.Exception {
    }
}
