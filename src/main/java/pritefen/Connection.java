package pritefen;

import ZalveNo.dtwUNIXSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/******************************************************************************/
/* SUMMARY        : A class that implements the interface functions           */
/*                : between Net.Data and Java                                 */
/******************************************************************************/

public class Connection implements FuncServerConst {

    protected dtwUNIXSocket client;
    protected DataInputStream in;
    protected DataOutputStream out;

    public static final int MAXPARMS = 256;
    String[] Parms = new String[MAXPARMS];
    ParmData P;
    int Magic_Number;
    private boolean dbg = false;

    // low-level debug message routine; currently does nothing
    public void dbglow(String Message) {
        return;
    }

    // This routine is a debug message routine that immediatley prints
    public void dbg(String Infomessage) {
        if (dbg) {
            System.out.println("Javaapps cliette:" + Infomessage);
            System.out.flush();
        }
    }

    public void FlushBuffer() {
        try {
            out.flush();
        } catch (IOException e) {
        }
    }

    public Connection(dtwUNIXSocket ClientConnection, int MagicNr, boolean b_ddbg) {
        dbg = b_ddbg;

        dbg("Connecting to Net.Data frontend ...");
        client = ClientConnection;
        try {
            in = new DataInputStream(client.getInputStream());
            out = new DataOutputStream(client.getOutputStream());
            Magic_Number = MagicNr;
        } catch (Exception Errorpacket) {
            try {
                dbg("Connecting failed: socket on error!");
                client.close();
            } catch (IOException e) {
            }
            ReportError("Exception while getting socket streams: " + Errorpacket);
            return;
        }
        run();
    }

    public void ReportError(String Error) {
        try {
            out.writeChars(Error);
            dbg("Error" + Error);
        } catch (IOException e) {
        }
    }

