/*
 * Background timer task that asks the canvas to download the crossword list and reports the
 * outcome by setting pending text and recording an action code.
 */
package com.jalvibex.crossboard.gui;

import java.io.IOException;
import java.util.TimerTask;

public final class ListDownloadTask extends TimerTask {
    GameCanvas screen;
    String url;

    public ListDownloadTask(GameCanvas gameScreen, String listUrl) {
        screen = gameScreen;
        url = listUrl;
    }

    public final void run() {
        GameCanvas.traceCall(this, "run", true);
        boolean downLoaded = false;
        try {
            try {
                // An IOException is rethrown as a SecurityException so that both failures reach
                // the outer handler, which shows the connection message and records action 42.
                downLoaded = screen.readUrl(url, "", 1);
            } catch (IOException e) {
                throw new SecurityException(e.toString());
            }
            // A false result, meaning no exception but no download, also records 42; only success
            // records 44.
            if (!downLoaded) {
                screen.setPendingText("Unable to download list of crosswords. Check your connection.");
                screen.recordAction(42);
            }
            else {
                screen.recordAction(44);
            }
        } catch (SecurityException e) {
            screen.setPendingText("Unable to connect to service. If you did not cancel the connect process then check your web connection settings and retry");
            screen.recordAction(42);
        }

        GameCanvas.traceCall(this, "run", false);
    }

}
