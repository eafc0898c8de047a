/*
 * Background timer task that posts a registration value to the address held in code through the
 * canvas and reports the result as pending text and an action code. The value is the midlet's
 * regCode when set, otherwise the canvas answer buffer. That same test later picks how success is
 * reported: with regCode it stores 1 under key "5" and records action 4, otherwise it shows a
 * message and records 60.
 */
package com.jalvibex.crossboard.gui;

import java.io.IOException;
import java.util.TimerTask;

public final class RegistrationTask extends TimerTask {
    GameCanvas screen;
    private String code;

    public RegistrationTask(GameCanvas gameScreen, String regCode) {
        screen = gameScreen;
        code = regCode;
    }

    public final void run() {
        GameCanvas.traceCall(this, "run", true);
        try {
            String urlBuffer = null;
            // regCode wins over the typed answer whenever it is non-null.
            if (screen.getMidlet().regCode != null) {
                urlBuffer = screen.getMidlet().regCode;
            } else {
                urlBuffer = screen.getAnswerBuffer();
            }
            String postData = new StringBuffer().append("register=").append(urlBuffer).toString();
            boolean isOpen = false;
            // An IOException is turned into a SecurityException so that it shares the
            // connection-failure handler, which records action 46.
            try {
                isOpen = screen.readUrl(code, postData, 2);
            } catch (IOException e) {
                throw new SecurityException(e.toString());
            }
            if (isOpen) {
                if (screen.getMidlet().regCode != null) {
                    GameCanvas.recordStore.storeInt("5", 1);
                    screen.recordAction(4);
                } else {
                    screen.setPendingText("Registration succesful. Select Download to update the list of Crosswords.");
                    screen.recordAction(60);
                }
            } else {
                // The failure message ends with the midlet's contact text and records 60, the same
                // action as a typed-code success.
                screen.setPendingText(new StringBuffer().append("There has been a problem with your registration. Check the registration code and try again. If you are still unable to register then contact us at ").append(screen.getMidlet().getContact()).toString());

                screen.recordAction(60);
            }
        } catch (SecurityException e) {
            screen.setPendingText("Unable to connect to service. If you did not cancel the connect process then check your web connection settings and retry");
            screen.recordAction(46);
        } catch (Exception err) {
            GameCanvas.logException(err);
        }
        GameCanvas.traceCall(this, "run", false);
    }
}