    // returns a boolean indicating execution : done like this so
    // function can stay simple
    public boolean WaitForInt(int ValueExpected) {
        try {
            int Mtype = in.readInt();
            if (Mtype == SIZEOFINT) {
                int readValueField = in.readInt();
                if (readValueField == ValueExpected) {
                    return true;
                }
                // error we did not read value we assumed
                return false;

            } else {
                // unexpected MType
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    // returns a boolean indicating execution : done like this so
    // function can stay simple
    public boolean WriteInt(int ValueToSend) {
        try {
            dbglow("sending Int to CM:" + ValueToSend);
            out.writeInt(SIZEOFINT);
            out.writeInt(ValueToSend);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // returns a boolean indicating execution : done like this so
    // function can stay simple
    public boolean WaitForToken(int TkType) {
        try {
            int readValueField = in.readInt();
            DbgMsg(true, String.valueOf(readValueField));
            if (readValueField == TkType) {
                return true;
            }
            // error we did not read value we assumed
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    // returns a boolean indicating execution : done like this so
    // function can stay simple
    public boolean WriteToken(int TkValue) {
        try {
            dbglow("sending Token to CM:" + TkValue);
            out.writeInt(TkValue);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // returns the received string, or null for an empty string or on error
    public String ReadMsgString(String expectedString) {
        try {

            // read string length
            int MStringLength = in.readInt();

            if (MStringLength > 0) {
                byte TempByteArr[] = new byte[MStringLength];
                in.readFully(TempByteArr, 0, MStringLength);
                String Received = new String(TempByteArr, 0);
                dbglow("Received String :" + Received);
                return (Received);
            } else {
                // we did read an empty string
                return (null);
            }
        } catch (IOException e) {
            return (null);
        }
    }

    // returns a boolean indicating execution : done like this so
    // function can stay simple
    public boolean WriteString(String ValueToSend) {
        try {
            if (ValueToSend != null) {
                // send number of bytes following
                out.writeInt(ValueToSend.length());
                // send data
                if (ValueToSend.length() > 0) {
                    out.writeBytes(ValueToSend);
                }
                dbglow("Sending String to CM:" + ValueToSend);
            } else {
                // send zero length to indicate nullstring
                out.writeInt(0);
                dbglow("Sending String to CM :null");
            }
            return true;

        } catch (IOException e) {
            return false;
        }
    }

    /*** BEGIN INTERFACE ***/

    // reads a parameter block and turns it into a ParmData structure
    public ParmData WaitForParmData() {
        try {
            // skip the leading field
            in.readInt();

            // number of parameters
            int Size = in.readInt();

            // define structure to hold data
            ParmData I_Cards = new ParmData(Size);

            // get data itself
            for (int i = 0; i < Size; i++) {

                int MType = in.readInt();
                int ParmDesc = in.readInt();

                if (MType == SIZEOFINT) {
                    I_Cards.SetParmAll(i, ParmDesc, ReadMsgString("Parm Name[" + i + "]"), ReadMsgString("Parm Value[" + i + "]"),
                            ReadMsgString("Res1[" + i + "]"), ReadMsgString("Res2[" + i + "]"));
                }
            }
            return I_Cards;
        } catch (IOException e) {
            return null;
        }
    }

    // returns a boolean indicating execution : done like this so
    // function can stay simple
    public boolean sendParmData(ParmData ToBeSend) {
        try {
            int NrParms = ToBeSend.GetNbParms();
            // send token (the outer one)
            WriteToken(CNTMSG_SENDING_PARM_DATA);
            // send array size
            WriteInt(NrParms);

            // send all parms

            for (int i = 0; i < NrParms; i++) {
                WriteInt(ToBeSend.GetParmDesc(i));
                WriteString(ToBeSend.GetParmName(i));
                WriteString(ToBeSend.GetParmValue(i));
                WriteString(ToBeSend.GetParmRes1(i));
                WriteString(ToBeSend.GetParmRes2(i));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    /*** DEBUG ROUTINES ***/
    // write out a Debug message
    public void DbgMsg(boolean ONorOFF, String Message) {
        return;
    }

    // shows the received bytes in socket not interpreted
    public void ShowReceivedBytes(int bytes) {

        try {
            int i = 0;
            byte D1;
            while (i < bytes) {

                D1 = in.readByte();
                dbglow(String.valueOf((char) D1) + "[" + D1 + "]");
                i++;
            }
        } catch (IOException e) {
        }
    }

    /*** DEBUG ROUTINES ***/

    // the iniialization of the class will execute this run
    public void run() {
        try {
            String FunctionName = "";
            int M_TYPE = 0;

            boolean Cont = true;

            while (Cont) {

                M_TYPE = in.readInt();

                switch (M_TYPE) {
                // init stream
                case CNTMSG_SENDING_INI:

                {
                    Cont = true;
                    // read and skip the ini file name
                    ReadMsgString("html_ini");
                }

                break;

                // function name
                case CNTMSG_SENDING_FNAME:

                {
                    Cont = true;
                    FunctionName = ReadMsgString("FuncName");
                    if (FunctionName == null) {
                        FunctionName = "";
                    }
                    // make uppercase so we pass around conistent function uppercase
                    FunctionName = FunctionName.trim().toUpperCase();
                }

                break;

                // parameters
                case CNTMSG_SENDING_PARM_DATA:

                {
                    P = WaitForParmData();
                    if (!FunctionName.equals("")) {
                        dbg("Executing function: " + FunctionName);
                        ExecuteFunction(FunctionName, MAXPARMS);
                    } else {
                        dbg("Funcname missing!");
                    }

                    Cont = true;
                }

                break;

                // terminate
                case CNTMSG_FINISHED:

                {
                    Cont = false;

                }

                break;

                default:

                {
                    Cont = true;
                    dbg("Error: unknown transaction key :" + M_TYPE);
                }
                }

            }
        } catch (IOException e) {
            dbg("IOException thrown...");
        } finally {
            try {
                dbg("Closing connection to Net.Data frontend");
                client.close();
            } catch (IOException e) {
                dbg("Failed to terminate due to errors!");
            }
        }
    }

    public void sendMsgCodeAndString(int MTYPE, String text, int DefaultValue) {

        WriteToken(CNTMSG_MESG_CODE_AND_ERRMSG);
        WriteInt(DefaultValue);
        if (DefaultValue != 0) {
            WriteString("Error executing function!");
        }
        WriteInt(0);
        FlushBuffer();

    }

    // take returnparmdata from function results
    public void return_function_results_to_CM(String ResString, int ReturnCode) {
        // Indicate : return code and "" as errormessage as we expect no error
        sendMsgCodeAndString(0, "", ReturnCode);

        String Parmname;
        for (int i = 0; i < P.GetNbParms(); i++) {
            if (P.GetParmDesc(i) == 512) {
                Parmname = P.GetParmName(i);
                if (Parmname.equals("RESULT")) {
                    P.SetParmValue(i, ResString);
                }
                if (Parmname.equals("RETURN_CODE")) {
                    P.SetParmValue(i, Integer.toString(ReturnCode));
                }
            }
        }

        // send result data
        dbg("Sending Data back to Net.Data frontend.");
        sendParmData(P);
    }

    public int ExecuteFunction(String FunctionName, int MaxParms) {
        int i = 0;

        int ReturnCode = 0;
        int NbParms = 0;
        String ResString = "";

        // setup all vars from input and input/output parms
        for (i = 0; (NbParms < MaxParms) && (i < P.GetNbParms()); i++) {
            if ((P.GetParmDesc(i) == 256) || (P.GetParmDesc(i) == 768)) {
                Parms[NbParms] = P.GetParmValue(i);
                NbParms++;
            }

        }

        // this is your only interface to the outside world : launchfunction
        ResString = LaunchFunction(FunctionName, Parms, NbParms);

        dbg("Function result:" + ResString);
        return_function_results_to_CM(ResString, ReturnCode);
        return ReturnCode;
    }

    // default implementation; subclasses provide the actual functions
    public String LaunchFunction(String FunctionName, String Parms[], int NbVars) {
        return ("Not Implemented Yet !");

    }

    public int Str2Int(String Entry) {
        Integer V = new Integer(0);

        try {
            V = new Integer(Entry);
        } catch (Exception e) {
            V = new Integer(0);
        }
        return V;
    }

    public float Str2Float(String Entry) {
        Float V = new Float(0.00);

        try {
            V = new Float(Entry);
        } catch (Exception e) {
            V = new Float(0.00);
        }
        return V;
    }

    public double Str2Double(String Entry) {
        Double V = new Double(0.00);

        try {
            V = new Double(Entry);
        } catch (Exception e) {
            V = new Double(0.00);
        }
        return V;
    }

    public long Str2Long(String Entry) {
        Long V = new Long(0);

        try {
            V = new Long(Entry);
        } catch (Exception e) {
            V = new Long(0);
        }
        return V;
    }

    public boolean Str2Bool(String Entry) {
        Boolean V = new Boolean(false);

        try {
            V = new Boolean(Entry);
        } catch (Exception e) {
            V = new Boolean(false);
        }
        return V;
    }

    /*** END INTERFACE ***/

}
