package ZalveNo;

//------------------------------------------------------------------------------
//
// Component:              dtwUNIXSocket
//
// Source File Name:       dtwUNIXSocketUtils.java
//
// Descriptive Name:       Debugging helpers for the UNIX socket classes
//
//------------------------------------------------------------------------------

public class dtwUNIXSocketUtils {

    //----------------------------------------------------------------------
    // Turn debugging on or off
    //----------------------------------------------------------------------
    public static final boolean Debugging = false;

    //----------------------------------------------------------------------
    // Prints a debugging message to stdout
    //----------------------------------------------------------------------
    public static void DebugMsg(String msg) {
        if (Debugging) {
            System.out.println(msg);
            System.out.flush();
        }
    }

}
