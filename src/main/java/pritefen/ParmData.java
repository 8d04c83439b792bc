/*
 * Stores parameter records in five parallel arrays indexed by parameter position and sized once by
 * the constructor. Each field has its own setter and getter, and SetParmAll fills one slot in a
 * single call.
 */
package pritefen;

class ParmData implements FuncServerConst {

	int nbParm;
	int PDesc[];
	String PName[];
	String PValue[];
	String PRes1[];
	String PRes2[];

/**
 * Valid indices run from 0 to numparms-1; any other index throws ArrayIndexOutOfBoundsException. A
 * negative count throws NegativeArraySizeException.
 */
public ParmData(int numparms)
{
	nbParm = numparms;
	PDesc = new int[numparms];
	PName = new String[numparms];
	PValue = new String[numparms];
	PRes1 = new String[numparms];
	PRes2 = new String[numparms];
	}

/**
 * Afterwards every accessor except GetNbParms throws NullPointerException, since nbParm is kept.
 */
public void dispose()
{
	PName = null;
	PDesc = null;
	PValue = null;
	PRes1 = null;
	PRes2 = null;
	}

public void SetParmDesc(int i, int parmdesc)
{
	PDesc[i] =  parmdesc;
	}

public void SetParmName(int i, String parmname)
{
	PName[i] = parmname;
	}

public void SetParmValue(int i, String parmvalue)
{
	PValue[i] = parmvalue;
	}

public void SetParmRes1(int i, String parmres1)
{
	PRes1[i] = parmres1;
	}

public void SetParmRes2(int i, String parmres2)
{
	PRes2[i] = parmres2;
	}

public void SetParmAll(int i, int parmdesc, String parmname, String parmvalue, String parmres1, String parmres2)
{
	PDesc[i] =  parmdesc;
	PName[i] = parmname;
	PValue[i] = parmvalue;
	PRes1[i] = parmres1;
	PRes2[i] = parmres2;
	}

public int GetNbParms()
{
	return nbParm;
	}

public int GetParmDesc(int i)
{
	return PDesc[i];
	}

public String GetParmName(int i)
{
	return PName[i];
	}

public String GetParmValue(int i)
{
	return PValue[i];
	}

public String GetParmRes1(int i)
{
	return PRes1[i];
	}

public String GetParmRes2(int i)
{
	return PRes2[i];
	}

}
