/*
 * Supplies the functions for the request loop inherited from Connection, dispatching each
 * uppercase function name with its collected parameter values to a string-returning
 * implementation. The parent constructor runs that loop, so the whole session is served inside
 * this constructor.
 */
package pritefen;

import ZalveNo.dtwUNIXSocket;

class ConnectionLocal extends Connection {

    public ConnectionLocal(dtwUNIXSocket ClientConnection, int MagicNr, boolean b_ddbg) {

        super(ClientConnection, MagicNr, b_ddbg);
    }

    // dispatches a function call by name to the local implementations
    public String LaunchFunction(String FunctionName, String Parms[], int NbVars) {
        // An unknown name returns this text as the function result rather than failing.
        String ReturnCode = "Java Function Error: Function " + FunctionName + " not found!";

        // *** IMPLEMENT YOU FUNCTIONS HERE ***
        if (FunctionName.equals("REVERSE")) {
            ReturnCode = reverse_line(Parms[0]);
        } else if (FunctionName.equals("INDEXOF")) {
            // An empty second value throws StringIndexOutOfBoundsException, and a null one throws
            // NullPointerException.
            ReturnCode = String.valueOf(indexof(Parms[0], (Parms[1].charAt(0))));
        } else if (FunctionName.equals("INDEXOFRES")) {
            // Str2Int turns a bad start position into 0, so "x" searches from the beginning.
            ReturnCode = String.valueOf(indexofres(Parms[0], (Parms[1].charAt(0)), Str2Int(Parms[2])));

        } else if (FunctionName.equals("TEST")) {
            ReturnCode = String.valueOf(test(Str2Int(Parms[0]), Str2Float(Parms[1]), Str2Double(Parms[2])));

            // *** IMPLEMENT YOU FUNCTIONS HERE ***
        }
        return ReturnCode;
    }

    public String reverse_line(String C1) {
        StringBuffer Result;
        int l, i;

        l = C1.length();

        Result = new StringBuffer(l);

        // Walks from the last index down, so "abc" becomes "cba".
        for (i = (l - 1); i >= 0; i--) {
            Result.append(C1.charAt(i));
        }
        return (Result.toString());
    }

    public int indexof(String C1, char C2) {
        return C1.indexOf(C2);

    }

    public int indexofres(String C1, char C2, int ResPos) {
        System.out.println("" + C1 + ":" + C2 + ":" + ResPos);
        return C1.indexOf(C2, ResPos);

    }

    public String test(int ii, float f1, double f2) {
        return ("ii=[" + ii + "]   f1=[" + f1 + "]    f2=[" + f2 + "]");

    }

}
