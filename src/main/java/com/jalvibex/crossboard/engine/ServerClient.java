/*
 * Fetches server responses over HTTP and parses their tag-based text into a board and its clues, a
 * list of crosswords, or an acknowledgement. Parsing is a forward scan: each parse method loads
 * the text into xmlText, and extractBetween consumes it tag by tag, so tags must arrive in the
 * order the code asks for them. Each parse method first passes the message, server and id tags.
 * xmlText is shared by all parse methods, so each parse overwrites the previous one's position.
 */
package com.jalvibex.crossboard.engine;

import com.jalvibex.crossboard.gui.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerClient {
    private HttpConnection connection = null;
    private DataInputStream inputStream = null;
    private String xmlText = null;

    /**
     * Returns the text between the first startTag and the first endTag, then drops everything
     * before endTag, so the end tag stays at the front for the next search; throws if either tag
     * is missing, which leaves xmlText unchanged.
     */
    private final String extractBetween(String startTag, String endTag) throws Exception {
        String match = null;

        int startIndex = xmlText.indexOf(startTag);
        int endIndex = xmlText.indexOf(endTag);

        if (startIndex == -1 || endIndex == -1) throw new Exception("Couldn't find XML markers for : " + startTag);

        match = xmlText.substring(startIndex + startTag.length(), endIndex);
        xmlText = xmlText.substring(endIndex, xmlText.length());
        return match;
    }

    public final boolean parseQuestions(CrosswordBoard board, String xml) {
        GameCanvas.traceCall(this, "parseQuestions", true);
        Vector clues = new Vector();
        Clue thisClue = null;

        xmlText = xml;
        try {
            extractBetween("<message>", "</message>");
            extractBetween("<server>", "</server>");
            extractBetween("<id>", "</id>");
            // A missing sponsor leaves xmlText unchanged, so the width tag is still searched from
            // the same point.
            try {
                board.setSponsor(extractBetween("<sponsor>", "</sponsor>"));
            } catch (Exception e) {
                //If there was no sponsor tag, we don't care, just continue parsing the rest of the data.
                board.setSponsor(null);
            }
            board.setWidth(Integer.parseInt(extractBetween("<width>", "</width>")));
            board.setHeight(Integer.parseInt(extractBetween("<height>", "</height>")));
            // Rejects non-positive sizes and any width*height above Integer.MAX_VALUE; for
            // example, 50000x50000 fails because 50000 > 2147483647 / 50000 = 42949.
            if (board.getWidth() <= 0 || board.getHeight() <= 0 || board.getWidth() > Integer.MAX_VALUE / board.getHeight())
                throw new Exception("Invalid board size : " + board.getWidth() + "x" + board.getHeight());
        } catch (Exception e) {
            return false;
        }

        // Reads clues until any of their tags is missing; that exception is the normal end of the
        // list, and a partly read clue is dropped.
        while (true) {
            thisClue = new Clue();
            try {
                // Only the first byte of the direction text is kept.
                thisClue.setDirection(extractBetween("<dir>", "</dir>").getBytes()[0]);
                thisClue.setIndex(Integer.parseInt(extractBetween("<start>", "</start>")));
                thisClue.setText(extractBetween("<q>", "</q>"));
                thisClue.setAnswer(extractBetween("<a>", "</a>"));
                //The clue number follows the answer's closing tag, up to the next '.'
                String marker = "</a>";

                try {
                    int index = xmlText.indexOf('.');
                    // xmlText now starts with "</a>", so the number is the text after it up to the
                    // first '.': "</a>12. ..." gives 12; if this fails, the number stays 0.
                    thisClue.number = Short.parseShort(xmlText.substring(marker.length(), index));
                } catch (Exception e) {
                    System.out.println(e);
                }
            } catch (Exception e) {
                GameCanvas.logException(e);
                GameCanvas.traceCall(this, "parseQuestions", false);
                // The board is built before the clues are set, and true is returned even when no
                // clue was read.
                board.createBoards(clues);
                board.setClues(clues);
                return true;
            }
            clues.addElement(thisClue);
            GameCanvas.debugLog("Got clue: " + thisClue);
        }
    }

    public final Vector parseCrosswords(String xml) {
        GameCanvas.traceCall(this, "parseCrosswords", true);
        Vector crosswords = new Vector();
        CrosswordInfo currentInfo = null;

        xmlText = xml;
        try {
            extractBetween("<message>", "</message>");
            extractBetween("<server>", "</server>");
            extractBetween("<id>", "</id>");
        } catch (Exception e) {
            // Null means the header was missing, while an empty Vector means a valid header with
            // no crosswords.
            return null;
        }
        while (true) {
            currentInfo = new CrosswordInfo();
            try {
                // The group content itself is discarded; each entry needs group, name and url in
                // that order.
                extractBetween("<group>", "</group>");
                currentInfo.setName(extractBetween("<name>", "</name>"));
                currentInfo.setUrl(extractBetween("<url>", "</url>"));
            } catch (Exception e) {
                GameCanvas.logException(e);
                GameCanvas.traceCall(this, "parseCrosswords", false);
                return crosswords;
            }
            crosswords.addElement(currentInfo);
            GameCanvas.debugLog("Got crossword: " + currentInfo);
        }
    }

    public final boolean parseAck(String xml) {
        boolean result = false;

        xmlText = xml;
        try {
            extractBetween("<message>", "</message>");
            extractBetween("<server>", "</server>");
            extractBetween("<id>", "</id>");
            String codeReceived = extractBetween("<ack>", "</ack>");

            // Only an ack text of exactly "OK" counts as success.
            if (codeReceived.equals("OK"))
                result = true;
        } catch (Exception e) {
            return false;
        }
        return result;
    }


    public final String readUrl(String command, String serverUrl) throws IOException, SecurityException {
        GameCanvas.traceCall(this, "readUrl", true);
        StringBuffer sBuff = new StringBuffer();

        try {
            GameCanvas.debugLog("Going to get the data from : " + serverUrl + "?" + command);
            // The command is appended as the query string after '?'.
            connection = (HttpConnection) Connector.open(serverUrl + "?" + command);
            if (connection == null) throw new IOException();
            if (inputStream == null) {
                try {
                    inputStream = new DataInputStream(connection.openInputStream());
                } catch (IOException e) {
                    throw new SecurityException(e.toString() + " : " + serverUrl + "?" + "message=" + command);
                }
            }
            int thisByte = 0;

            // Bytes are widened to chars one by one, so each byte maps to the char of the same
            // value with no charset decoding.
            while ((thisByte = inputStream.read()) != -1)
                sBuff.append((char) thisByte);
        } catch (Exception e) {
            GameCanvas.logException(e);
            // Every failure, including I/O, is logged and rethrown as a SecurityException.
            throw new SecurityException(e.toString());
        } finally {
            if (inputStream != null) {
                inputStream.close();
                // The fields are reset to null so the next call opens a fresh connection and
                // stream.
                inputStream = null;
            }
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
        GameCanvas.debugLog("Read the following message : " + sBuff.toString());
        GameCanvas.traceCall(this, "readUrl", false);
        return sBuff.toString();
    }

}
