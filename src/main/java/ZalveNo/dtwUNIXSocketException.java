/*
 * Checked exception raised by the UNIX socket wrappers. Because it extends IOException, any
 * handler for IOException, such as Connection's, also catches it.
 */
package ZalveNo;

import java.io.IOException;

//------------------------------------------------------------------------------
//
// Component:              dtwUNIXSocket
//
// Source File Name:       dtwUNIXSocketException.java
//
//------------------------------------------------------------------------------

public class dtwUNIXSocketException extends IOException {
    public dtwUNIXSocketException() {}
    public dtwUNIXSocketException(String message) {
        super(message);
    }
}
