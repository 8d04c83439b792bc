// Stub.java: the template from which CreateServer writes a new function server. The tags
// between slashes and stars mark where the user's imports, the lookup of each function
// and the user's functions go.

/*UserImports*/
import pritefen.Connection;
import pritefen.FuncServer;
import ZalveNo.dtwUNIXSocket;

public class ServerApp extends FuncServer
{

    public ServerApp(String args[])
    {
        super(args);
    }

    public static void main(String args[])
    {
        // Construction runs the serve loop, so main returns only with fewer than three arguments.
        new ServerApp(args);
    }

    public void LaunchNewConnection(dtwUNIXSocket sock, int magic, boolean verbose)
    {
        new ServerAppConnection(sock, magic, verbose);
    }
}

class ServerAppConnection extends Connection
{

    public ServerAppConnection(dtwUNIXSocket ClientConnection, int MagicNr, boolean b_ddbg)
    {
        super(ClientConnection, MagicNr, b_ddbg);
    }

    // dispatches a function call by name to the user's functions
    public String LaunchFunction(String FunctionName, String parms[], int NbVars)
    {
        String result = "Java Function Error: Function " + FunctionName + " not found!";
/*LookupCode*/
        return result;
    }

/*UserFunctions*/
}
