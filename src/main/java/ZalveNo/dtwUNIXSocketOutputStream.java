package ZalveNo;

import java.io.OutputStream;

//------------------------------------------------------------------------------
//
// Component:              dtwUNIXSocket
//
// Source File Name:       dtwUNIXSocketOutputStream.java
//
// Descriptive Name:       Class to be used by a Java application to write to a
//                         UNIX socket connection
//
// Limitations, Restrictions, Errors:
//
// This class must be used with the shared library dtwUNIXSocketOutputStream
//------------------------------------------------------------------------------

public class dtwUNIXSocketOutputStream extends OutputStream {

    // socket descriptor
    private int s = 0;

    // returned error code for methods
    // zero or negative on error
    private int errorcode = 0;

    //----------------------------------------------------------------------
    // native method declarations
    //----------------------------------------------------------------------
    private native int nativewrite(int s, int b);
    private native int nativewritearray(int s, byte bb[], int off, int len);

    //----------------------------------------------------------------------
    // static initializer to load the named shared library using
    // System.loadLibrary
    //----------------------------------------------------------------------
    static {
        dtwUNIXSocketUtils.DebugMsg("LOADING LIBRARY : " +
                                    "dtwUNIXSocketOutputStream");
        System.loadLibrary("dtwUNIXSocketOutputStream");
        dtwUNIXSocketUtils.DebugMsg("LIBRARY LOADED  : " +
                                    "dtwUNIXSocketOutputStream");
    }

    //----------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------
    public dtwUNIXSocketOutputStream(int s) {
	this.s = s;
	this.errorcode = 0;
    }

    //----------------------------------------------------------------------
    // write a byte
    //----------------------------------------------------------------------
    public void write(int b)
    throws dtwUNIXSocketException {
	dtwUNIXSocketUtils.DebugMsg("java: before native write");
	dtwUNIXSocketUtils.DebugMsg("java: writing " + (char)b);
        errorcode = nativewrite(s, b);
        dtwUNIXSocketUtils.DebugMsg(
            "java: after native write errorcode = " + errorcode);
        if (errorcode <= 0) {
	    throw new dtwUNIXSocketException("error writing to socket");
        }
    }

    //----------------------------------------------------------------------
    // write a byte array
    //----------------------------------------------------------------------
    public void write(byte bb[])
    throws dtwUNIXSocketException {
        write(bb, 0, bb.length);
    }

    public void write(byte bb[], int off, int len)
    throws dtwUNIXSocketException {
	dtwUNIXSocketUtils.DebugMsg("java: before native write (array)");
	dtwUNIXSocketUtils.DebugMsg("java: writing " + len + " bytes");
	errorcode = nativewritearray(s, bb, off, len);
	dtwUNIXSocketUtils.DebugMsg(
            "java: after native write (array) errorcode = " + errorcode);
	if (errorcode <= 0) {
	    throw new dtwUNIXSocketException("error writing to socket");
        }
    }

}
