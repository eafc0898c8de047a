/*
 * Persists keyed values and the clue list in a MIDP record store, one record per value or per
 * clue. Each record is an ASCII-decimal framed list of byte elements whose first element is the
 * key. encodeRecord builds it, writeRecord adds or overwrites it, and queryRecords, filtering by
 * key prefix, reads it back for decodeRecord. Every store operation opens the store into the
 * shared recordStore field and closes it again in closeStore, so the store does not stay open
 * between calls. Store failures are logged and surface as missing records or a false result.
 */
package com.jalvibex.crossboard.engine;

import com.jalvibex.crossboard.gui.GameCanvas;
import com.jalvibex.util.DecimalWriter;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreCache {
    private RecordStore recordStore = null;
    /**
     * All data lives under this one store name, and each operation opens it with create set to
     * true.
     */
    private String recordStoreName = "CROSSWORD_RECORDSTORE_1_2";


    public final String loadString(String key) {
        byte[] rawRecord = null;
        if ((rawRecord = findRecord(key)) != null) {
            Vector recordElements = decodeRecord(rawRecord);
            // Element 2 is the offset/length pair of the value that follows the key, and element 0
            // is the raw record.
            int lengthOfString = ((int[]) recordElements.elementAt(2))[1];
            byte[] stringBytes = new byte[lengthOfString];

            System.arraycopy((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(2))[0], stringBytes, 0, ((int[]) recordElements.elementAt(2))[1]);
            return new String(stringBytes);
        } else
            return null;
    }

    /**
     * arrayToFill must hold at least the stored length; it is left untouched if no record exists.
     */
    public final void loadBytes(byte[] arrayToFill, String key) {
        byte[] rawRecord = null;
        if ((rawRecord = findRecord(key)) != null) {
            Vector recordElements = decodeRecord(rawRecord);
            System.arraycopy((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(2))[0], arrayToFill, 0, ((int[]) recordElements.elementAt(2))[1]);
        }
    }

    public final void storeBytes(byte[] source, String key) {
        Vector storables = new Vector();

        storables.addElement(key.getBytes());
        storables.addElement(source);
        // storeBytes, storeInt and storeInts overwrite the first record whose key starts with key,
        // or add a new one if none does.
        writeRecord(key, encodeRecord(storables), false);
    }

    public final void storeInt(String key, int intToWrite) {
        Vector storables = new Vector();

        storables.addElement(key.getBytes());
        // The int is kept as an 8-byte decimal field, which loadInt reads back with parseDecimal.
        byte[] bytes = new byte[8];

        DecimalWriter.writeDigits(intToWrite, bytes, 0, 8);
        storables.addElement(bytes);
        writeRecord(key, encodeRecord(storables), false);
    }

    public final int loadInt(String key) {
        byte[] rawRecord = null;
        if ((rawRecord = findRecord(key)) != null) {
            Vector recordElements = decodeRecord(rawRecord);
            return parseDecimal((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(2))[0], ((int[]) recordElements.elementAt(2))[1]);
        }
        // -1 signals that no record was found.
        return -1;
    }

    public final void saveClues(Vector cluesVector) {
        //Clean up the existing clues
        deleteRecords("3");

        for (int i = 0; i < cluesVector.size(); i++) {
            Clue currentClue = (Clue) cluesVector.elementAt(i);
            Vector storables = new Vector();

            // Element layout: key "3", one direction byte, a 4-digit index, the text, then the
            // answer and number joined by "##", such as "CAT##12"; loadClues reads these back as
            // elements 2 to 5.
            storables.addElement("3".getBytes());
            byte[] cDir = new byte[1];

            cDir[0] = currentClue.getDirection();
            storables.addElement(cDir);
            byte[] cIndex = new byte[4];
            DecimalWriter.writeDigits(currentClue.getIndex(), cIndex, 0, 4);
            storables.addElement(cIndex);
            storables.addElement(currentClue.getText().getBytes());
            storables.addElement((currentClue.getAnswer() + "##" + currentClue.number).getBytes());
            // isClue true always adds a new record, because every clue shares key "3"; the old
            // clue records were deleted above, so the store holds just this list.
            writeRecord("3", encodeRecord(storables), true);
        }
    }

    public final Vector loadClues() {
        Vector cluesVector = new Vector();
        // Reads at most 9999 clue records, in the order the enumeration yields them, which need
        // not be the order they were saved in.
        Vector existingClues = queryRecords(9999, "3");

        for (int i = 0; i < existingClues.size(); i++) {
            Vector recordElements = decodeRecord((byte[]) existingClues.elementAt(i));
            Clue currentClue = new Clue();

            currentClue.setDirection(((byte[]) recordElements.elementAt(0))[((int[]) recordElements.elementAt(2))[0]]);
            currentClue.setIndex(parseDecimal((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(3))[0], ((int[]) recordElements.elementAt(3))[1]));
            currentClue.setText(new String((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(4))[0], ((int[]) recordElements.elementAt(4))[1]));
            String answer = new String((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(5))[0], ((int[]) recordElements.elementAt(5))[1]);
            // Splits at the first "##": "CAT##12" gives answer "CAT" and number 12.
            currentClue.setAnswer(answer.substring(0, answer.indexOf("##")));
            currentClue.number = Short.parseShort(answer.substring(answer.indexOf("##") + 2, answer.length()));
            cluesVector.addElement(currentClue);
        }
        return cluesVector;
    }

    public final void storeInts(String key, int[] intsToWrite) {
        Vector storables = new Vector();

        storables.addElement(key.getBytes());
        for (int i = 0; i < intsToWrite.length; i++) {
            byte[] bytes = new byte[4];

            // Each int takes a 4-digit field, so the record has one element per int.
            DecimalWriter.writeDigits(intsToWrite[i], bytes, 0, 4);
            storables.addElement(bytes);
        }
        writeRecord(key, encodeRecord(storables), false);
    }

    public final void loadInts(String key, int[] arrayToFill) {
        byte[] rawRecord = null;
        if ((rawRecord = findRecord(key)) != null) {
            Vector recordElements = decodeRecord(rawRecord);

            // Elements from index 2 on are the stored ints, and arrayToFill needs room for all of
            // them.
            for (int i = 2; i < recordElements.size(); i++) {
                arrayToFill[i - 2] = parseDecimal((byte[]) recordElements.elementAt(0), ((int[]) recordElements.elementAt(i))[0], ((int[]) recordElements.elementAt(i))[1]);
            }
        }
    }

    private final byte[] findRecord(String key) {
        byte[] returnedRecord = null;
        Vector records = null;

        // Only the first record whose key starts with key is returned, or null if there is none.
        records = queryRecords(1, key);
        if (records.size() == 1) {
            returnedRecord = (byte[]) records.elementAt(0);
        }
        return returnedRecord;
    }

    private final Vector queryRecords(int recordCount, String prefix) {
        Vector records = new Vector();
        int foundRecords = 0;
        RecordEnumeration re = null;

        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            re = enumerateRecords(new RecordPrefixFilter(prefix));

            // Stops after recordCount matches; on failure, the records read so far are returned.
            while (re.hasNextElement() && foundRecords < recordCount) {
                records.addElement(re.nextRecord());
                foundRecords++;
            }
        } catch (Exception e) {
            GameCanvas.logException(e);
        } finally {
            closeStore(re);
        }
        return records;
    }

    private final boolean writeRecord(String key, byte[] source, boolean isClue) {
        boolean opResult = true;
        RecordEnumeration re = null;

        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            int id;

            // For non-clue writes, an existing record with a matching key prefix is updated in
            // place instead of being duplicated; if enumerateRecords returned null, the next line
            // throws and the write reports false.
            if (!isClue)
                re = enumerateRecords(new RecordPrefixFilter(key));
            if (isClue || !re.hasNextElement()) {
                opResult = addRecord(source);
            } else {
                id = re.nextRecordId();
                opResult = updateRecord(id, source);
            }
        } catch (Exception e) {
            GameCanvas.logException(e);
            opResult = false;
        } finally {
            closeStore(re);
        }
        return opResult;
    }

    private final boolean deleteRecords(String prefix) {
        boolean opResult = true;
        RecordEnumeration re = null;

        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            re = enumerateRecords(new RecordPrefixFilter(prefix));

            // Deletes every record whose key starts with prefix; a failed single delete is logged
            // and the loop goes on.
            while (re.hasNextElement()) {
                int id = re.nextRecordId();

                deleteRecord(id);
            }
        } catch (Exception e) {
            GameCanvas.logException(e);
            opResult = false;
        } finally {
            closeStore(re);
        }
        return opResult;
    }

    /**
     * Destroys the enumeration and closes the store, also after a failure while they were in use.
     */
    private final void closeStore(RecordEnumeration re) {
        try {
            if (re != null)
                re.destroy();
            if (recordStore != null)
                recordStore.closeRecordStore();
        } catch (Exception e) {
            GameCanvas.logException(e);
        }
    }

    /**
     * Builds a record as a 4-digit total length followed, for each element, by a 3-digit length
     * and its bytes; key "ab" and value "xyz" give "0015002ab003xyz", since 4 + (3+2) + (3+3) =
     * 15.
     */
    final byte[] encodeRecord(Vector recordDataElements) {
        int bytesToWriteCount = 0;

        for (int i = 0; i < recordDataElements.size(); i++) {
            bytesToWriteCount += ((byte[]) recordDataElements.elementAt(i)).length;
            bytesToWriteCount += 3; //space for the length of each element
        }
        bytesToWriteCount += 4;//space for the length of the record
        byte[] bytesToWrite = new byte[bytesToWriteCount];

        int writeIndex = 0;
        DecimalWriter.writeDigits(bytesToWriteCount, bytesToWrite, writeIndex, 4);
        writeIndex += 4;

        int thisLimit = recordDataElements.size();

        for (int i = 0; i < thisLimit; i++) {
            // Always takes element 0 and removes it after copying, so the caller's vector is
            // emptied as it is encoded.
            byte[] element = (byte[]) recordDataElements.elementAt(0);
            // Lengths are written with 3 digits, so an element over 999 bytes cannot be framed and
            // the whole record is rejected as null.
            if (element.length > 999) {
                GameCanvas.debugLog("Was parsing : " + new String(element) + " but it was too long for the DB. Returning null");
                return null;
            }
            DecimalWriter.writeDigits(element.length, bytesToWrite, writeIndex, 3);
            writeIndex += 3;
            System.arraycopy(element, 0, bytesToWrite, writeIndex, element.length);
            writeIndex += element.length;
            recordDataElements.removeElementAt(0);
        }
        return bytesToWrite;
    }

    /**
     * Returns the source array as element 0, then an {offset, length} pair per element; for
     * "0015002ab003xyz" these are {7, 2} for the key and {12, 3} for the value.
     */
    final Vector decodeRecord(byte[] source) {
        Vector recordDataElements = new Vector();
        recordDataElements.addElement(source);
        int readIndex = 0;
        int recordTotalLength = parseDecimal(source, readIndex, 4);

        readIndex = 4;
        // Walks the element headers until it reaches the total length read from the first 4
        // digits.
        while (readIndex < recordTotalLength) {
            int currentElementLength = parseDecimal(source, readIndex, 3);

            readIndex += 3;
            int[] currentEntry = new int[2];

            currentEntry[0] = readIndex;
            currentEntry[1] = currentElementLength;
            recordDataElements.addElement(currentEntry);
            readIndex += currentElementLength;
        }
        return recordDataElements;
    }

    /**
     * Add, delete and update each log a failure and return false instead of throwing.
     */
    private final boolean addRecord(byte[] source) {
        try {
            recordStore.addRecord(source, 0, source.length);
            return true;
        } catch (Exception e) {
            GameCanvas.logException(e);
            return false;
        }
    }

    private final boolean deleteRecord(int recordNumber) {
        try {
            recordStore.deleteRecord(recordNumber);
            return true;
        } catch (Exception e) {
            GameCanvas.logException(e);
            return false;
        }
    }

    private final boolean updateRecord(int recordNumber, byte[] source) {
        try {
            recordStore.setRecord(recordNumber, source, 0, source.length);
            return true;
        } catch (Exception e) {
            GameCanvas.logException(e);
            return false;
        }
    }

    private final RecordEnumeration enumerateRecords(RecordPrefixFilter filter) {
        RecordEnumeration re = null;

        try {
            // Uses no comparator and no live updates; returns null if the enumeration cannot be
            // created.
            re = recordStore.enumerateRecords(filter, null, false);
            return re;
        } catch (Exception e) {
            GameCanvas.logException(e);
            return null;
        }
    }

    private final int parseDecimal(byte[] decimal, int startIndex, int length) {
        int result = 0;

        int placeValue = 1;

        for (int i = 0; i < length; i++) {
            // Reads ASCII digits right to left, subtracting 48 ('0'); "0042" gives 2*1 + 4*10 =
            // 42.
            result += (placeValue * (decimal[startIndex + length - 1 - i] - 48));
            placeValue *= 10;
        }
        return result;
    }
}
