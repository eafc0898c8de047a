/*
 * Selects record store records either by their leading type byte or by a leading byte prefix, for
 * DatabaseManager's queries.
 */
package com.jalvibex.crossboard.engine;

import javax.microedition.rms.RecordFilter;

class CrossBoardRecordFilter implements RecordFilter
{
	private int type = -1;
	private String strtype = null;
	
	public CrossBoardRecordFilter(int type)
	{
		this.type = type;
	}
	
	public CrossBoardRecordFilter(String strtype)
	{
		this.strtype = strtype;
	}
	
	public boolean matches(byte[] candidate)
	{
		// An empty record matches either filter.
		if (candidate.length > 0)
		{
			if (strtype == null)
			{
				if ( candidate[0] == (byte)type )
				{
					return true;
				}
			}
			else
			{
				// Match records whose leading bytes equal the given prefix.
				for (int i=0; i<strtype.length(); i++)
				{
					// The prefix is compared byte by byte with the encoded bytes of the string.
					if (candidate[i] != strtype.getBytes()[i] )
					{
						return false;
					}
				}
				return true;
			}
			return false;
		}
		else
		{
			return true;		
		}
	}
	
	/**
	 * Left-pads with zeros, so 42 with length 4 gives "0042".
	 */
	public static byte[] getBytesForInteger(int i, int length)
	{
		String number = Integer.toString(i);
		int lengthOfPadding = length - number.length();
		for ( int j = 0; j < lengthOfPadding; j++ )
		{
			number = "0" + number;
		}
		return number.getBytes();
	}
}
