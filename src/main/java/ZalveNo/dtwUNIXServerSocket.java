package ZalveNo;

//------------------------------------------------------------------------------
//
// Component:              dtwUNIXSocket
//
// Source File Name:       dtwUNIXServerSocket.java
//
// Descriptive Name:       Server socket class to be used by a Java application
//                         in order to open a UNIX socket connection
//                         
// Limitations, Restrictions, Errors:
//
// This class must be used with the shared library dtwUNIXServerSocket
//------------------------------------------------------------------------------

public final class dtwUNIXServerSocket {

    // socket descriptor
    private int s = 0;

    // returned error code for methods
    // negative on error
    private int errorcode = 0;

    //----------------------------------------------------------------------
    // Native method declarations
    //----------------------------------------------------------------------
    private native int nativesocket();
    private native int nativebind(int s, String path);
    private native int nativelisten(int s);
    private native int nativeaccept(int s);
    private native int nativeclose(int s);

    //----------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------
    public dtwUNIXServerSocket(String path)
    throws dtwUNIXSocketException {
	// create socket
	dtwUNIXSocketUtils.DebugMsg("java: before native socket");
	s = nativesocket();
	if (s < 0) {
	    throw new dtwUNIXSocketException("error creating socket");
	}
	dtwUNIXSocketUtils.DebugMsg("java: s = " + s);
	// bind socket
	dtwUNIXSocketUtils.DebugMsg("java: before native bind");
	errorcode = nativebind(s, path);
	dtwUNIXSocketUtils.DebugMsg("java: after native bind errorcode = "
                                    + errorcode);
        if (errorcode < 0) {
	    nativeclose(s);
	    throw new dtwUNIXSocketException("bind failed");
        }
        // listen on socket
	dtwUNIXSocketUtils.DebugMsg("java: before native listen");
        errorcode = nativelisten(s);
        dtwUNIXSocketUtils.DebugMsg("java: after native listen errorcode = "
                                    + errorcode);
        if (errorcode < 0) {
	    nativeclose(s);
	    throw new dtwUNIXSocketException("listen failed");
        }
        dtwUNIXSocketUtils.DebugMsg(
                "java: end of dtwUNIXServerSocket constructor");
    }

    //----------------------------------------------------------------------
    // Wait for an accept call
    //----------------------------------------------------------------------
    public dtwUNIXSocket accept()
    throws dtwUNIXSocketException {
	// accept from socket
	dtwUNIXSocketUtils.DebugMsg("java: before native accept");
	int ns = nativeaccept(s);
	if (ns < 0) {
	    throw new dtwUNIXSocketException("accept failed");
	}
	dtwUNIXSocketUtils.DebugMsg("java: ns = " + ns);
        return(new dtwUNIXSocket(ns));
    }

    //----------------------------------------------------------------------
    // Close the socket connection
    //----------------------------------------------------------------------
    public void close()
    throws dtwUNIXSocketException {
	// close socket
	dtwUNIXSocketUtils.DebugMsg("java: before serversocket close");
	errorcode = nativeclose(s);
	dtwUNIXSocketUtils.DebugMsg(
	    "java: after serversocket close errorcode = " + errorcode);
        if (errorcode < 0) {
	    throw new dtwUNIXSocketException("error closing socket");
        }
    }

    //----------------------------------------------------------------------
    // static initializer to load the named shared library using
    // System.loadLibrary
    //----------------------------------------------------------------------
    static {
        dtwUNIXSocketUtils.DebugMsg("LOADING LIBRARY : " +
                                    "dtwUNIXServerSocket");
        System.loadLibrary("dtwUNIXServerSocket");
        dtwUNIXSocketUtils.DebugMsg("LIBRARY LOADED  : " +
                                    "dtwUNIXServerSocket");
    }

}
