/*
 * Timer task that loads questions, builds the board and then switches from the busy canvas to the
 * main canvas. It first tries stored questions through the static facade; if none load, it fetches
 * a wireless set and fills the model with boards and questions. Even on failure the user ends up
 * on the main canvas.
 */
package com.jalvibex.crossboard.gui;

import com.jalvibex.crossboard.engine.CrossBoardModel;

import java.util.TimerTask;
import java.util.Vector;

public class InitTask extends TimerTask {
        CrossBoardCanvas parent;

        public InitTask(CrossBoardCanvas parent) {
            this.parent = parent;
        }

        public void run() {
            try {
                parent.setBoardLoaded(CrossBoardCanvas.crossBoardEngineFacade.loadQuestionsFromDB());
                if (!parent.getBoardLoaded()) {
                    // Fallback fetch with the arguments "TEST" and 0; a null result leaves
                    // boardLoaded false.
                    Vector questions = CrossBoardCanvas.crossBoardEngineFacade.loadWireless("TEST", 0);
                    if (questions != null) {
                        parent.setBoardLoaded(true);
                        CrossBoardCanvas.crossBoardEngineFacade.getCrosswordModel().createBoards(questions);
                        CrossBoardCanvas.crossBoardEngineFacade.getCrosswordModel().setQuestions(questions);
                    } else {
                        parent.setBoardLoaded(false);
                    }
                }
                // The board is built even when both loads failed, from whatever the model holds,
                // and is sized to the canvas.
                CrossBoardModel model = CrossBoardCanvas.crossBoardEngineFacade.getCrosswordModel();
                parent.setBoard(new CrossBoardBoard(
                        model, parent.getWidth(), parent.getHeight()));
                // After an exception before here the catch below still ends the busy canvas and shows
                // this canvas, with no board, so inited stays false.
                parent.getBusyCanvas().stop();
                parent.setCurrentCanvas(parent);
                parent.setInited(true);
            } catch (Exception ex) {
                System.out.println(ex);
                // stop is guarded on its own so that its failure cannot keep the canvas from being
                // shown.
                try {
                    parent.getBusyCanvas().stop();
                } catch (Exception e) {
                    System.out.println(e);
                }
                parent.setCurrentCanvas(parent);
            }
        }
    }
