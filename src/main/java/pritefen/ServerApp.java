/*
 * Entry point: main builds the server from the command-line arguments, and each accepted
 * connection is passed to a new ConnectionLocal.
 */
package pritefen;

import ZalveNo.dtwUNIXSocket;

public class ServerApp extends FuncServer implements FuncServerConst
{

    public ServerApp(String args[])
    {
    	super(args);
    }

    public static void main(String args[])
    {
        new ServerApp(args);
    }

    public void LaunchNewConnection(dtwUNIXSocket sock, int magic, boolean verbose)
    {
        new ConnectionLocal(sock, magic, verbose);
    }	
}
