package ZalveNo;

import java.io.InputStream;
import java.io.OutputStream;

//------------------------------------------------------------------------------
//
// Component:              dtwUNIXSocket
//
// Source File Name:       dtwUNIXSocket.java
//
// Descriptive Name:       Class to be used by a Java application in order to
//                         establish a UNIX socket connection
//
// Limitations, Restrictions, Errors:
//
// This class must be used with the shared library dtwUNIXSocket
//------------------------------------------------------------------------------

public final class dtwUNIXSocket {

    // socket descriptor
    private int s = 0;

    // returned error code for methods
    // negative on error
    private int errorcode = 0;

    private dtwUNIXSocketInputStream in;
    private dtwUNIXSocketOutputStream out;

    //----------------------------------------------------------------------
    // static initializer to load the named shared library using
    // System.loadLibrary
    //----------------------------------------------------------------------
    static {
        dtwUNIXSocketUtils.DebugMsg("LOADING LIBRARY : " +
                                    "dtwUNIXSocket");
        System.loadLibrary("dtwUNIXSocket");
        dtwUNIXSocketUtils.DebugMsg("LIBRARY LOADED  : " +
                                    "dtwUNIXSocket");
    }

    //----------------------------------------------------------------------
    // Create an instance of a UNIX socket connection
    //----------------------------------------------------------------------
    public dtwUNIXSocket(int s) {
        this.s = s;
	this.errorcode = 0;
        in = new dtwUNIXSocketInputStream(this.s);
        out = new dtwUNIXSocketOutputStream(this.s);
    }

    //----------------------------------------------------------------------
    // Native method declarations
    //----------------------------------------------------------------------
    private native int nativesocket();
    private native int nativeconnect(int s, String path);

    public dtwUNIXSocket(String path)
    throws dtwUNIXSocketException {
	this.errorcode = 0;
	// create socket
	dtwUNIXSocketUtils.DebugMsg("java: before native socket");
	s = nativesocket();
	if (s < 0) {
	    throw new dtwUNIXSocketException("error creating socket");
        }
	dtwUNIXSocketUtils.DebugMsg("java: s = " + s);
	// connect socket
	dtwUNIXSocketUtils.DebugMsg("java: before native connect");
	errorcode = nativeconnect(s, path);
	dtwUNIXSocketUtils.DebugMsg("java: after native connect errorcode = "
                                    + errorcode);
        if (errorcode < 0) {
	    nativeclose(s);
	    throw new dtwUNIXSocketException("connect failed");
        }
        dtwUNIXSocketUtils.DebugMsg("java: end of dtwUNIXSocket constructor");
        in = new dtwUNIXSocketInputStream(s);
        out = new dtwUNIXSocketOutputStream(s);
    }

    //----------------------------------------------------------------------
    // get input stream
    //----------------------------------------------------------------------
    public InputStream getInputStream() {
        return(in);
    }

    //----------------------------------------------------------------------
    // get output stream
    //----------------------------------------------------------------------
    public OutputStream getOutputStream() {
        return(out);
    }

    //----------------------------------------------------------------------
    // Close the socket connection
    //----------------------------------------------------------------------
    private native int nativeclose(int s);
    synchronized public void close()
    throws dtwUNIXSocketException {
	// close socket
	dtwUNIXSocketUtils.DebugMsg("java: before native client close");
	errorcode = nativeclose(s);
	dtwUNIXSocketUtils.DebugMsg(
	    "java: after native client close errorcode = " + errorcode);
        if (errorcode < 0) {
	    throw new dtwUNIXSocketException("error closing socket");
        }
    }

}
