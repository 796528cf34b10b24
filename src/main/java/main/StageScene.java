/*
 * Runs one numbered stage as a scripted scene. The constructor picks that stage's layout rows and
 * command rows from two static tables, hands them to a ScriptPlayer and registers itself as the
 * player's listener. Each update call feeds the key state to the player, advances it and turns the
 * outcome into a result code. Each paint call clears the area, lets the player render, then draws
 * and lowers a per-stage countdown. The two other public methods work alongside this: setData maps
 * command values to music and sound calls on the GameScreen2 renderer through a per-stage lookup
 * table, and drawRegion turns a part id, a position and a frame count into sprite draws. The stage
 * number indexes three tables of 24 entries each, so it must lie in 0 to 23.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * Each instance holds state only for the stage in use. The two large tables are static, so every
 * instance shares them, and the static initializer at the end of the class builds them once.
 */
public final class StageScene implements Painter, Scene {
    // Timed script commands per stage, handed to the script player.
    private static final short[][][] LEVEL_SCRIPTS;
    // Scene objects per stage, loaded into the script player.
    private static final int[][][] LEVEL_LAYOUTS;

    /**
     * Number shown by paint and lowered by one on every paint call. The constructor sets a start
     * value for some stages only; any other stage starts at 0, so the shown number drops below
     * zero from the first paint on.
     */
    private int countdown = 0;
    /**
     * Per-stage lookup used by setData. Row stageId lists the numbers handed to playBgm or
     * playSound, and values[1] picks the entry. The constructor builds a fresh table for each
     * instance.
     */
    private int[][] stepTable;
    /**
     * Drawing and audio helper that paint, setData and drawRegion delegate to. The caller supplies
     * it, and it is never replaced.
     */
    private GameScreen2 renderer;
    /**
     * Index shared by LEVEL_LAYOUTS, LEVEL_SCRIPTS and stepTable. It is set once in the
     * constructor.
     */
    private int stageId;
    /**
     * Script player for this stage. It is created in the constructor and driven by update and
     * paint.
     */
    private ScriptPlayer runner;
    /**
     * Raised at the start of every update call, even when the player step then throws.
     */
    private int callCount;
    private boolean paused = false;

    /**
     * Builds the scene for one stage and wires up the player. The stage must be 0 to 23.
     * LEVEL_LAYOUTS is indexed first, so a larger or negative value throws
     * ArrayIndexOutOfBoundsException there, after the renderer is stored but before any listener
     * is set.
     */
    public StageScene(GameScreen2 renderer, int stage) {
        // Twenty-four rows, one per stage, matching the two static tables. Rows have four, six or
        // seven entries, so the index that setData reads from values[1] must stay below the length
        // of the current stage's row. Example: stage 6 uses {0, 23, 23, 23, 46, 32}, so index 4
        // selects 46.
        this.stepTable = new int[][]{new int[]{19, 19, 51, 51, 51, 51}, new int[]{19, 19, 51, 51, 51, 51}, new int[]{19, 19, 51, 51, 51, 51}, new int[]{19, 19, 51, 51, 51, 51}, new int[]{19, 19, 51, 51, 51, 51}, new int[]{0, 23, 23, 23, 34, 23}, new int[]{0, 23, 23, 23, 46, 32}, new int[]{20, 23, 23, 23, 34, 23}, new int[]{20, 23, 23, 23, 34, 23}, new int[]{2, 23, 23, 23, 34, 23}, new int[]{2, 23, 24, 25, 26, 27, 28}, new int[]{11, 0, 26, 28}, new int[]{17, 25, 26, 27}, new int[]{8, 25, 26, 27}, new int[]{5, 23, 23, 23, 8, 24}, new int[]{21, 23, 23, 23, 8, 24}, new int[]{24, 23, 23, 23, 29, 23}, new int[]{-1, -1, -1, -1, -1, -1}, new int[]{14, 23, 23, 23, 32, 23}, new int[]{14, 23, 23, 23, 33, 23}, new int[]{14, 23, 23, 23, 43, 35}, new int[]{20, 23, 23, 23, 37, 29}, new int[]{1, 23, 23, 23, 36, 29}, new int[]{15, 23, 31, 23, 36, 29}};
        this.runner = new ScriptPlayer();
        this.callCount = 0;
        this.renderer = renderer;
        // Countdown start values by stage: 100 for stages 0, 1, 14 and 15; 120 for 11 and 12; 80
        // for 3, 4, 9, 18 and 21; 60 for 2 and 17; 50 for 22. Stages 5 to 8, 10, 13, 16, 19, 20
        // and 23 match no branch and keep the field's initial 0.
        if (stage == 0) {
            this.countdown = 100;
        } else if (stage == 1) {
            this.countdown = 100;
        } else if (stage == 2) {
            this.countdown = 60;
        } else if (stage == 3) {
            this.countdown = 80;
        } else if (stage == 4) {
            this.countdown = 80;
        } else if (stage == 9) {
            this.countdown = 80;
        } else if (stage == 11) {
            this.countdown = 120;
        } else if (stage == 12) {
            this.countdown = 120;
        } else if (stage == 14) {
            this.countdown = 100;
        } else if (stage == 15) {
            this.countdown = 100;
        } else if (stage == 17) {
            this.countdown = 60;
        } else if (stage == 18) {
            this.countdown = 80;
        } else if (stage == 21) {
            this.countdown = 80;
        } else if (stage == 22) {
            this.countdown = 50;
        }
        // Stored after the countdown choice and before the tables are read, because the next two
        // lines index by this field.
        this.stageId = stage;
        // The stage's layout rows go to load; the command rows for the same index are assigned on
        // the next line.
        this.runner.load(LEVEL_LAYOUTS[this.stageId]);
        // Assigns the shared static row array itself, so the player's public commands field and
        // LEVEL_SCRIPTS refer to the same arrays for this stage.
        this.runner.commands = LEVEL_SCRIPTS[this.stageId];
        // Registers this object with the player as its listener. This comes last, once layout and
        // commands are in place.
        this.runner.setListener(this);
    }

