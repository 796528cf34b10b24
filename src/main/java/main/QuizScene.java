/*
 * Runs a short timed choice minigame in one of three layouts chosen by mode. The caller passes the
 * current key to update and a Graphics to paint on each tick. update moves through a phase machine
 * for the mode, using actionCounter as the tick count within the current phase. It records the
 * player's choice and whether it was confirmed, and returns 1 or -1 instead of 0 once the last
 * phase ends. paint reads the same fields to draw the matching frame and changes only
 * frameCounter. All drawing goes through drawSprite, which turns a spriteParams entry into an
 * image id and a source rectangle.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class QuizScene implements Scene {
    
    /**
     * Each row holds one path per entry of the spriteIds row for the same mode (7, 4 and 6
     * entries).
     */
    private String[][] imagePaths = {
        {"q16/bg_00.gif", "q16/bg_01.gif", "q16/hito_00.gif", "q16/hito_01.gif", "q16/obj_02.gif", "q16/omae_00.gif", "q16/text_00.gif"},
        {"q16/10.gif", "q16/chara_00.gif", "q16/hito_02.gif", "q16/obj_00.gif"},
        {"q16/bg_00.gif", "q16/bg_01.gif", "q16/hito_00.gif", "q16/hito_01.gif", "q16/obj_01.gif", "q16/omae_01.gif"}
    };
    
    /**
     * Each entry is {image slot, source x, source y, width, height}; the slot indexes
     * spriteIds[mode], so entries 0 to 11 serve modes 0 and 2, 12 to 21 mode 1, and 22 to 27 mode
     * 2.
     */
    private int[][] spriteParams = {
        {0, 0, 0, 224, 96}, 
        {1, 0, 0, 144, 36}, 
        {2, 0, 0, 48, 80}, 
        {2, 48, 0, 48, 80}, 
        {3, 0, 0, 48, 80}, 
        {3, 48, 0, 48, 80}, 
        {3, 96, 0, 48, 80}, 
        {4, 0, 0, 64, 64}, 
        {5, 0, 0, 16, 16}, 
        {6, 0, 0, 24, 24}, 
        {6, 24, 0, 24, 24}, 
        {6, 48, 0, 24, 24}, 
        {0, 0, 0, 32, 48}, 
        {1, 0, 0, 48, 96}, 
        {1, 48, 0, 48, 96}, 
        {1, 96, 0, 48, 96}, 
        {1, 144, 0, 48, 96}, 
        {2, 0, 0, 30, 112}, 
        {2, 30, 0, 30, 112}, 
        {2, 60, 0, 30, 112}, 
        {2, 90, 0, 30, 112}, 
        {3, 0, 0, 32, 48}, 
        {4, 0, 0, 32, 40}, 
        {4, 32, 0, 32, 40}, 
        {4, 64, 0, 32, 40}, 
        {4, 96, 0, 32, 40}, 
        {5, 0, 0, 48, 80}, 
        {5, 48, 0, 48, 80} 
    };
    
    /**
     * Capped at 2 in the constructor; it selects the layout, the phase table in update and the
     * spriteIds row.
     */
    private int mode;
    private int phase;
    /**
     * True means the round ends in failure, because update then returns finishFailure.
     */
    private boolean cleared;
    /**
     * Ticks spent in the current phase; incremented at the start of every update and reset to 0 on
     * each phase change.
     */
    private int actionCounter;

    private int choice;
    private boolean confirmed;
    /**
     * Countdown shown by paint and decremented once per paint call.
     */
    private int frameCounter;
    
    /**
     * Centre x of the three answer columns, shared by modes 0 and 2.
     */
    private int[] optionX;
    private int[] slotX;
    /**
     * One row per figure in mode 1: {tick to switch from sprite 13 to 14, tick to switch to the
     * final sprite, final sprite index}.
     */
    private int[][] phaseTimings;
    private static int[][] spriteIds;
    private GameScreen2 controller;

    /**
     * The argument goes straight to playSound, so every command here is a sound id.
     */
    private void sendCommand(int command) {
        this.controller.playSound(command);
    }

    /**
     * Starting frameCounter values equal the longest round in ticks minus one: mode 0 runs
     * 20+10+10+10+30+10 = 90 ticks and starts at 89, mode 1 runs 10+30+30+40+5 = 115 and starts at
     * 114, and mode 2 runs 5+40+10 = 55 and starts at 54.
     */
    QuizScene(GameScreen2 controller, int mode) {
        this.cleared = false;
        this.confirmed = false;
        this.frameCounter = 0;
        this.optionX = new int[]{30, 100, 170};
        this.slotX = new int[]{18, 76, 134, 192};
        this.phaseTimings = new int[][]{{3, 28, 15}, {9, 24, 15}, {5, 22, 16}, {7, 26, 15}};
        this.controller = controller;
        this.mode = mode;
        // Only the upper bound is capped; the else branches here and in update and paint treat 2
        // as the last mode.
        if (this.mode > 2) {
            this.mode = 2;
        }
        this.phase = 0;
        this.actionCounter = 0;
        this.cleared = false;
        this.confirmed = false;
        this.choice = 0;
        
        if (this.mode == 0) {
            this.frameCounter = 89;
            this.controller.playBgm(4);
            this.controller.resumeBgm();
        } else if (this.mode == 1) {
            this.frameCounter = 114;
            // Mode 1 plays sound 26 instead of starting bgm 4.
            sendCommand(26);
        } else {
            this.frameCounter = 54;
            this.controller.playBgm(4);
            this.controller.resumeBgm();
        }
    }

    
    /**
     * Returns 0 while the round continues, and 1 or -1 on the tick the last phase ends.
     */
    @Override
    public final int update(int key, int keyStates) {
        this.actionCounter++;
        if (this.mode == 0) {
            switch (this.phase) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Phase 0 lasts 20 ticks and phases 1 to 3 last 10 each, because the counter
                    // is incremented before this test and must exceed the limit.
                    if (this.actionCounter > (this.phase == 0 ? 19 : 9)) {
                        this.actionCounter = 0;
                        this.phase++;
                    }
                    break;
                case 4:
                    // Confirming does not end the phase early; it only freezes the choice, and
                    // each later press sends sound 38 again.
                    if (key == 16 || key == 5) {
                        confirmed = true;
                        sendCommand(38);
                    }
                    if (!confirmed) {
                        if (key == 14 || key == 6) {
                            // The cursor stops at the ends of the 0 to 2 range instead of
                            // wrapping.
                            if (this.choice < 2) {
                                this.choice++;
                                sendCommand(27);
                            }
                        } else if (key == 13 || key == 4) {
                            if (this.choice > 0) {
                                this.choice--;
                                sendCommand(27);
                            }
                        }
                    }
                    if (this.actionCounter > 29) {
                        this.actionCounter = 0;
                        this.phase = 5;
                        // Only a confirmed choice of 2 avoids failure, and timing out unconfirmed
                        // also fails; for example, confirming choice 1 gives false || true = true,
                        // so phase 5 returns -1.
                        cleared = !confirmed || this.choice != 2;
                    }
                    break;
                case 5:
                    if (this.actionCounter > 9) {
                        this.actionCounter = 0;
                        // Phase and confirmed go back to their starting values before the result
                        // is returned; choice and frameCounter keep theirs.
                        this.phase = 0;
                        confirmed = false;
                        if (cleared) {
                            return finishFailure();
                        }
                        return finishSuccess();
                    }
                    break;
            }
        } else if (this.mode == 1) {
            switch (this.phase) {
                case 0:
                    if (this.actionCounter > 9) {
                        this.actionCounter = 0;
                        this.phase++;
                    }
                    break;
                case 1:
                    if (this.actionCounter > 29) {
                        this.actionCounter = 0;
                        this.phase++;
                    }
                    break;
                case 2:
                    if (this.actionCounter > 29) {
                        this.actionCounter = 0;
                        this.phase++;
                    }
                    break;
                case 3:
                    // Only key codes 13, 14 and 16 are read here, while mode 0 also accepts 4, 6
                    // and 5.
                    if (key == 16) {
                        confirmed = true;
                        sendCommand(38);
                    }
                    if (!confirmed) {
                        if (key == 14) {
                            // Four positions, 0 to 3, match the four figures drawn by paint.
                            if (this.choice < 3) {
                                this.choice++;
                                sendCommand(27);
                            }
                        } else if (key == 13) {
                            if (this.choice > 0) {
                                this.choice--;
                                sendCommand(27);
                            }
                        }
                    }
                    if (this.actionCounter > 39) {
                        this.actionCounter = 0;
                        this.phase = 4;
                        // Mode 1 uses the same rule as mode 0 over four choices: success needs
                        // choice 2 confirmed within the 40 ticks.
                        cleared = !confirmed || this.choice != 2;
                    }
                    break;
                case 4:
                    if (this.actionCounter > 4) {
                        this.actionCounter = 0;
                        this.phase = 0;
                        confirmed = false;
                        if (cleared) {
                            return finishFailure();
                        }
                        return finishSuccess();
                    }
                    break;
            }
        } else {
            switch (this.phase) {
                case 0:
                    if (this.actionCounter > 4) {
                        this.actionCounter = 0;
                        this.phase++;
                    }
                    break;
                case 1:
                    // Any of these eight key codes counts, and the confirmed guard plays sound 25
                    // only for the first press.
                    if (key == 12 || key == 2 || key == 14 || key == 6 || key == 15 || key == 8 || key == 16 || key == 5) {
                        if (!confirmed) {
                            sendCommand(25);
                        }
                        confirmed = true;
                    }
                    // Unlike the other modes, a press ends the phase on the same tick; cleared =
                    // !confirmed makes any press a success and a 40-tick timeout a failure.
                    if (this.actionCounter > 39 || confirmed) {
                        this.actionCounter = 0;
                        this.phase = 2;
                        cleared = !confirmed;
                    }
                    break;
                case 2:
                    if (this.actionCounter > 9) {
                        this.actionCounter = 0;
                        this.phase = 0;
                        confirmed = false;
                        if (cleared) {
                            return finishFailure();
                        }
                        return finishSuccess();
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Both outcomes stop the bgm before returning their code.
     */
    private int finishSuccess() {
        this.controller.stopBgm();
        return 1;
    }

    private int finishFailure() {
        this.controller.stopBgm();
        return -1;
    }

    /**
     * Draws the fixed layout for the mode first, then the overlays that depend on the phase, then
     * the countdown.
     */
    @Override
    public final void paint(Graphics g) {
        if (this.mode == 0) {
            setColor(g, 255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            drawSprite(g, 48, 0, 1);
            // Each of the three columns gets option picture i+4 at y 36 and label i+9 below it at
            // y 94.
            for (int i = 0; i < 3; i++) {
                drawSprite(g, this.optionX[i], 36, i + 4);
                drawSprite(g, this.optionX[i] + 11, 94, i + 9);
            }
            drawSprite(g, 16, 116, 0);
            for (int i = 0; i < 4; i++) {
                // The fourth slot uses sprite 3 instead of 2.
                drawSprite(g, this.slotX[i], 170, i != 3 ? 2 : 3);
            }
        } else if (this.mode == 1) {
            setColor(g, 255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            // Seven entries cycle through sprites 17 to 20; because of i % 4, i = 4 wraps back to
            // 17.
            for (int i = 0; i < 7; i++) {
                drawSprite(g, i * 34 + 4, 48, 17 + i % 4);
            }
        } else {
            setColor(g, 255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            drawSprite(g, 48, 0, 1);
            for (int i = 0; i < 3; i++) {
                drawSprite(g, this.optionX[i], 36, i + 4);
            }
            drawSprite(g, 16, 116, 0);
            for (int i = 0; i < 3; i++) {
                drawSprite(g, this.optionX[i] + 18, 96, i + 22);
            }
            drawSprite(g, 208, 142, 25);
            for (int i = 0; i < 3; i++) {
                drawSprite(g, this.slotX[i], 170, 2);
            }
        }
        if (this.mode == 0) {
            // Each slot fills in once its phase has passed, so phase 1 shows slot 0 and phase 4
            // shows slot 3; slots 0 to 2 show the fixed labels 9, 10 and 9.
            if (this.phase > 0) {
                drawSprite(g, this.slotX[0] - 10, 116, 7);
                drawSprite(g, this.slotX[0] + 9, 134, 9);
            }
            if (this.phase > 1) {
                drawSprite(g, this.slotX[1] - 10, 116, 7);
                drawSprite(g, this.slotX[1] + 9, 134, 10);
            }
            if (this.phase > 2) {
                drawSprite(g, this.slotX[2] - 10, 116, 7);
                drawSprite(g, this.slotX[2] + 9, 134, 9);
            }
            if (this.phase > 3) {
                drawSprite(g, this.slotX[3] - 10, 116, 7);
                // The fourth label appears only after confirmation and shows the chosen option,
                // sprite 9 + choice.
                if (confirmed) {
                    drawSprite(g, this.slotX[3] + 9, 134, 9 + this.choice);
                }
            }
            // The cursor over the current choice stays visible through phase 5 when nothing was
            // confirmed.
            if (this.phase > 3 && !confirmed) {
                drawSprite(g, this.optionX[this.choice] + 15, 36, 8);
            }
        } else if (this.mode == 1) {
            for (int i = 0; i < 4; i++) {
                if (this.phase < 2) {
                    drawSprite(g, i * 56 + 10, 144, 13);
                } else if (this.phase == 2) {
                    // In phase 2 each figure changes sprite at its own ticks; figure 1, with {9,
                    // 24, 15}, draws 13 for ticks 0 to 8, 14 for ticks 9 to 23 and 15 from tick
                    // 24.
                    if (this.actionCounter < this.phaseTimings[i][0]) {
                        drawSprite(g, i * 56 + 10, 144, 13);
                    } else if (this.actionCounter < this.phaseTimings[i][1]) {
                        drawSprite(g, i * 56 + 10, 144, 14);
                    } else {
                        drawSprite(g, i * 56 + 10, 144, this.phaseTimings[i][2]);
                    }
                } else {
                    drawSprite(g, i * 56 + 10, 144, this.phaseTimings[i][2]);
                }
            }
            if (this.phase == 1) {
                drawSprite(g, 8, 8, 21);
                setColor(g, 64, 64, 64);
                GameScreen2.drawText(g, "有谁知道这个问题", 24, 34);
            }
            if (this.phase == 3) {
                // The cursor moves up from y 197 to 183 once the choice is confirmed.
                int y = confirmed ? 183 : 197;
                drawSprite(g, this.choice * 56 + 22, y, 12);
            }
        } else {
            // Sprite 26 is drawn before a key press and 27 after.
            drawSprite(g, this.slotX[3], 164, !confirmed ? 26 : 27);
        }
        // frameCounter is drawn before the decrement, so the first frame shows the starting value.
        this.controller.drawSmallNumber(g, this.frameCounter);
        this.frameCounter--;
    }
    
    private void setColor(Graphics g, int r, int gg, int b) {
        GameScreen2.setColorRgb(g, r, gg, b);
    }
    
    /**
     * Finds the image id through this mode's spriteIds row using the entry's slot, then passes the
     * entry's source x, y, width and height along with the target position; idx must be within
     * spriteParams and its slot within the row.
     */
    private void drawSprite(Graphics g, int x, int y, int idx) {
        this.controller.drawCenteredSprite(g, spriteIds[this.mode][this.spriteParams[idx][0]], x, y, this.spriteParams[idx][1], this.spriteParams[idx][2], this.spriteParams[idx][3], this.spriteParams[idx][4]);
    }

    static {
        // Rows are indexed by mode and columns by the slot field of spriteParams; each row's
        // length matches the imagePaths row for that mode.
        int[] row0 = {92, 93, 95, 96, 100, 101, 103};
        int[] row1 = {91, 94, 97, 98};
        int[] row2 = {92, 241, 95, 96, 99, 102};
        QuizScene.spriteIds = new int[][]{row0, row1, row2};
    }
}
