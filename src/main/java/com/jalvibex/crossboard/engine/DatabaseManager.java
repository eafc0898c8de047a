/*
 * Saves and loads crossword state in a single MIDP record store, tagging each record by its first
 * byte: the random number, the board dimensions, the questions, and saved boards keyed by an id.
 * Each public method opens the store, finds matching records through CrossBoardRecordFilter, reads
 * or writes them, and then closes the store. The private helpers act on the recordStore field, so
 * they only work while it is open. Numbers are stored as zero-padded decimal digits and parsed
 * back with Integer.parseInt. Failures are printed and swallowed, so readers leave their outputs
 * unchanged or return -1 or null.
 */
package com.jalvibex.crossboard.engine;

import com.galvaren.debug.Debug;
import com.jalvibex.crossboard.gui.Tile;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class DatabaseManager
{
	private static final String RECORD_STORE_NAME = "CROSSWORD_RECORDSTORE";
	/**
	 * Type bytes written as record[0] and matched by CrossBoardRecordFilter.
	 */
	private static final int RANDOM_NUMBER_TYPE = 1;
	private static final int BOARD_DIMENSIONS_TYPE = 2;
	private static final int QUESTION_TYPE = 3;
	private static final int BOARD_TYPE = 4;
	private RecordStore recordStore = null;
	
	/**
	 * Wipes all saved state by deleting the whole store. Returns false when deletion throws,
	 * including when no store exists yet.
	 */
	public boolean init()
	{
		try
		{
			//Remove the existing recordstore
			RecordStore.deleteRecordStore(RECORD_STORE_NAME);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			return false;
		}
		return true;
	}	
	
	/**
	 * Copies a saved board into boardValues, whose length sets how many entries are read.
	 * boardValues stays unchanged when no board has this id.
	 */
	public void readBoard(byte[] boardValues, String arrayId)
	{
		
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			// The lookup key is the type byte followed by the id, with the id's character count
			// used as its byte count.
			byte[] checkRecord = new byte[1 + arrayId.length()];
			checkRecord[0] = BOARD_TYPE;
			System.arraycopy(arrayId.getBytes(), 0, checkRecord, 1, arrayId.length()); 
			
			//Enumerate the boards
			RecordEnumeration enumeration = enumerateRecords(new String(checkRecord));
			
			if ( enumeration.hasNextElement())
			{
				 byte[] record = enumeration.nextRecord();
				 
				 System.arraycopy(record, 1 + arrayId.length(), boardValues, 0, boardValues.length); 
			}			
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		} // end catch
		return;
	}
	
	/**
	 * Saves one byte per tile, the first byte of each player entry. It replaces the record for
	 * this id or adds one.
	 */
	public void saveBoard(Tile[] tiles, String arrayId)
	{
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			byte[] values = new byte[tiles.length];
			for (int i=0; i < tiles.length; i++)
			{
				values[i] = tiles[i].getUserValue().getBytes()[0];
			}
			
			byte[] checkRecord = new byte[1 + arrayId.length()];
			checkRecord[0] = BOARD_TYPE;
			System.arraycopy(arrayId.getBytes(), 0, checkRecord, 1, arrayId.length()); 
			
			//Enumerate the boards
			RecordEnumeration enumeration = enumerateRecords(new String(checkRecord));
			
			// Layout is type byte, id, then entries; id "A1" on a 25-tile board gives 1 + 2 + 25 =
			// 28 bytes.
			byte[] record = new byte[1 + arrayId.length() + values.length];
			record[0] = BOARD_TYPE;
			System.arraycopy(arrayId.getBytes(), 0, record, 1, arrayId.length());
			System.arraycopy(values, 0, record, 1 + arrayId.length(), values.length);
			Debug.message("Writing a record of length : " + record.length + " to the DB");
			
			if ( enumeration.hasNextElement())
			{
				updateRecord(enumeration.nextRecordId(), record);
			}
			else
			{				
				addRecord(record);
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		} // end catch
		return;
	}
	
	/**
	 * Keeps one record holding the type byte and eight digits, updating the first existing one or
	 * adding it.
	 */
	public void saveRandom(int number)
	{
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			//Enumerate the random numbers
			RecordEnumeration enumeration = enumerateRecords(RANDOM_NUMBER_TYPE);			
			
			if ( enumeration.hasNextElement())
			{
				// nextRecordId moves the enumeration forward, so it is reset before nextRecord to
				// read that same record.
				int recordId = enumeration.nextRecordId();
				enumeration.reset();
				byte[] record = enumeration.nextRecord();	
				// 1234 is written as "00001234"; only the first eight digit bytes are copied, so
				// larger numbers do not fit.
				System.arraycopy(getBytesForInteger(number, 8), 0, record, 1, 8);
				updateRecord(recordId, record);				
			}
			else
			{				
				byte[] record = new byte[9];
				record[0] = RANDOM_NUMBER_TYPE;
				System.arraycopy(getBytesForInteger(number, 8), 0, record, 1, 8);
				addRecord(record);	
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		} // end catch
		return;
	}
	
	/**
	 * Returns the stored number, or -1 when none is saved or reading fails.
	 */
	public int readRandom()
	{
		int returnInt = -1;
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			//Enumerate the numbers
			RecordEnumeration enumeration = enumerateRecords(RANDOM_NUMBER_TYPE);			
			
			if ( enumeration.hasNextElement())
			{
				byte[] record = enumeration.nextRecord();				
				
				byte[] column = new byte[8];
				System.arraycopy(record, 1, column, 0, 8);				
				returnInt = Integer.parseInt(new String(column));
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore == null)
			{
				return -1;
			}
			recordStore.closeRecordStore();
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			return -1;
		} // end catch
		return returnInt;
	}
	
	/**
	 * Replaces all saved questions: it deletes every question record, then adds one fixed-size
	 * record per question in list order. The text and answer of each passed Question are padded
	 * with spaces in place, so callers see the padded values afterwards.
	 */
	public void saveQuestions(Vector questions)
	{
		
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			//Enumerate the questions
			RecordEnumeration enumeration = enumerateRecords(QUESTION_TYPE);			
			
			// Delete any questions that might already be 
			// stored in the array.
			while (enumeration.hasNextElement())
			{				
				// The enumeration was built without live updates, so its record ids stay fixed
				// while records are deleted.
				deleteRecord(enumeration.nextRecordId());			
			}
			
			// Add the questions to the array.
			for (int i=0; i<questions.size(); i++)
			{
				Question question = (Question)questions.elementAt(i);
				// 71 bytes: type, direction byte, four-digit start index, 50 text bytes and 15
				// answer bytes, at offsets 0, 1, 2, 6 and 56.
				byte[] record = new byte[1 + 1 + 4 + 50 + 15];
				
				// Add the type byte.
				record[0] = QUESTION_TYPE;
				int baseByte = 1;
				
				// Add the direction.
				record[baseByte] = question.getDirection().getBytes()[0];
				
				// Add the starting index
				baseByte++;
				System.arraycopy(getBytesForInteger(question.getIndex(), 4), 0, record, baseByte, 4);
				
				// Add the text
				baseByte = baseByte + 4;
				Debug.message("record : " + new String(record));
				int length = question.getText().length();
				//Pad the rest with spaces.
				for (int j=length; j<50; j++)
				{
					question.setText(question.getText() + " ");
				}
				// Only the first 50 bytes are copied, so longer text is cut off; shorter text was
				// padded to 50 characters above.
				System.arraycopy(question.getText().getBytes(), 0, record, baseByte, 50);
				Debug.message("record : " + new String(record));
				
				// Add the answer
				baseByte = baseByte + 50;
				int ansLength = question.getAnswer().length();
				//Pad the rest with spaces.
				for (int j=ansLength; j<15; j++)
				{
					question.setAnswer(question.getAnswer() + " ");
				}
				// The answer is padded or cut to 15 bytes the same way.
				System.arraycopy(question.getAnswer().getBytes(), 0, record, baseByte, 15);
				Debug.message("record : " + new String(record));
				
				//Add the record.
				addRecord(record);
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		} // end catch
		return;
	}
	
	/**
	 * Rebuilds questions from the fixed offsets that saveQuestions writes, trimming the space
	 * padding. Returns an empty vector when none are saved and null when reading fails.
	 */
	public Vector readQuestions()
	{
		Vector readQuestions = new Vector();
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			//Enumerate the questions
			RecordEnumeration enumeration = enumerateRecords(QUESTION_TYPE);			
			
			while ( enumeration.hasNextElement())
			{
			 byte[] record = enumeration.nextRecord();
			 
			 byte[] direction = new byte[1];
			 byte[] index = new byte[4];
			 byte[] text = new byte[50];
			 byte[] answer = new byte[15];
			 
			 System.arraycopy(record, 1, direction, 0, 1);
			 System.arraycopy(record, 2, index, 0, 4);
			 System.arraycopy(record, 6, text, 0, 50);
			 System.arraycopy(record, 56, answer, 0, 15);
			 
			 Question q = new Question();
			 q.setDirection(new String(direction));
			 // The four index digits, such as "0012", parse to 12.
			 q.setIndex(Integer.parseInt(new String(index)));
			 q.setText(new String(text).trim());
			 q.setAnswer(new String(answer).trim());
			 
			 readQuestions.addElement(q);
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
			return null;
		} // end catch
		return readQuestions;
	}
	
	/**
	 * Stores dimensions[0] in bytes 1 to 4 and dimensions[1] in bytes 5 to 8, each as four
	 * zero-padded digits. It updates the existing record or adds one.
	 */
	public void saveDimensions(int[] dimensions)
	{
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			//Enumerate the dimensions
			RecordEnumeration enumeration = enumerateRecords(BOARD_DIMENSIONS_TYPE);			
			
			if ( enumeration.hasNextElement())
			{
				// Same reset as in saveRandom, so nextRecord returns the record whose id was just
				// taken.
				int recordId = enumeration.nextRecordId();
				enumeration.reset();
				byte[] record = enumeration.nextRecord();
				System.arraycopy(getBytesForInteger(dimensions[0], 4), 0, record, 1, 4);
				System.arraycopy(getBytesForInteger(dimensions[1], 4), 0, record, 5, 4);
				updateRecord(recordId, record);
			}
			else
			{				
				byte[] record = new byte[1 + 4 + 4];
				record[0] = BOARD_DIMENSIONS_TYPE;
				System.arraycopy(getBytesForInteger(dimensions[0], 4), 0, record, 1, 4);
				System.arraycopy(getBytesForInteger(dimensions[1], 4), 0, record, 5, 4);
				addRecord(record);
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		} // end catch
		return;
	}
	
	/**
	 * Fills dimensions[0] and dimensions[1] from the saved record, leaving both unchanged when
	 * none exists.
	 */
	public void readDimensions(int[] dimensions)
	{
		
		try
		{
			//Open the record store.
			recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			
			//Enumerate the dimensions
			RecordEnumeration enumeration = enumerateRecords(BOARD_DIMENSIONS_TYPE);			
			
			if ( enumeration.hasNextElement())
			{
				byte[] record = enumeration.nextRecord();				
				
				byte[] column = new byte[4];
				byte[] row = new byte[4];
				System.arraycopy(record, 1, column, 0, 4);
				System.arraycopy(record, 5, row, 0, 4);				
				dimensions[0] = Integer.parseInt(new String(column));
				dimensions[1] = Integer.parseInt(new String(row));	
			}
			
			enumeration.destroy();
			//Close the record store.
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} // end try
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		} // end catch
		return;
	}
	
	/**
	 * These helpers act on the recordStore field, so they only work between a caller's open and
	 * close. They report failure as false.
	 */
	private boolean addRecord(byte[] record)
	{
		try
		{
			recordStore.addRecord(record,0,record.length);
			return true;
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}		
		return false;
	}
	
	private boolean deleteRecord(int recordId)
	{
		try
		{
			recordStore.deleteRecord(recordId);
			return true;
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}		
		return false;
	}
	
	private boolean updateRecord(int recordId, byte[] record)
	{
		try
		{
			recordStore.setRecord(recordId,record,0,record.length);
			return true;
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}		
		return false;
	}
	
	/**
	 * Finds records by type byte, in no set order and without live updates; returns null if
	 * creating the enumeration throws.
	 */
	private RecordEnumeration enumerateRecords(int type)
	{
		RecordEnumeration enumeration = null;
		try
		{
			enumeration = recordStore.enumerateRecords(new CrossBoardRecordFilter(type), null, false);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		return enumeration;
	}
	
	/**
	 * Finds records whose leading bytes equal the key string's bytes, as readBoard and saveBoard
	 * need.
	 */
	private RecordEnumeration enumerateRecords(String type)
	{
		RecordEnumeration enumeration = null;
		try
		{
			enumeration = recordStore.enumerateRecords(new CrossBoardRecordFilter(type), null, false);
		}
		catch (Exception e)
		{
			Debug.printStackTrace(e);
		}
		return enumeration;
	}
	
	/**
	 * Left-pads the decimal form with zeros: 7 with length 4 gives "0007". A number with more
	 * digits than length comes back longer.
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
