/*
 * Holds the constants shared by the server classes: message codes for the manager and front-end
 * protocol, the default manager port, the expected magic number, and the wire size of an int.
 */
package pritefen;

public interface FuncServerConst
{
	public static final int CM_PORT_NUM = 7128; 
	public static final int MAGICNUM = 101;
	public static final int CNTMSG_MAGICNUM = 50;
	public static final int CNTMSG_CLIETTE_COMPLETE = 20;
	public static final int CNTMSG_CLIETTE_INIT_OK = 21;
	public static final int CNTMSG_CLIETTE_DONE = 25;	
	public static final int CNTMSG_SENDING_AUTH = 71;
	public static final int CNTMSG_SENDING_PARM_DATA = 72;
	public static final int CNTMSG_MESG_CODE_AND_ERRMSG = 73;
	public static final int CNTMSG_SENDING_FNAME = 76;
	public static final int CNTMSG_FINISHED = 77;
	public static final int CNTMSG_SENDING_ROW = 80;
	public static final int CNTMSG_SENDING_INI = 81;
	public static final boolean dbglow = false;
	public static final boolean dbgParm = false;
	/**
	 * Sent as the length field before each int payload, because DataOutputStream writes an int as
	 * 4 bytes.
	 */
	public static final int SIZEOFINT = 4;
	public static final int MAXPARMS = 256;
	
}