    /**
     * Advances the script by one step and reports the outcome. The result is 0 when advance
     * returns true and the player's variables[0] otherwise. Any exception raised while advancing
     * or reading variables also yields 0, so a 0 result cannot tell these cases apart.
     */
    public final int update(int key, int keyStates) {
        // Incremented before the try, so the count includes calls whose step throws.
        this.callCount++;
        // Set before advance runs, so during this step the player holds this call's keyStates
        // rather than the previous call's.
        this.runner.input = keyStates;
        try {
            // Example: if advance returns false and variables[0] holds -1, update returns -1. If
            // advance returns true, the result is 0 whatever variables[0] holds.
            return this.runner.advance() ? 0 : this.runner.variables[0];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Draws one frame in a fixed order: white fill, then the player's output, then the countdown
     * last, so no drawing made earlier in this method covers the number. Each call also lowers the
     * countdown, so paint has a side effect, and two calls per frame would count down twice as
     * fast.
     */
    public final void paint(Graphics graphics) {
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        // Covers a fixed 240 by 300 area, the same extent several drawRegion backgrounds fill, so
        // nothing left from the last frame shows inside it.
        graphics.fillRect(0, 0, 240, 300);
        this.runner.render(graphics);
        // Draws the value before lowering it. With a start of 60, the first call shows 60; after
        // 60 calls the field reaches 0, and the next call shows 0.
        this.renderer.drawSmallNumber(graphics, this.countdown);
        this.countdown--;
    }

    /**
     * Acts on command values. values[0] selects the action, and for actions 3 to 5 values[1]
     * indexes the current stage's stepTable row. values must hold at least one element, and two
     * for actions 3 to 5. Action 0 and any values[0] outside 0 to 5 do nothing.
     */
    public final void setData(short[] values) {
        switch (values[0]) {
            case 0:
                break;
            // Actions 1 and 2 share one path; both only call stopBgm.
            case 1:
            case 2:
                this.renderer.stopBgm();
                break;
            // Action 3 passes the looked-up number to playBgm, then calls resumeBgm. Example on
            // stage 0, row {19, 19, 51, 51, 51, 51}: values {3, 2} plays 51, and values {3, 0}
            // plays 19.
            case 3:
                this.renderer.playBgm(this.stepTable[this.stageId][values[1]]);
                this.renderer.resumeBgm();
                break;
            // Action 4 plays the looked-up number with playSound and stops nothing first. Example
            // on stage 9, row {2, 23, 23, 23, 34, 23}: values {4, 4} gives playSound(34).
            case 4:
                this.renderer.playSound(this.stepTable[this.stageId][values[1]]);
                break;
            // Action 5 is action 4 preceded by stopAllSounds. The stop comes before the table
            // lookup, so an out-of-range values[1] throws only after the sounds have already been
            // stopped.
            case 5:
                this.renderer.stopAllSounds();
                this.renderer.playSound(this.stepTable[this.stageId][values[1]]);
                break;
        }
    }

    /**
     * Draws one scene part chosen by id, at position x, y, for animation count frame. Each case
     * calls drawCenteredSprite with an image number, a position and four values. In the animated
     * cases the first two of those values move in whole multiples of the width and height they are
     * paired with, so a larger frame moves to another cell of the same sheet. Many cases ignore x
     * and y and draw at fixed coordinates, and some build a composite by calling drawRegion again
     * with other ids.
     */
    public final void drawRegion(Graphics graphics, int id, int x, int y, int frame) {
        switch (id) {
            // Three cells 24 wide, cycled every frame by frame % 3. Frame 4 gives 4 % 3 = 1, so
            // the offset is 24; frame 6 wraps back to 0.
            case 0:
                this.renderer.drawCenteredSprite(graphics, 103, x, y, (frame % 3) * 24, 0, 24, 24);
                return;
            // Two cells 96 wide on row 112, each held for two frames: (frame / 2) % 2 is 0 for
            // frames 0 and 1 and 1 for frames 2 and 3. Case 2 draws only the first of these cells.
            case 1:
                this.renderer.drawCenteredSprite(graphics, 70, x, y, ((frame / 2) % 2) * 96, 112, 96, 96);
                return;
            case 2:
                this.renderer.drawCenteredSprite(graphics, 70, x, y, 0, 112, 96, 96);
                return;
            // Eight 32-wide copies at x = 0, 32, up to 224 form a band from y 56, then image 152
            // is drawn over it at 72, 0. x, y and frame are ignored.
            case 3:
                for (int column = 0; column < 8; column++) {
                    this.renderer.drawCenteredSprite(graphics, 153, 0 + (column * 32), 56, 0, 0, 32, 160);
                }
                this.renderer.drawCenteredSprite(graphics, 152, 72, 0, 0, 0, 112, 48);
                return;
            // Cases 4, 6, 8 to 14, 16, 20, 26, 32, 44, 45, 53, 81, 113 and 147 ignore x, y and
            // frame and always draw at the coordinates written in their calls.
            case 4:
                this.renderer.drawCenteredSprite(graphics, 44, 64, 0, 0, 0, 96, 300);
                return;
            // Five copies 48 apart starting at x, spanning x to x + 240, used as a strip. Cases
            // 171 and 173 call this case with x 0 and 16.
            case 5:
                this.renderer.drawCenteredSprite(graphics, 154, x, y, 0, 0, 48, 60);
                this.renderer.drawCenteredSprite(graphics, 154, x + 48, y, 0, 0, 48, 60);
                this.renderer.drawCenteredSprite(graphics, 154, x + 96, y, 0, 0, 48, 60);
                this.renderer.drawCenteredSprite(graphics, 154, x + 144, y, 0, 0, 48, 60);
                this.renderer.drawCenteredSprite(graphics, 154, x + 192, y, 0, 0, 48, 60);
                return;
            case 6:
                this.renderer.drawCenteredSprite(graphics, 36, 64, 32, 0, 0, 128, 32);
                return;
            case 8:
                this.renderer.drawCenteredSprite(graphics, 92, 16, 112, 0, 0, 224, 96);
                this.renderer.drawCenteredSprite(graphics, 93, 48, 0, 0, 0, 144, 36);
                return;
            case 9:
                this.renderer.drawCenteredSprite(graphics, 37, 112, 144, 0, 0, 16, 16);
                return;
            case 10:
                this.renderer.drawCenteredSprite(graphics, 119, 0, 192, 0, 0, 240, 16);
                return;
            case 11:
                this.renderer.drawCenteredSprite(graphics, 19, 64, 32, 0, 0, 96, 96);
                return;
            case 12:
                this.renderer.drawCenteredSprite(graphics, 155, 16, 16, 0, 0, 89, 23);
                return;
            case 13:
                this.renderer.drawCenteredSprite(graphics, 117, 0, 48, 0, 0, 240, 128);
                this.renderer.drawCenteredSprite(graphics, 118, 128, 0, 0, 0, 112, 64);
                return;
            case 14:
                this.renderer.drawCenteredSprite(graphics, 45, 53, 0, 0, 0, 144, 64);
                this.renderer.drawCenteredSprite(graphics, 46, 0, 192, 0, 0, 240, 11);
                return;
            case 16:
                this.renderer.drawCenteredSprite(graphics, 69, 188, 148, 0, 0, 52, 44);
                return;
            // Two flat fills form the background before the sprites: first the full 240 by 300
            // area in grey 212, then its top 160 rows in grey 160, so the lighter grey remains
            // only below y 160.
            case 17:
                GameScreen2.setColorRgb(graphics, 212, 212, 212);
                graphics.fillRect(0, 0, 240, 300);
                GameScreen2.setColorRgb(graphics, 160, 160, 160);
                graphics.fillRect(0, 0, 240, 160);
                this.renderer.drawCenteredSprite(graphics, 122, 80, 32, 0, 0, 160, 96);
                this.renderer.drawCenteredSprite(graphics, 123, 128, 262, 0, 0, 96, 48);
                return;
            // The fill starts at y 166 with height 134, so it reaches y 300, the bottom of the
            // area paint clears.
            case 18:
                this.renderer.drawCenteredSprite(graphics, 17, 0, 64, 0, 0, 240, 112);
                GameScreen2.setColorRgb(graphics, 167, 167, 167);
                graphics.fillRect(0, 166, 240, 134);
                return;
            case 20:
                this.renderer.drawCenteredSprite(graphics, 145, 0, 48, 0, 0, 240, 192);
                return;
            case 21:
                this.renderer.drawCenteredSprite(graphics, 75, 96, 80, 0, 0, 48, 80);
                return;
            // Composite backdrop shared in part with cases 24, 25 and 176: images 223 and 222 at
            // fixed spots, then case 75 pieces added by calling this method again with frame 0.
            // Cases 23 to 25 differ in their extra image and in the x positions of those pieces.
            case 23:
                this.renderer.drawCenteredSprite(graphics, 223, 0, 44, 0, 0, 240, 146);
                this.renderer.drawCenteredSprite(graphics, 222, 0, 21, 0, 0, 240, 36);
                drawRegion(graphics, 75, 0, 65, 0);
                drawRegion(graphics, 75, 158, 65, 0);
                drawRegion(graphics, 75, 206, 65, 0);
                return;
            case 24:
                this.renderer.drawCenteredSprite(graphics, 223, 0, 44, 0, 0, 240, 146);
                this.renderer.drawCenteredSprite(graphics, 222, 0, 21, 0, 0, 240, 36);
                this.renderer.drawCenteredSprite(graphics, 224, 154, 48, 0, 0, 80, 80);
                drawRegion(graphics, 75, 0, 65, 0);
                drawRegion(graphics, 75, 38, 65, 0);
                drawRegion(graphics, 75, 160, 65, 0);
                drawRegion(graphics, 75, 198, 65, 0);
                return;
            case 25:
                this.renderer.drawCenteredSprite(graphics, 223, 0, 44, 0, 0, 240, 146);
                this.renderer.drawCenteredSprite(graphics, 222, 0, 21, 0, 0, 240, 36);
                this.renderer.drawCenteredSprite(graphics, 226, 132, 28, 0, 0, 12, 192);
                drawRegion(graphics, 75, 0, 65, 0);
                drawRegion(graphics, 75, 196, 65, 0);
                return;
            case 26:
                this.renderer.drawCenteredSprite(graphics, 76, 0, 0, 0, 0, 240, 240);
                return;
            case 27:
                this.renderer.drawCenteredSprite(graphics, 219, x, y, 64, 0, 64, 64);
                return;
            case 28:
                this.renderer.drawCenteredSprite(graphics, 47, x, y, 0, 0, 32, 32);
                return;
            case 29:
                // Seven overlapping cells 25 apart. Slot s sits at x + (6 - s) * 25, so slot 0 is
                // rightmost, and its cell is frame / 2 - s clamped to 0..2. Example, frame 6:
                // frame / 2 = 3 gives cells 2, 2, 1, 0, 0, 0, 0 for slots 0 to 6, so the change
                // runs leftward from the right. Later slots are drawn over earlier ones where the
                // 48-wide cells overlap.
                for (int slot = 0; slot < 7; slot++) {
                    int offset = (frame / 2) - slot;
                    int cell = offset;
                    if (offset < 0) {
                        cell = 0;
                    }
                    if (2 < cell) {
                        cell = 2;
                    }
                    this.renderer.drawCenteredSprite(graphics, 48, x + ((6 - slot) * 25), y, cell * 48, 0, 48, 48);
                }
                return;
            case 30:
            // Ids 30 and 98 draw the same first 48 by 48 cell of image 50; case 97 animates the
            // same sheet.
            case 98:
                this.renderer.drawCenteredSprite(graphics, 50, x, y, 0, 0, 48, 48);
                return;
            case 31:
                // Same seven positions as case 29, but every slot is fixed at the first cell
                // whatever frame is.
                for (int slot = 0; slot < 7; slot++) {
                    this.renderer.drawCenteredSprite(graphics, 48, x + ((6 - slot) * 25), y, 0, 0, 48, 48);
                }
                return;
            case 32:
                this.renderer.drawCenteredSprite(graphics, 99, 48, 96, 0, 0, 32, 40);
                this.renderer.drawCenteredSprite(graphics, 99, 112, 96, 32, 0, 32, 40);
                this.renderer.drawCenteredSprite(graphics, 99, 176, 96, 64, 0, 32, 40);
                return;
            case 33:
                this.renderer.drawCenteredSprite(graphics, 100, x, y, 0, 0, 64, 64);
                return;
            // The grey 64 set here stays in effect on graphics after this case returns. paint and
            // drawText set their own colour before drawing.
            case 34:
                this.renderer.drawCenteredSprite(graphics, 41, 176, 0, 0, 0, 64, 128);
                GameScreen2.setColorRgb(graphics, 64, 64, 64);
                this.renderer.drawMultilineText(graphics, "早上好", 208, 45);
                return;
            case 39:
                this.renderer.drawCenteredSprite(graphics, 70, x, y, 0, 0, 64, 112);
                return;
            // (frame / 2) % 4 indexes {0, 1, 0, 2}, giving offsets 0, 32, 0, 64 over eight frames.
            // Example, frame 6: 3 picks entry 2, so the offset is 64. Cases 50 and 106 use the
            // same sequence on images 81 and 90.
            case 40:
                this.renderer.drawCenteredSprite(graphics, 83, x, y, new int[]{0, 1, 0, 2}[(frame / 2) % 4] * 32, 0, 32, 48);
                return;
            case 41:
                this.renderer.drawCenteredSprite(graphics, 120, x, y, 0, 0, 48, 112);
                return;
            case 42:
                this.renderer.drawCenteredSprite(graphics, 221, x, y, 0, 0, 80, 144);
                return;
            case 43:
                this.renderer.drawCenteredSprite(graphics, 221, x, y, 80, 0, 80, 144);
                return;
            case 44:
                this.renderer.drawCenteredSprite(graphics, 96, 32, 32, 0, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 96, 96, 32, 48, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 96, 160, 32, 96, 0, 48, 80);
                return;
            case 45:
                // Case 44's three sprites plus the three 24-wide cells of image 103 that case 0
                // cycles through. Each cell sits 12 right of and 60 below its image 96 sprite, for
                // example 32, 32 and 44, 92.
                this.renderer.drawCenteredSprite(graphics, 96, 32, 32, 0, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 96, 96, 32, 48, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 96, 160, 32, 96, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 103, 44, 92, 0, 0, 24, 24);
                this.renderer.drawCenteredSprite(graphics, 103, 108, 92, 24, 0, 24, 24);
                this.renderer.drawCenteredSprite(graphics, 103, 172, 92, 48, 0, 24, 24);
                return;
            case 46:
                this.renderer.drawCenteredSprite(graphics, 39, x, y, 0, 0, 128, 112);
                return;
            // The array holds {0, 1, 2, 2, 2, 1, 0, 3}; entries 0 and 6 stay 0 from array
            // creation. frame is clamped to 7 so later frames hold the last entry; a negative
            // frame would index out of range.
            case 47: {
                int[] frames = new int[8];
                frames[1] = 1;
                frames[2] = 2;
                frames[3] = 2;
                frames[4] = 2;
                frames[5] = 1;
                frames[7] = 3;
                if (7 < frame) {
                    frame = 7;
                }
                // Each entry picks a cell in a two-by-two grid: entry % 2 selects the 120-wide
                // column and entry / 2 the 112-high row. Example: entry 3 gives offsets 120, 112,
                // and entry 2 gives 0, 112.
                this.renderer.drawCenteredSprite(graphics, 39, x, y, frames[frame] % 2 * 120, frames[frame] / 2 * 112, 120, 112);
                return;
            }
            case 48:
                this.renderer.drawCenteredSprite(graphics, 82, x, y, 0, 0, 64, 48);
                return;
            // Case 49 holds the cell at offset 96 on image 81, just past the three cells case 50
            // cycles through. Cases 105 and 106 pair the same way on image 90.
            case 49:
                this.renderer.drawCenteredSprite(graphics, 81, x, y, 96, 0, 32, 48);
                return;
            case 50:
                this.renderer.drawCenteredSprite(graphics, 81, x, y, new int[]{0, 1, 0, 2}[(frame / 2) % 4] * 32, 0, 32, 48);
                return;
            // Steps one 48-wide cell every two frames and stops at cell 4 from frame 8 on. Once
            // there, case 84 is also drawn at x - 4, y + 112. Example, frame 5: 5 / 2 = 2 gives
            // offset 96 and no extra piece.
            case 51: {
                int step = frame / 2;
                int cell = step;
                if (4 < step) {
                    cell = 4;
                }
                this.renderer.drawCenteredSprite(graphics, 38, x, y, cell * 48, 0, 48, 128);
                if (cell == 4) {
                    drawRegion(graphics, 84, x - 4, y + 112, 0);
                    return;
                }
                return;
            }
            case 52:
                this.renderer.drawCenteredSprite(graphics, 38, x, y, 0, 0, 48, 128);
                return;
            case 53:
                this.renderer.drawCenteredSprite(graphics, 95, 184, 160, 48, 0, 48, 80);
                return;
            // Eight-entry loop {0, 0, 1, 0, 0, 0, 1, 1} read at (frame / 2) % 8. The pattern
            // repeats every 16 frames and uses only offsets 0 and 48.
            case 54: {
                int[] frames = new int[8];
                frames[2] = 1;
                frames[6] = 1;
                frames[7] = 1;
                this.renderer.drawCenteredSprite(graphics, 217, x, y, frames[(frame / 2) % frames.length] * 48, 0, 48, 144);
                return;
            }
            // Plays cells 0 to 3 once, two frames each, then holds cell 3 (offset 144) from frame
            // 6 on.
            case 55: {
                int step = frame / 2;
                int cell = step;
                if (3 < step) {
                    cell = 3;
                }
                this.renderer.drawCenteredSprite(graphics, 217, x, y, cell * 48, 0, 48, 144);
                return;
            }
            // Same clamp as case 55, but through {3, 2, 0, 1}, so the offsets run 144, 96, 0, 48
            // and then hold 48.
            case 56: {
                int step = frame / 2;
                int cell = step;
                if (3 < step) {
                    cell = 3;
                }
                this.renderer.drawCenteredSprite(graphics, 217, x, y, new int[]{3, 2, 0, 1}[cell] * 48, 0, 48, 144);
                return;
            }
            case 57:
                this.renderer.drawCenteredSprite(graphics, 158, x, y, 0, 0, 48, 112);
                return;
            case 58:
                this.renderer.drawCenteredSprite(graphics, 158, x, y, 48, 0, 48, 112);
                return;
            // Array {0, 1, 1, 1, 1, 2, 3} indexed by frame clamped to 6. Each entry lasts one
            // frame, and entry 3 holds from frame 6 on.
            case 59: {
                int[] frames = new int[7];
                frames[1] = 1;
                frames[2] = 1;
                frames[3] = 1;
                frames[4] = 1;
                frames[5] = 2;
                frames[6] = 3;
                if (6 < frame) {
                    frame = 6;
                }
                // Cells lie three to a row. (entry % 3) << 6 is entry % 3 times 64, and entry / 3
                // picks the 112-high row. Example: entry 2 gives offsets 128, 0, and entry 3 gives
                // 0, 112.
                this.renderer.drawCenteredSprite(graphics, 40, x, y, frames[frame] % 3 << 6, frames[frame] / 3 * 112, 64, 112);
                return;
            }
            case 60:
                this.renderer.drawCenteredSprite(graphics, 40, x, y, 64, 112, 64, 112);
                return;
            case 61:
                this.renderer.drawCenteredSprite(graphics, 40, x, y, 128, 112, 64, 112);
                return;
            case 62:
                this.renderer.drawCenteredSprite(graphics, 40, x, y, 0, 0, 64, 112);
                return;
            case 64:
                this.renderer.drawCenteredSprite(graphics, 156, x, y, 0, 0, 48, 144);
                return;
            // frame is not halved here, so cells advance every frame and hold offset 96 from frame
            // 2 on. Case 172 reaches this case with frames 0 to 4, and case 124 does the same on
            // image 161.
            case 65: {
                int cell = frame;
                if (2 < frame) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 156, x, y, cell * 48, 0, 47, 144);
                return;
            }
            // Alternates every frame between offsets 96 and 144, since 2 + frame % 2 is multiplied
            // by 48. Case 172 switches to this case once its frame passes 4.
            case 66:
                this.renderer.drawCenteredSprite(graphics, 156, x, y, 48 * (2 + (frame % 2)), 0, 47, 144);
                return;
            case 67:
                this.renderer.drawCenteredSprite(graphics, 156, x, y, 144, 0, 48, 144);
                return;
            // frame / 2, clamped to 2, indexes {3, 2, 4}, giving offsets 144, 96, then 192 held
            // from frame 4 on. Case 127 repeats this on image 161.
            case 68: {
                int step = frame / 2;
                int cell = step;
                if (2 < step) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 156, x, y, new int[]{3, 2, 4}[cell % 3] * 48, 0, 48, 144);
                return;
            }
            case 70:
                this.renderer.drawCenteredSprite(graphics, 218, x, y, 0, 0, 48, 144);
                return;
            // Offsets 0, 48, 96, two frames each, then 96 held from frame 4.
            case 71: {
                int step = frame / 2;
                int cell = step;
                if (2 < step) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 218, x, y, cell * 48, 0, 48, 144);
                return;
            }
            // Reverse of case 71: {2, 1, 0} gives offsets 96, 48, 0, then 0 held from frame 4.
            case 72: {
                int step = frame / 2;
                int cell = step;
                if (2 < step) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 218, x, y, new int[]{2, 1, 0}[cell] * 48, 0, 48, 144);
                return;
            }
            // Array {1, 1, 1, 0} indexed by frame / 2 clamped to 3, then shifted left 6 (times
            // 64). The offset is 64 for frames 0 to 5 and 0 from frame 6 on.
            case 73: {
                int[] frames = new int[4];
                frames[0] = 1;
                frames[1] = 1;
                frames[2] = 1;
                int step = frame / 2;
                int cell = step;
                if (3 < step) {
                    cell = 3;
                }
                this.renderer.drawCenteredSprite(graphics, 220, x, y, frames[cell] << 6, 0, 64, 64);
                return;
            }
            // Offsets 0, 64, 128, two frames each, then 128 held.
            case 74: {
                int step = frame / 2;
                int cell = step;
                if (2 < step) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 220, x, y, cell << 6, 0, 64, 64);
                return;
            }
            case 75:
                this.renderer.drawCenteredSprite(graphics, 216, x, y, 0, 0, 48, 144);
                return;
            case 76:
                this.renderer.drawCenteredSprite(graphics, 216, x, y, 48, 0, 48, 144);
                return;
            case 79:
                this.renderer.drawCenteredSprite(graphics, 219, x, y, 0, 0, 64, 64);
                return;
            case 81:
                this.renderer.drawCenteredSprite(graphics, 95, 16, 160, 0, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 95, 72, 160, 0, 0, 48, 80);
                this.renderer.drawCenteredSprite(graphics, 95, 128, 160, 0, 0, 48, 80);
                return;
            case 82:
                this.renderer.drawCenteredSprite(graphics, 126, x, y, 80, 0, 80, 112);
                return;
            case 83:
                this.renderer.drawCenteredSprite(graphics, 126, x, y, 0, 0, 80, 112);
                return;
            case 84:
                this.renderer.drawCenteredSprite(graphics, 42, x, y, 0, 0, 48, 16);
                return;
            // x is shifted left by 15, and y bobs by one pixel every two frames. Precedence makes
            // the y argument ((frame / 2) % 2) + y.
            case 85:
                this.renderer.drawCenteredSprite(graphics, 163, x - 15, (frame / 2) % 2 + y, 64, 0, 80, 144);
                return;
            case 86:
                this.renderer.drawCenteredSprite(graphics, 163, x, y, 0, 0, 64, 144);
                return;
            case 87:
                this.renderer.drawCenteredSprite(graphics, 43, x, y, 48, 0, 48, 128);
                return;
            case 88:
                this.renderer.drawCenteredSprite(graphics, 43, x, y, 0, 0, 48, 128);
                return;
            case 89:
                this.renderer.drawCenteredSprite(graphics, 72, x, y, 128, 80, 128, 80);
                return;
            case 90:
                this.renderer.drawCenteredSprite(graphics, 72, x, y, 0, 80, 128, 80);
                return;
            case 93:
                this.renderer.drawCenteredSprite(graphics, 43, x, y, 144, 96, 48, 96);
                return;
            case 94:
                this.renderer.drawCenteredSprite(graphics, 43, x, y, 96, 96, 48, 96);
                return;
            case 97: {
                int step = frame / 2;
                int cell = step;
                if (2 < step) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 50, x, y, cell * 48, 0, 48, 48);
                return;
            }
            case 105:
                this.renderer.drawCenteredSprite(graphics, 90, x, y, 96, 0, 32, 48);
                return;
            case 106:
                this.renderer.drawCenteredSprite(graphics, 90, x, y, new int[]{0, 1, 0, 2}[(frame / 2) % 4] * 32, 0, 32, 48);
                return;
            case 111:
                this.renderer.drawCenteredSprite(graphics, 43, x, y, 96, 0, 48, 96);
                return;
            case 112:
                this.renderer.drawCenteredSprite(graphics, 43, x, y, 144, 0, 48, 96);
                return;
            case 113:
                this.renderer.drawCenteredSprite(graphics, 72, 108, 64, 128, 0, 128, 80);
                return;
            // Image 74 alternates every two frames between two fixed spots: even steps at 128, 96
            // and odd steps at 144, 120. Image 72 is drawn afterwards, on top.
            case 114:
                if ((frame / 2) % 2 == 0) {
                    this.renderer.drawCenteredSprite(graphics, 74, 128, 96, 0, 0, 16, 32);
                } else {
                    this.renderer.drawCenteredSprite(graphics, 74, 144, 120, 0, 0, 16, 32);
                }
                this.renderer.drawCenteredSprite(graphics, 72, 108, 120, 0, 0, 128, 80);
                return;
            case 115:
                this.renderer.drawCenteredSprite(graphics, 214, x, y, 0, 0, 48, 48);
                return;
            case 116:
                this.renderer.drawCenteredSprite(graphics, 72, x, y, 128, 160, 128, 80);
                return;
            case 117:
                this.renderer.drawCenteredSprite(graphics, 72, x, y, 0, 160, 128, 80);
                return;
            // Not halved: offsets 0, 32, 64 on frames 0, 1 and 2, then 64 held; << 5 multiplies by
            // 32.
            case 118: {
                int cell = frame;
                if (2 < frame) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 49, x, y, cell << 5, 0, 32, 32);
                return;
            }
            case 119:
                this.renderer.drawCenteredSprite(graphics, 49, x, y, 0, 0, 32, 32);
                return;
            case 120:
                this.renderer.drawCenteredSprite(graphics, 164, x, y, 0, 0, 48, 112);
                return;
            case 121:
                this.renderer.drawCenteredSprite(graphics, 227, x, y, 0, 0, 48, 144);
                return;
            // frame / 2 is clamped to 8, then step % 4 reads entries 0 to 3, {0, 1, 2, 1}. This
            // gives cells 0, 1, 2, 1, 0, 1, 2, 1, then cell 0 held from frame 16 on. Example,
            // frame 10: step 5, 5 % 4 = 1, so the offset is 48.
            case 122: {
                int step = frame / 2;
                int cell = step;
                if (8 < step) {
                    cell = 8;
                }
                int[] frames = new int[9];
                frames[1] = 1;
                frames[2] = 2;
                frames[3] = 1;
                frames[5] = 1;
                frames[6] = 2;
                frames[7] = 1;
                this.renderer.drawCenteredSprite(graphics, 227, x, y, frames[cell % 4] * 48, 0, 48, 144);
                return;
            }
            case 123:
                this.renderer.drawCenteredSprite(graphics, 227, x, y, 144, 0, 48, 144);
                return;
            case 124: {
                int cell = frame;
                if (2 < frame) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 161, x, y, cell * 48, 0, 48, 144);
                return;
            }
            case 125:
                // Same every-frame alternation between offsets 96 and 144 as case 66, on image
                // 161.
                this.renderer.drawCenteredSprite(graphics, 161, x, y, 48 * (2 + (frame % 2)), 0, 47, 144);
                return;
            case 126:
                this.renderer.drawCenteredSprite(graphics, 161, x, y, 144, 0, 48, 144);
                return;
            case 127: {
                int step = frame / 2;
                int cell = step;
                if (2 < step) {
                    cell = 2;
                }
                this.renderer.drawCenteredSprite(graphics, 161, x, y, new int[]{3, 2, 4}[cell % 3] * 48, 0, 48, 144);
                return;
            }
            case 129:
                this.renderer.drawCenteredSprite(graphics, 228, x, y, 0, 0, 64, 64);
                return;
            // Two 64-wide cells swapped every two frames: offset 0 for frames 0 and 1, 64 for
            // frames 2 and 3.
            case 130:
                this.renderer.drawCenteredSprite(graphics, 228, x, y, 0 + (64 * ((frame / 2) % 2)), 0, 64, 64);
                return;
            // Swaps cells on every frame: (frame % 2) << 6 is 0 or 64.
            case 131:
                this.renderer.drawCenteredSprite(graphics, 25, x, y, (frame % 2) << 6, 0, 64, 64);
                return;
            case 132:
                this.renderer.drawCenteredSprite(graphics, 88, x, y, 0, 0, 48, 80);
                return;
            case 133:
                this.renderer.drawCenteredSprite(graphics, 102, x, y, 48, 0, 48, 80);
                return;
            case 134:
                this.renderer.drawCenteredSprite(graphics, 88, x, y, 96, 0, 48, 80);
                return;
            // Moves back and forth over three cells: {0, 1, 2, 1} at (frame / 2) % 4 gives offsets
            // 0, 80, 160, 80, repeating every eight frames. Cases 137 and 138 use the same
            // sequence on image 124, rows 112 and 0.
            case 135:
                this.renderer.drawCenteredSprite(graphics, 125, x, y, new int[]{0, 1, 2, 1}[(frame / 2) % 4] * 80, 0, 80, 112);
                return;
            // Two cells 80 apart on row 112, swapped every two frames.
            case 136:
                this.renderer.drawCenteredSprite(graphics, 125, x, y, ((frame / 2) % 2) * 80, 112, 96, 112);
                return;
            case 137:
                this.renderer.drawCenteredSprite(graphics, 124, x, y, new int[]{0, 1, 2, 1}[(frame / 2) % 4] * 80, 112, 80, 112);
                return;
            case 138:
                this.renderer.drawCenteredSprite(graphics, 124, x, y, new int[]{0, 1, 2, 1}[(frame / 2) % 4] * 80, 0, 80, 112);
                return;
            case 139:
                this.renderer.drawCenteredSprite(graphics, 23, x, y, 0, 0, 48, 80);
                return;
            case 140:
                this.renderer.drawCenteredSprite(graphics, 101, x, y, 0, 0, 16, 16);
                return;
            // Offset 64 plus 0 or 64. Because / and % bind tighter than <<, this is ((frame / 2) %
            // 2) << 6, so 64 and 128 alternate every two frames; case 143 holds 64.
            case 142:
                this.renderer.drawCenteredSprite(graphics, 70, x, y, 64 + ((frame / 2) % 2 << 6), 0, 64, 112);
                return;
            case 143:
                this.renderer.drawCenteredSprite(graphics, 70, x, y, 64, 0, 64, 112);
                return;
            case 144:
                this.renderer.drawCenteredSprite(graphics, 87, x, y, 0, 0, 48, 48);
                return;
            case 147:
                this.renderer.drawCenteredSprite(graphics, 99, 208, 128, 96, 0, 32, 40);
                return;
            // Cases 156 and 157 draw fixed strings through drawText, which sets the colour and
            // moves the text down 12.
            case 156:
                drawText(graphics, "キャー！助けてー！！", x, y);
                return;
            case 157:
                drawText(graphics, "说完之后请拍拍手。", x, y);
                return;
            case 158:
                this.renderer.drawCenteredSprite(graphics, 84, x, y, 0, 0, 56, 32);
                return;
            case 159:
                this.renderer.drawCenteredSprite(graphics, 85, x, y, 0, 0, 38, 179);
                return;
            case 160:
                this.renderer.drawCenteredSprite(graphics, 21, x, y, 48, 0, 48, 80);
                return;
            case 161:
                this.renderer.drawCenteredSprite(graphics, 21, x, y, 0, 0, 48, 80);
                return;
            // Reveals the strip by width, 10 pixels per frame, capped at the full 144. Example:
            // frame 5 gives 50 and frame 14 gives 140; from frame 15 on, 150 is capped to 144, the
            // same as case 163.
            case 162: {
                int width = frame * 10;
                int clipped = width;
                if (144 < width) {
                    clipped = 144;
                }
                this.renderer.drawCenteredSprite(graphics, 160, x, y, 0, 0, clipped, 32);
                return;
            }
            case 163:
                this.renderer.drawCenteredSprite(graphics, 160, x, y, 0, 0, 144, 32);
                return;
            case 164:
                this.renderer.drawCenteredSprite(graphics, 161, x, y, 0, 0, 48, 144);
                return;
            case 165:
                this.renderer.drawCenteredSprite(graphics, 151, x, y, 0, 0, 48, 80);
                return;
            case 166:
                this.renderer.drawCenteredSprite(graphics, 148, x, y, 0, 0, 48, 80);
                return;
            case 167:
                this.renderer.drawCenteredSprite(graphics, 102, x, y, 0, 0, 48, 80);
                return;
            // Cases 168 to 170 draw the case 33 piece, then the case 0 piece 18 right and 18 down
            // from it. Case 0's frame is fixed at 0, 1 or 2, so each id shows one of its three
            // cells instead of animating.
            case 168:
                drawRegion(graphics, 33, x, y, 0);
                drawRegion(graphics, 0, x + 18, y + 18, 0);
                return;
            case 169:
                drawRegion(graphics, 33, x, y, 0);
                drawRegion(graphics, 0, x + 18, y + 18, 1);
                return;
            case 170:
                drawRegion(graphics, 33, x, y, 0);
                drawRegion(graphics, 0, x + 18, y + 18, 2);
                return;
            // Fixed layout that ignores x, y and frame. Six case 65 pieces go on y 40 at x -32,
            // 16, 64, 112, 160 and 208, then the case 5 strip at 0, 128. Then case 65 pieces go on
            // y 64 at x 0, 48, 144 and 192, skipping the third position, 96. bottomX still
            // advances on the skipped pass, so the gap keeps the spacing.
            case 171: {
                int topX = -32;
                for (int n = 0; n < 6; n++) {
                    drawRegion(graphics, 65, topX, 40, 0);
                    topX += 48;
                }
                drawRegion(graphics, 5, 0, 128, 0);
                int bottomX = 0;
                for (int n = 0; n < 5; n++) {
                    if (n != 2) {
                        drawRegion(graphics, 65, bottomX, 64, 0);
                    }
                    bottomX += 48;
                }
                return;
            }
            // Same layout as case 171, but animated. Frames 0 to 4 pass frame to case 65, whose
            // cell is frame clamped to 2. From frame 5 the pieces switch to case 66, which
            // alternates offsets 96 and 144 every frame. The strip keeps frame 0.
            case 172: {
                int topX = -32;
                int part = 65;
                if (4 < frame) {
                    part = 66;
                }
                for (int n = 0; n < 6; n++) {
                    drawRegion(graphics, part, topX, 40, frame);
                    topX += 48;
                }
                drawRegion(graphics, 5, 0, 128, 0);
                int bottomX = 0;
                for (int n = 0; n < 5; n++) {
                    if (n != 2) {
                        drawRegion(graphics, part, bottomX, 64, frame);
                    }
                    bottomX += 48;
                }
                return;
            }
            // Variant layout: an extra strip at 16, 104 is drawn first, then four top pieces at x
            // 64 to 208, then the strip at 0, 128. Last come bottom pieces at x 48, 96 and 192,
            // skipping 144.
            case 173: {
                int topX = 64;
                drawRegion(graphics, 5, 16, 104, 0);
                for (int n = 0; n < 4; n++) {
                    drawRegion(graphics, 65, topX, 40, 0);
                    topX += 48;
                }
                drawRegion(graphics, 5, 0, 128, 0);
                int bottomX = 48;
                for (int n = 0; n < 4; n++) {
                    if (n != 2) {
                        drawRegion(graphics, 65, bottomX, 64, 0);
                    }
                    bottomX += 48;
                }
                return;
            }
            // Alternates every two frames between cell 0 and cell 4 of image 227, that is offsets
            // 0 and 192.
            case 174:
                this.renderer.drawCenteredSprite(graphics, 227, x, y, new int[]{0, 4}[(frame / 2) % 2] * 48, 0, 48, 144);
                return;
            // Split draw: the upper 96 rows always use the cell at 144. The lower 48 rows, placed
            // at y + 96 from source row 96, alternate between offsets 144 and 192 every two
            // frames.
            case 175: {
                int step = frame / 2;
                int[] frames = {3, 4};
                this.renderer.drawCenteredSprite(graphics, 227, x, y, 144, 0, 48, 96);
                this.renderer.drawCenteredSprite(graphics, 227, x, y + 96, frames[step % 2] * 48, 96, 48, 48);
                return;
            }
            // Same fixed backdrop as case 24, but the six case 76 pieces are placed relative to x
            // and y. Their offsets are 196, 156, 116, 76, 35 and 0, with y offsets of 55 or 54, so
            // the caller can shift the whole row.
            case 176:
                this.renderer.drawCenteredSprite(graphics, 223, 0, 44, 0, 0, 240, 146);
                this.renderer.drawCenteredSprite(graphics, 222, 0, 21, 0, 0, 240, 36);
                this.renderer.drawCenteredSprite(graphics, 224, 154, 48, 0, 0, 80, 80);
                drawRegion(graphics, 76, x + 196, y + 55, 0);
                drawRegion(graphics, 76, x + 156, y + 54, 0);
                drawRegion(graphics, 76, x + 116, y + 55, 0);
                drawRegion(graphics, 76, x + 76, y + 55, 0);
                drawRegion(graphics, 76, x + 35, y + 54, 0);
                drawRegion(graphics, 76, x, y + 55, 0);
                return;
            // Any id without a case, such as 7, 15 or 19, ends here and draws nothing.
            default:
                return;
        }
    }

    /**
     * Sets grey 64 and draws the text through GameScreen2's static drawText at y + 12; that colour
     * stays set on graphics afterwards.
     */
    private void drawText(Graphics graphics, String text, int x, int y) {
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        GameScreen2.drawText(graphics, text, x, y + 12);
    }

    static {
        // Built once when the class is initialised, before any constructor runs. One entry per
        // stage, 24 in all, matching LEVEL_SCRIPTS and stepTable. Rows hold five ints and begin
        // with 0 or 1. In rows that begin with 0, the third value is a part id with a case in
        // drawRegion, and the next two values recur in the stage's command rows, for example 240,
        // 87 in stage 0. Rows that begin with 1 hold 0 and 0, then one of 2, 4, 32, 64 or 256,
        // then one of 100, 200, 300 or 400.
        LEVEL_LAYOUTS = new int[][][]{
            {
                {0, 1, 42, 240, 87},
                {0, 1, 121, 78, 65},
                {0, 0, 174, 78, 65},
                {0, 1, 23, 0, 0},
                {1, 0, 0, 4, 200},
                {1, 0, 0, 32, 300}
            },
            {
                {0, 1, 43, 240, 87},
                {0, 1, 123, 78, 65},
                {0, 0, 175, 78, 65},
                {0, 1, 25, 0, 0},
                {1, 0, 0, 4, 200},
                {1, 0, 0, 32, 300}
            },
            {
                {0, 1, 54, 80, 65},
                {0, 0, 55, 80, 65},
                {0, 0, 56, 80, 65},
                {0, 1, 121, 118, 65},
                {0, 0, 122, 118, 65},
                {0, 1, 24, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 1, 70, 80, 65},
                {0, 0, 71, 80, 65},
                {0, 0, 72, 80, 65},
                {0, 1, 121, 118, 65},
                {0, 0, 122, 118, 65},
                {0, 1, 24, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 1, 129, 64, 176},
                {0, 0, 130, 64, 176},
                {0, 1, 73, 114, 176},
                {0, 0, 74, 114, 176},
                {0, 0, 76, 70, 65},
                {0, 0, 76, 112, 65},
                {0, 1, 176, 0, 0},
                {1, 0, 0, 32, 300}
            },
            {
                {0, 1, 164, 96, 64},
                {0, 0, 124, 96, 64},
                {0, 0, 125, 96, 64},
                {0, 1, 171, 0, 0},
                {0, 0, 172, 0, 0},
                {0, 1, 12, 0, 0},
                {1, 0, 0, 2, 200}
            },
            {
                {0, 1, 86, 136, 64},
                {0, 0, 85, 136, 64},
                {0, 0, 86, -8, 64},
                {0, 1, 173, 0, 0},
                {0, 1, 12, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 0, 162, 48, 16},
                {0, 0, 157, 16, 36},
                {0, 1, 127, 120, 94},
                {0, 0, 126, 120, 94},
                {0, 1, 68, 24, 94},
                {0, 1, 68, 72, 94},
                {0, 1, 68, 168, 94},
                {0, 0, 67, 24, 94},
                {0, 0, 67, 72, 94},
                {0, 0, 67, 168, 94},
                {1, 0, 0, 256, 200},
                {1, 0, 0, 256, 300}
            },
            {
                {0, 0, 162, 48, 16},
                {0, 0, 157, 48, 76},
                {0, 1, 127, 120, 94},
                {0, 0, 126, 120, 94},
                {0, 1, 68, 24, 94},
                {0, 1, 68, 72, 94},
                {0, 1, 68, 168, 94},
                {0, 0, 67, 24, 94},
                {0, 0, 67, 72, 94},
                {0, 0, 67, 168, 94},
                {1, 0, 0, 256, 200},
                {1, 0, 0, 256, 300}
            },
            {
                {0, 1, 120, 96, 128},
                {0, 1, 57, 0, 128},
                {0, 1, 57, 38, 128},
                {0, 1, 57, 154, 128},
                {0, 1, 57, 192, 128},
                {0, 1, 58, 96, 128},
                {0, 1, 3, 0, 0},
                {1, 0, 0, 32, 200},
                {1, 0, 0, 4, 300}
            },
            {
                {0, 1, 166, 120, 240},
                {0, 1, 165, 96, 160},
                {0, 1, 20, 0, 0},
                {1, 0, 0, 4, 300}
            },
            {
                {0, 1, 138, -10, 82},
                {0, 0, 137, -10, 82},
                {0, 0, 136, -10, 82},
                {0, 1, 41, 180, 82},
                {0, 1, 10, 0, 0},
                {1, 0, 0, 32, 100},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 1, 138, -10, 82},
                {0, 0, 137, -10, 82},
                {0, 0, 135, -10, 82},
                {0, 0, 41, 180, 82},
                {0, 1, 13, 0, 0},
                {1, 0, 0, 32, 100},
                {1, 0, 0, 2, 200}
            },
            {
                {0, 1, 138, 0, 82},
                {0, 0, 82, 0, 82},
                {0, 0, 136, 0, 82},
                {0, 0, 83, 0, 82},
                {0, 1, 17, 0, 0},
                {1, 0, 0, 64, 200}
            },
            {
                {0, 1, 114, 100, 82},
                {0, 0, 113, 100, 82},
                {0, 1, 39, -54, 82},
                {0, 1, 16, 0, 0},
                {1, 0, 0, 2, 200}
            },
            {
                {0, 1, 90, 120, 112},
                {0, 0, 89, 120, 112},
                {0, 1, 142, -60, 82},
                {0, 0, 143, 2, 82},
                {1, 0, 0, 64, 200}
            },
            {
                {0, 1, 117, 120, 112},
                {0, 0, 116, 120, 112},
                {0, 1, 1, -60, 82},
                {0, 0, 2, 10, 82},
                {1, 0, 0, 2, 200},
                {1, 0, 0, 32, 200},
                {1, 0, 0, 4, 200},
                {1, 0, 0, 64, 200},
                {1, 0, 0, 256, 200}
            },
            {
                {0, 1, 98, 52, 145},
                {0, 0, 97, 52, 145},
                {0, 1, 29, 90, 145},
                {0, 1, 31, -128, 145},
                {0, 0, 29, -128, 145},
                {0, 1, 14, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 1, 119, 64, 16},
                {0, 0, 118, 64, 16},
                {0, 1, 28, 96, 300},
                {0, 1, 4, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 0, 34, 0, 0},
                {0, 1, 52, 128, 64},
                {0, 0, 51, 128, 64},
                {0, 1, 88, 64, 64},
                {0, 0, 87, 64, 64},
                {0, 0, 84, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 0, 9, 0, 0},
                {0, 1, 46, 2, 54},
                {0, 0, 47, 2, 54},
                {0, 1, 111, 176, 68},
                {0, 0, 112, 176, 68},
                {0, 1, 9, 0, 0},
                {1, 0, 0, 32, 200}
            },
            {
                {0, 1, 62, 72, 86},
                {0, 0, 59, 72, 86},
                {0, 0, 60, 72, 86},
                {0, 0, 61, 72, 86},
                {0, 1, 94, 176, 98},
                {0, 0, 93, 176, 98},
                {0, 1, 6, 0, 0},
                {1, 0, 0, 32, 200}
            },
            {
                {0, 1, 161, 94, 0},
                {0, 0, 160, 100, -8},
                {0, 1, 139, 130, 144},
                {0, 1, 18, 0, 0},
                {1, 0, 0, 4, 200}
            },
            {
                {0, 1, 131, 94, 240},
                {0, 1, 11, 0, 0},
                {1, 0, 0, 4, 200},
                {1, 0, 0, 32, 300},
                {1, 0, 0, 64, 400}
            }
        };
        // One entry per stage, 24 in all. Within each stage, the first value of a row never
        // decreases from one row to the next. The second value is one of 10, 11, 13, 20, 31, 32 or
        // 40, and the row length follows from it: nine values for 20, four for 31, two for 40,
        // three for 10, 11 and 13, and four or five for 32. Rows with 31 carry 0 and then -1 or 1,
        // and every stage's last row is a two-value row with 40.
        LEVEL_SCRIPTS = new short[][][]{
            {
                {0, 32, 2, 0, 0},
                {0, 32, 2, 3, 0},
                {4, 20, 0, 1, 240, 87, 160, 87, 20},
                {22, 10, 4},
                {22, 10, 5},
                {100, 13, 1},
                {100, 31, 0, -1},
                {100, 40},
                {200, 13, 1},
                {200, 10, 2},
                {200, 11, 1},
                {200, 20, 1, 1, 78, 65, 38, 65, 6},
                {200, 20, 2, 1, 78, 65, 38, 65, 6},
                {206, 10, 1},
                {206, 11, 2},
                {210, 20, 0, 1, 160, 87, 110, 87, 10},
                {220, 31, 0, 1},
                {220, 40},
                {300, 13, 1},
                {300, 10, 2},
                {300, 11, 1},
                {300, 20, 1, 1, 78, 65, 118, 65, 6},
                {300, 20, 2, 1, 78, 65, 118, 65, 6},
                {306, 10, 1},
                {306, 11, 2},
                {310, 20, 0, 1, 160, 87, 110, 87, 10},
                {320, 31, 0, 1},
                {320, 40}
            },
            {
                {0, 32, 2, 0, 0},
                {0, 32, 2, 3, 0},
                {4, 20, 0, 1, 240, 87, 160, 87, 20},
                {22, 10, 4},
                {22, 10, 5},
                {100, 13, 1},
                {100, 31, 0, -1},
                {100, 40},
                {200, 13, 1},
                {200, 10, 2},
                {200, 11, 1},
                {200, 20, 1, 1, 78, 65, 38, 65, 6},
                {200, 20, 2, 1, 78, 65, 38, 65, 6},
                {206, 10, 1},
                {206, 11, 2},
                {220, 31, 0, -1},
                {220, 40},
                {300, 13, 1},
                {300, 10, 2},
                {300, 11, 1},
                {300, 20, 1, 1, 78, 65, 138, 65, 6},
                {300, 20, 2, 1, 78, 65, 98, 70, 3},
                {303, 20, 2, 1, 98, 70, 138, 65, 3},
                {306, 10, 1},
                {306, 11, 2},
                {310, 20, 0, 1, 160, 87, 110, 87, 10},
                {320, 31, 0, 1},
                {320, 40}
            },
            {
                {0, 32, 2, 0, 0},
                {0, 32, 2, 3, 0},
                {22, 11, 0},
                {22, 10, 1},
                {22, 10, 6},
                {60, 13, 1},
                {60, 31, 0, -1},
                {60, 40},
                {200, 13, 1},
                {202, 11, 3},
                {202, 10, 4},
                {214, 11, 1},
                {214, 10, 2},
                {240, 31, 0, 1},
                {240, 40}
            },
            {
                {0, 32, 2, 0, 0},
                {0, 32, 2, 3, 0},
                {22, 11, 0},
                {22, 10, 1},
                {22, 10, 6},
                {80, 13, 1},
                {80, 31, 0, 1},
                {80, 40},
                {200, 13, 1},
                {202, 11, 3},
                {202, 10, 4},
                {214, 11, 1},
                {214, 10, 2},
                {240, 31, 0, -1},
                {240, 40}
            },
            {
                {0, 32, 2, 0, 0},
                {0, 32, 2, 3, 0},
                {10, 10, 7},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {300, 13, 1},
                {302, 11, 0},
                {302, 10, 1},
                {314, 11, 2},
                {314, 10, 3},
                {316, 10, 0},
                {316, 11, 1},
                {340, 31, 0, 1},
                {340, 40}
            },
            {
                {0, 32, 2, 0, 1},
                {20, 11, 3},
                {20, 10, 4},
                {20, 10, 6},
                {20, 32, 2, 3, 0},
                {100, 13, 1},
                {100, 31, 0, -1},
                {100, 40},
                {200, 13, 1},
                {202, 11, 0},
                {202, 10, 1},
                {206, 11, 1},
                {206, 10, 2},
                {240, 31, 0, 1},
                {240, 40}
            },
            {
                {0, 32, 2, 0, 1},
                {10, 10, 5},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {200, 13, 1},
                {202, 11, 0},
                {202, 10, 1},
                {204, 20, 1, 1, 136, 64, 64, 72, 10},
                {204, 20, 1, 1, 64, 72, -8, 64, 10},
                {204, 32, 2, 4, 4},
                {216, 11, 1},
                {216, 10, 2},
                {216, 32, 2, 4, 5},
                {240, 31, 0, 1},
                {240, 40}
            },
            {
                {0, 32, 2, 0, 1},
                {0, 32, 2, 3, 0},
                {8, 10, 10},
                {8, 10, 0},
                {20, 11, 10},
                {20, 10, 11},
                {20, 32, 1, 2},
                {24, 11, 4},
                {24, 11, 5},
                {24, 11, 6},
                {24, 10, 7},
                {24, 10, 8},
                {24, 10, 9},
                {32, 11, 11},
                {32, 10, 10},
                {50, 13, 1},
                {50, 31, 0, -1},
                {50, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 11, 2},
                {200, 10, 3},
                {200, 32, 2, 4, 4},
                {220, 31, 0, -1},
                {220, 40},
                {300, 13, 1},
                {300, 11, 0},
                {300, 11, 2},
                {300, 10, 3},
                {300, 32, 2, 4, 4},
                {320, 31, 0, 1},
                {320, 40}
            },
            {
                {0, 32, 2, 0, 1},
                {0, 32, 2, 3, 0},
                {8, 10, 10},
                {8, 10, 0},
                {20, 32, 1, 2},
                {24, 10, 1},
                {36, 11, 1},
                {36, 32, 2, 3, 0},
                {44, 11, 0},
                {44, 10, 0},
                {56, 32, 1, 2},
                {56, 11, 10},
                {56, 10, 11},
                {60, 11, 4},
                {60, 11, 5},
                {60, 11, 6},
                {60, 10, 7},
                {60, 10, 8},
                {60, 10, 9},
                {76, 13, 1},
                {76, 31, 0, -1},
                {76, 40},
                {200, 13, 1},
                {200, 32, 1, 2},
                {200, 11, 0},
                {200, 11, 2},
                {200, 10, 3},
                {200, 32, 2, 4, 4},
                {220, 31, 0, -1},
                {220, 40},
                {300, 13, 1},
                {300, 32, 1, 2},
                {300, 11, 0},
                {300, 11, 2},
                {300, 10, 3},
                {300, 32, 2, 4, 4},
                {320, 31, 0, 1},
                {320, 40}
            },
            {
                {0, 32, 2, 0, 1},
                {0, 32, 2, 3, 0},
                {5, 20, 5, 1, 96, 128, 80, 128, 5},
                {10, 20, 5, 1, 80, 128, 112, 128, 10},
                {20, 10, 7},
                {20, 10, 8},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {200, 13, 1},
                {200, 20, 0, 1, 96, 128, 112, 128, 6},
                {210, 20, 5, 1, 112, 128, 80, 128, 10},
                {220, 31, 0, 1},
                {220, 40},
                {300, 13, 1},
                {300, 20, 0, 1, 96, 128, 80, 128, 6},
                {310, 20, 5, 1, 116, 128, 112, 128, 10},
                {320, 31, 0, 1},
                {320, 40}
            },
            {
                {0, 32, 2, 0, 2},
                {0, 32, 2, 3, 0},
                {4, 20, 0, 1, 120, 240, 120, 200, 10},
                {18, 10, 3},
                {60, 13, 1},
                {60, 31, 0, -1},
                {60, 40},
                {300, 13, 1},
                {300, 20, 1, 1, 96, 160, 52, 160, 6},
                {310, 20, 0, 1, 120, 200, 112, 168, 5},
                {318, 31, 0, 1},
                {318, 40}
            },
            {
                {0, 32, 2, 0, 2},
                {0, 32, 2, 3, 0},
                {4, 20, 0, 1, -10, 82, 84, 82, 30},
                {35, 10, 5},
                {35, 10, 6},
                {100, 13, 1},
                {100, 13, 1},
                {100, 20, 0, 1, 84, 82, 260, 82, 30},
                {120, 31, 0, -1},
                {120, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 10, 1},
                {200, 20, 1, 1, 84, 82, -60, 82, 20},
                {228, 31, 0, 1},
                {228, 40}
            },
            {
                {0, 32, 2, 0, 2},
                {0, 32, 2, 3, 0},
                {4, 20, 0, 1, -10, 82, 90, 82, 30},
                {35, 10, 5},
                {35, 10, 6},
                {100, 13, 1},
                {100, 13, 1},
                {100, 20, 0, 1, 90, 82, 240, 82, 20},
                {120, 31, 0, -1},
                {120, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 10, 2},
                {200, 20, 2, 1, 90, 82, 92, 72, 20},
                {218, 31, 0, 1},
                {218, 40}
            },
            {
                {0, 32, 2, 0, 6},
                {0, 32, 2, 3, 0},
                {4, 20, 0, 1, 0, 82, 240, 82, 64},
                {4, 20, 1, 1, -2, 78, 238, 78, 64},
                {4, 20, 2, 1, 0, 82, 240, 82, 64},
                {4, 20, 3, 1, -2, 78, 238, 78, 64},
                {15, 10, 5},
                {20, 10, 1},
                {60, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 11, 1},
                {200, 10, 2},
                {200, 10, 3},
                {250, 31, 0, 1},
                {250, 40}
            },
            {
                {0, 32, 2, 0, 6},
                {0, 32, 2, 4, 4},
                {10, 32, 2, 3, 0},
                {10, 20, 2, 1, -54, 82, 20, 82, 20},
                {20, 10, 4},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 20, 2, 1, 20, 82, -54, 82, 20},
                {100, 40},
                {200, 13, 1},
                {200, 32, 2, 5, 5},
                {200, 11, 0},
                {200, 10, 1},
                {228, 31, 0, 1},
                {228, 40}
            },
            {
                {0, 32, 2, 0, 6},
                {0, 32, 2, 3, 0},
                {10, 20, 2, 1, -54, 82, 2, 82, 20},
                {30, 11, 2},
                {30, 10, 3},
                {30, 10, 4},
                {80, 13, 1},
                {80, 11, 3},
                {80, 10, 2},
                {80, 20, 2, 1, 2, 82, -60, 82, 20},
                {95, 31, 0, -1},
                {100, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 10, 1},
                {220, 11, 3},
                {220, 10, 2},
                {220, 20, 2, 1, 2, 82, 180, 82, 30},
                {260, 31, 0, 1},
                {260, 40}
            },
            {
                {0, 32, 2, 0, 6},
                {0, 32, 2, 4, 0},
                {0, 20, 2, 1, -60, 82, 10, 82, 20},
                {8, 11, 0},
                {8, 10, 1},
                {20, 10, 4},
                {20, 10, 5},
                {20, 10, 6},
                {20, 10, 7},
                {20, 10, 8},
                {20, 11, 2},
                {20, 10, 3},
                {50, 11, 3},
                {50, 10, 2},
                {50, 20, 2, 1, 10, 82, 30, 82, 20},
                {50, 20, 3, 1, 10, 82, 30, 82, 20},
                {70, 11, 2},
                {70, 10, 3},
                {90, 11, 3},
                {90, 10, 2},
                {90, 20, 2, 1, 30, 82, 50, 82, 20},
                {90, 20, 3, 1, 30, 82, 50, 82, 20},
                {110, 11, 2},
                {110, 10, 3},
                {120, 11, 3},
                {120, 10, 2},
                {120, 20, 2, 1, 50, 82, 64, 82, 10},
                {120, 20, 3, 1, 50, 82, 64, 82, 10},
                {130, 11, 2},
                {130, 10, 3},
                {140, 13, 1},
                {140, 11, 3},
                {140, 10, 2},
                {140, 20, 2, 1, 64, 82, -40, 82, 30},
                {170, 31, 0, 1},
                {170, 40},
                {200, 13, 1},
                {200, 11, 1},
                {200, 10, 0},
                {202, 11, 3},
                {202, 10, 2},
                {202, 20, 2, 1, 64, 82, 120, 82, 5},
                {208, 32, 2, 4, 4},
                {210, 31, 0, -1},
                {210, 40}
            },
            {
                {0, 32, 2, 0, 7},
                {3, 32, 2, 4, 4},
                {5, 32, 2, 4, 4},
                {7, 32, 2, 4, 4},
                {9, 32, 2, 4, 4},
                {11, 32, 2, 4, 4},
                {13, 32, 2, 4, 4},
                {14, 10, 6},
                {15, 32, 2, 4, 4},
                {60, 13, 1},
                {60, 31, 0, -1},
                {60, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 10, 1},
                {203, 32, 2, 4, 4},
                {203, 11, 3},
                {203, 10, 4},
                {206, 32, 2, 4, 4},
                {208, 32, 2, 4, 4},
                {210, 32, 2, 4, 4},
                {212, 31, 0, 1},
                {212, 40}
            },
            {
                {0, 32, 2, 0, 7},
                {0, 32, 2, 3, 0},
                {10, 20, 2, 1, 96, 300, 110, -36, 24},
                {20, 10, 4},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {200, 13, 1},
                {200, 11, 0},
                {200, 10, 1},
                {204, 32, 2, 4, 4},
                {210, 31, 0, 1},
                {210, 40}
            },
            {
                {0, 32, 2, 0, 8},
                {10, 10, 0},
                {12, 11, 1},
                {12, 32, 2, 4, 4},
                {12, 10, 2},
                {20, 10, 6},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {200, 13, 1},
                {200, 11, 3},
                {200, 10, 4},
                {210, 31, 0, 1},
                {210, 40}
            },
            {
                {0, 32, 2, 0, 8},
                {12, 11, 1},
                {12, 10, 2},
                {16, 32, 2, 4, 4},
                {16, 10, 6},
                {50, 13, 1},
                {50, 31, 0, -1},
                {50, 40},
                {200, 13, 1},
                {200, 11, 3},
                {200, 10, 4},
                {206, 10, 1},
                {206, 11, 2},
                {208, 11, 1},
                {208, 10, 2},
                {212, 32, 2, 4, 5},
                {214, 11, 5},
                {220, 31, 0, 1},
                {220, 40}
            },
            {
                {0, 32, 2, 0, 8},
                {0, 32, 2, 3, 0},
                {10, 11, 0},
                {10, 10, 1},
                {12, 32, 2, 4, 4},
                {20, 10, 7},
                {80, 13, 1},
                {80, 31, 0, -1},
                {80, 40},
                {200, 13, 1},
                {200, 11, 4},
                {200, 10, 5},
                {206, 11, 1},
                {206, 10, 2},
                {216, 11, 2},
                {216, 10, 3},
                {216, 32, 2, 4, 5},
                {230, 31, 0, 1},
                {230, 40}
            },
            {
                {0, 32, 2, 0, 9},
                {0, 32, 2, 3, 0},
                {10, 20, 0, 1, 94, 0, 100, -8, 6},
                {12, 32, 2, 4, 4},
                {12, 11, 0},
                {12, 10, 1},
                {15, 20, 1, 1, 100, -8, 100, 100, 20},
                {15, 10, 4},
                {30, 13, 1},
                {32, 31, 0, -1},
                {35, 20, 1, 1, 100, 120, 100, 126, 1},
                {50, 40},
                {200, 13, 1},
                {200, 20, 2, 1, 130, 144, 96, 144, 5},
                {205, 20, 1, 1, 100, 120, 100, 126, 1},
                {207, 32, 2, 4, 5},
                {230, 31, 0, 1},
                {230, 40}
            },
            {
                {0, 32, 2, 0, 9},
                {0, 32, 2, 3, 0},
                {0, 20, 0, 1, 94, 240, 94, 160, 20},
                {20, 10, 2},
                {20, 10, 3},
                {20, 10, 4},
                {30, 13, 1},
                {35, 20, 0, 1, 94, 160, 80, 50, 20},
                {50, 32, 2, 4, 5},
                {55, 31, 0, -1},
                {55, 40},
                {200, 13, 1},
                {205, 20, 0, 1, 96, 160, -80, 140, 12},
                {205, 32, 2, 4, 4},
                {230, 31, 0, 1},
                {230, 40},
                {300, 13, 1},
                {305, 20, 0, 1, 96, 160, 250, 140, 12},
                {305, 32, 2, 4, 4},
                {330, 31, 0, 1},
                {330, 40},
                {400, 13, 1},
                {405, 20, 0, 1, 96, 160, 96, 240, 30},
                {415, 32, 2, 4, 2},
                {430, 31, 0, 1},
                {430, 40}
            }
        };
    }
}
