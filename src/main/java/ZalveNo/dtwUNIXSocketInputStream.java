/*
 * Reads bytes from a UNIX socket descriptor through native calls, so the connection can be wrapped
 * in standard Java readers. The descriptor is fixed at construction and passed to each native
 * call. Unlike the usual InputStream contract, both read forms throw dtwUNIXSocketException
 * instead of returning -1 when the native call reports zero or less.
 */
package ZalveNo;

import java.io.InputStream;

//------------------------------------------------------------------------------
//
// Component:              dtwUNIXSocket
//
// Source File Name:       dtwUNIXSocketInputStream.java
//
// Descriptive Name:       Class to be used by a Java application to read from a
//                         UNIX socket connection
//
// Limitations, Restrictions, Errors:
//
// This class must be used with the shared library dtwUNIXSocketInputStream
//------------------------------------------------------------------------------

public class dtwUNIXSocketInputStream extends InputStream {

    // socket descriptor
    private int s = 0;

    // returned error code for methods
    // zero or negative on error
    private int errorcode = 0;

    //----------------------------------------------------------------------
    // native method declarations
    //----------------------------------------------------------------------
    private native int nativeread(int s, int result[]);
    /**
     * The last argument is a flag: 1 when the caller's buffer is null, 0 otherwise. The return
     * value is the byte count, or zero or less on error.
     */
    private native int nativereadarray(int s, byte bb[], int off, int len,
                                       int result);
    private native int nativeavailable(int s);

    //----------------------------------------------------------------------
    // static initializer to load the named shared library using
    // System.loadLibrary
    //----------------------------------------------------------------------
    static {
        dtwUNIXSocketUtils.DebugMsg("LOADING LIBRARY : " +
                                    "dtwUNIXSocketInputStream");
        System.loadLibrary("dtwUNIXSocketInputStream");
        dtwUNIXSocketUtils.DebugMsg("LIBRARY LOADED  : " +
                                    "dtwUNIXSocketInputStream");
    }

    //----------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------
    public dtwUNIXSocketInputStream(int s) {
	this.s = s;
	this.errorcode = 0;
    }

    //----------------------------------------------------------------------
    // read a byte
    //----------------------------------------------------------------------
    public int read()
    throws dtwUNIXSocketException {
	dtwUNIXSocketUtils.DebugMsg("java: before native read");
        // A one-element array carries the byte back from native code, because the int return value
        // is used as the status.
        int result[] = new int[1];
        errorcode = nativeread(s, result);
	dtwUNIXSocketUtils.DebugMsg(
            "java: after native read errorcode = " + errorcode);
        // A status of zero also fails, so this method never returns -1 the way InputStream.read
        // does at end of stream.
        if (errorcode <= 0) {
	    throw new dtwUNIXSocketException("error reading from socket");
        }
        dtwUNIXSocketUtils.DebugMsg("java: READ = " + (char)result[0]);
        return(result[0]);
    }

    //----------------------------------------------------------------------
    // read a byte array
    //----------------------------------------------------------------------
    public int read(byte bb[])
    throws dtwUNIXSocketException {
        // A null array throws NullPointerException here, before any native call, unlike the
        // three-argument form.
        return(read(bb, 0, bb.length));
    }

    public int read(byte bb[], int off, int len)
    throws dtwUNIXSocketException {
	dtwUNIXSocketUtils.DebugMsg("java: before native read (array)");
        // A null buffer is not rejected in Java; it is passed on with the flag set, and the native
        // result decides the outcome.
        if (bb == null) {
            errorcode = nativereadarray(s, bb, off, len, 1);
        } else {
            errorcode = nativereadarray(s, bb, off, len, 0);
	}
	dtwUNIXSocketUtils.DebugMsg("java: reading " + errorcode + " bytes");
	dtwUNIXSocketUtils.DebugMsg(
            "java: after native read (array) errorcode = " + errorcode);
	// Counts of zero or less throw, so a normal return is always at least 1.
	if (errorcode <= 0) {
	    throw new dtwUNIXSocketException("error reading from socket");
        }
        return(errorcode);
    }

    //----------------------------------------------------------------------
    // return available bytes for reading
    //----------------------------------------------------------------------
    public int available()
    throws dtwUNIXSocketException {
	dtwUNIXSocketUtils.DebugMsg("java: before native available");
	int available = nativeavailable(s);
	// Only negative values are errors; zero passes through as a valid count.
	if (available < 0) {
	    throw new dtwUNIXSocketException("I/O error occured");
        }
        return(available);
    }

}
