/*
 * Runs a worker that loops forever: it tells a connection manager it is ready, accepts one
 * connection on its own listening socket, checks a three-int handshake, and hands the connection
 * to the subclass's LaunchNewConnection. The accepted socket, its streams and the received magic
 * number are kept in static fields. WaitAcceptOnPubPort writes them and CallServLocal reads them,
 * so the two must run in that order. Errors during setup end the process through perror.
 */
package pritefen;

import ZalveNo.dtwUNIXServerSocket;
import ZalveNo.dtwUNIXSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class FuncServer implements FuncServerConst
{

    private static String clietteType;
    /**
     * Defaults to CM_PORT_NUM and is replaced by the first argument. It is used only to build a
     * socket path, such as /tmp/_cm7128x.
     */
    private int CMport = CM_PORT_NUM;
    private static dtwUNIXSocket CMSock;
    private static DataOutputStream outCM;
    private dtwUNIXServerSocket pub_listen_socket;
    private static dtwUNIXSocket pubSock;
    private static DataInputStream inPrv;
    private static DataOutputStream outPrv;
    private static int MagicNumber;
    private int pubport;
    private boolean dbg = false;

    /**
     * The message is printed only in verbose mode. With fatal true the process exits with status 1,
     * so the caller never resumes.
     */
    private void perror(boolean fatal, String err)
    {
        dbg("JavaFuncError:" + pubport + ": " + err);
        if (fatal)
            System.exit(1);
    }

    /**
     * Prints and flushes only in verbose mode; otherwise the message is dropped.
     */
    public void dbg(String err)
    {
        if (dbg)
        {
            System.out.println("Javaapps cliette:" + pubport + ": " + err);
            System.out.flush();
        }
    }

    /**
     * Each call opens a new socket and replaces CMSock and outCM. A failure ends the process
     * through perror.
     */
    private boolean ConnectToCM()
    {
        try
        {
            dbg("Connecting to connection manager at: " + CMport);
            CMSock = new dtwUNIXSocket("/tmp/_cm" + Integer.toString(CMport) + "x");
            outCM = new DataOutputStream(CMSock.getOutputStream());
            dbg("Connected to connection manager");
        }
        catch(IOException err)
        {
            perror(true, "Cannot connect...");
            return false;
        }
        return true;
    }

    /**
     * Sends five big-endian ints: 21 (CNTMSG_CLIETTE_INIT_OK), 4, 101 (MAGICNUM), 4, then pubport.
     * It then closes the socket, so the next readiness message opens a fresh one.
     */
    private void tellCMReadyToWork()
    {
        try
        {
            ConnectToCM();
            dbg("Cliette is Ready to work.");
            outCM.writeInt(CNTMSG_CLIETTE_INIT_OK);
            outCM.writeInt(SIZEOFINT);
            outCM.writeInt(MAGICNUM);
            outCM.writeInt(SIZEOFINT);
            outCM.writeInt(pubport);
            outCM.flush();
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException err) { }
            CMSock.close();
        }
        catch(IOException err)
        {
            perror(true, "Cannot connect...");
        }
    }

    /**
     * Blocks until a client connects. Returns true only when the handshake matches; a failed
     * accept ends the process.
     */
    private boolean WaitAcceptOnPubPort()
    {
        // Built once and thrown only to reach the inner catch; its message is never shown.
        Exception badmessage = new Exception("Bad Received Format");
        try
        {
            dbg("Waiting for Net.Data frontend");
            pubSock = pub_listen_socket.accept();
            inPrv = new DataInputStream(pubSock.getInputStream());
            outPrv = new DataOutputStream(pubSock.getOutputStream());
            try
            {
                // The handshake must be CNTMSG_SENDING_AUTH, then length SIZEOFINT, then MAGICNUM.
                // Any mismatch or read failure closes the connection and returns false, and the loop
                // re-announces readiness.
                if(inPrv.readInt() != CNTMSG_SENDING_AUTH)
                    throw badmessage;
                if(inPrv.readInt() != SIZEOFINT)
                    throw badmessage;
                MagicNumber = inPrv.readInt();
                if(MagicNumber != MAGICNUM)
                    throw badmessage;
                return true;
            }
            catch(Exception err)
            {
                try
                {
                    pubSock.close();
                }
                catch(IOException closeErr) { }
                return false;
            }
        }
        catch(IOException err)
        {
            perror(true, "Fail to Open ServerSocket on private Port");
        }
        return false;
    }

    /**
     * Never returns. Readiness is announced again after every connection, whether it was served or
     * rejected.
     */
    public void run()
    {
        while(true)
        {
            tellCMReadyToWork();
            if(WaitAcceptOnPubPort())
                CallServLocal(MagicNumber);
            else
                dbg("Socket error while waiting for Net.Data frontend");
        }
    }

    /**
     * Arguments are the manager port, the worker port, the type, and optionally VERBOSE_MAX. With
     * fewer than three arguments nothing starts. Because run never returns, the constructor does
     * not finish in normal operation.
     */
    public FuncServer(String Args[])
    {
        if(Args.length > 2)
        {
            if(Args.length > 3 && Args[3].equals("VERBOSE_MAX"))
                dbg = true;
            for(int x = 0; x < Args.length; x++)
            {
                try
                {
                    CMport = Integer.parseInt(Args[0]);
                    pubport = Integer.parseInt(Args[1]);
                }
                catch(NumberFormatException err)
                {
                    perror(true, "Arg Port Error");
                }
            }

            clietteType = Args[2];
            try
            {
                // Uses the same path pattern as ConnectToCM; for example, worker port 7200 gives
                // /tmp/_cm7200x.
                pub_listen_socket = new dtwUNIXServerSocket("/tmp/_cm" + Integer.toString(pubport) + "x");
                dbg("Public socket created at: " + pubport);
            }
            catch(IOException err)
            {
                perror(true, "Failed to open ServerSocket.");
                return;
            }
            run();
        }
    }

    public static void fail(Exception e, String msg)
    {
        System.err.println("CallServerLocal:" + msg + ": " + e);
    }

    /**
     * Exceptions from LaunchNewConnection are swallowed and logged only in verbose mode, so the
     * run loop continues.
     */
    public void CallServLocal(int magicnumber)
    {
        try
        {
            dbg("Handling the java applications work ...");
            LaunchNewConnection(pubSock, magicnumber, dbg);
            dbg("Done working!");
        }
        catch(Exception e)
        {
            dbg("Failed to complete the work!");
            return;
        }
    }

   public abstract void LaunchNewConnection(dtwUNIXSocket sock, int  magic, boolean verbose);

}
