/*
 * Runs a short timed tennis mini-game in one of two modes: update advances it each frame and paint
 * draws it from the host's sprite sheets. In mode 0 a bounce value climbs to 4 and falls back over
 * repeated 20-frame halves, and the player moves a cursor to keep pace with it. In mode 1 a ball
 * flies right across the court and back while the player picks an aim direction with left or
 * right. Each frame the input is checked against the current round and may count as a miss; after
 * the third round update compares the miss total with the mode's limit and returns win or loss.
 * update and paint share the state fields, so paint shows whatever the last update left.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 网球 Q12 场景。
 * 使用宿主的 BGM、音效、精灵与数字绘制。
 */
public final class TennisScene implements Scene {

    /** 图片路径列表。 */
    private String[][] imagePaths = {
            {"q12/light.gif"},
            {"q12/tennis.gif", "q12/user.gif"}
    };

    /** 精灵矩形：每个子数组为 {图片索引, x, y, w, h}。 */
    private int[][] spriteRects = {
        {0,0,0,64,40}, {0,0,40,64,40}, {0,0,80,64,40}, {0,0,160,64,40}, {0,0,120,64,40},
        {0,64,0,64,40}, {0,64,40,64,40}, {0,64,80,64,40}, {0,64,120,64,40}, {0,64,160,64,40},
        {0,168,0,40,24}, {0,168,24,40,24}, {0,168,48,40,24}, {0,168,72,40,24}, {0,168,96,40,24},
        {0,152,120,24,16}, {0,152,136,24,16}, {0,152,152,24,16}, {0,152,168,24,16}, {0,152,184,20,16},
        {0,0,33,240,153}, {0,0,0,16,16}, {0,80,0,56,30}, {0,20,4,24,24}, {0,52,4,24,24},
        {1,48,2,48,28}, {1,0,2,48,28}
    };

    /** 宿主场景与模式（0 或 1）。 */
    private GameScreen2 host;
    /**
     * 0 when the stage passed to the constructor is zero or less, 1 otherwise; it selects the
     * logic in update, paint and drawSprite, and indexes limits.
     */
    private int mode;
    /** 本作专用状态 */
    private int phase;
    /**
     * Frames spent in the current phase; incremented at the start of every update and reset to 0
     * on each phase change.
     */
    private int frameTick;
    /**
     * Completed rounds; reaching 3 ends the scene, and round 2 is the only one in which the mode-0
     * cursor is judged or the mode-1 player is shown.
     */
    private int roundCount;

    // 模式 0 的状态
    private int bounce;
    /**
     * Player cursor kept in 0..9, moved one step per left or right key; cursor/2 (0..4) is
     * compared with bounce and picks sprite 0..4.
     */
    private int cursor;

    /**
     * Recomputed in each update; every frame it is true adds one to missCount.
     */
    private boolean missed;

    // 模式 1 的状态
    private int[] laneActive;
    /**
     * 0 after a left key and 1 after a right key; it selects sprite 25 or 26 and decides misses.
     */
    private int aimDir;
    private boolean showPlayer;
    /**
     * Index into the px/py pose tables in paint, advanced in each update once showPlayer is set.
     */
    private int animFrame;
    /**
     * Ball position and velocity in tenths of a pixel; paint divides the position by 10, so ballX
     * 3400 draws at x 340.
     */
    private int ballX, ballY, ballSpeedX, ballSpeedY;

    /**
     * Value shown by drawSmallNumber; reset sets it to 139 and each paint call lowers it by one.
     */
    private int timer;
    private int missCount;
    /**
     * Per-mode miss limit: losing needs missCount above limits[mode], so 11 misses lose mode 0,
     * while exactly 15 still wins mode 1.
     */
    private int[] limits;

    /** 播放音效。 */
    private void playSound(int id) {
        host.playSound(id);
    }

    /** 构造：保存宿主与模式、复位状态；模式 0 启动 BGM，否则播放音效。 */
    TennisScene(GameScreen2 screen, int stage) {
        this.missed = false;
        // Allocated before reset runs, because reset clears all 30 entries in mode 1.
        this.laneActive = new int[30];
        this.showPlayer = false;
        this.timer = 0;
        this.missCount = 0;
        this.limits = new int[] { 10, 15 };

        host = screen;
        mode = 0;
        if (stage > 0) {
            mode = 1;
        }
        reset();
        if (mode == 0) {
            host.playBgm(21);
            host.resumeBgm();
        } else {
            playSound(23);
        }
    }

    /** 初始化/重置本作状态。 */
    private void reset() {
        phase = 0;
        frameTick = 0;
        roundCount = 0;
        missed = false;
        timer = 139;
        if (mode == 0) {
            bounce = 0;
            cursor = 0;
        } else {
            for (int i = 0; i < 30; i = i + 1) {
                laneActive[i] = 0;
            }
            aimDir = 0;
            // The ball starts off-screen to the left; phase 0 holds it there for 10 frames before
            // launching it.
            ballX = -800;
            ballSpeedX = 0;
            ballY = 2000;
            ballSpeedY = -100;
            showPlayer = false;
            animFrame = 0;
        }
    }

    /**
     * 每帧更新。返回 0 继续；返回 1=胜利脱离本作；返回 -1=失败脱离本作。
     */
    public final int update(int key, int keyStates) {
        // 按键位优先于传入的事件码：0x20 视为 14（右），4 视为 13（左）
        if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
            // A held direction bit overrides the event code, and right wins when both are held.
            key = 14;
        } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
            key = 13;
        }
        // Because missed is cleared every frame, misses accumulate per frame, not per round.
        missed = false;
        frameTick = frameTick + 1;
        if (mode == 0) {
            switch (phase) {
                case 0:
                    // frameTick is incremented before this test, so the intro phase lasts 10
                    // updates.
                    if (frameTick > 9) {
                        frameTick = 0;
                        phase = 1;
                    }
                    break;
                case 1:
                    // bounce rises 0,1,1,2,... and is capped at 4 from frameTick 8; the phase ends
                    // after 20 updates.
                    bounce = frameTick / 2;
                    if (bounce > 4) {
                        bounce = 4;
                    }
                    if (frameTick > 19) {
                        frameTick = 0;
                        phase = 2;
                    }
                    break;
                case 2:
                    // Mirror of phase 1: frameTick 2 gives 3, and from frameTick 10 on the value
                    // stays 0.
                    bounce = 4 - frameTick / 2;
                    if (bounce < 0) {
                        bounce = 0;
                    }
                    if (frameTick > 19) {
                        roundCount = roundCount + 1;
                        // The third completed descent ends the scene, so mode 0 runs three
                        // rise-and-fall cycles after the intro.
                        if (roundCount > 2) {
                            if (this.limits[this.mode] < this.missCount) {
                                return this.finishLose();
                            }
                            return this.finishWin();
                        }
                        frameTick = 0;
                        phase = 1;
                    }
                    break;
            }
            if (key == 14) {
                if (cursor < 9) {
                    cursor = cursor + 1;
                }
            } else if (key == 13 && cursor > 0) {
                cursor = cursor - 1;
            }
            if (roundCount == 2) {
                // Compares bounce with the halved cursor: bounce 4 and cursor 5 give gap 2, a
                // miss, while cursor 6 gives gap 1, no miss.
                int gap = bounce - cursor / 2;
                missed = (gap > 1 || gap < -1);
            }
        } else {
            switch (phase) {
                case 0:
                    if (frameTick > 9) {
                        frameTick = 0;
                        phase = 1;
                        // Launch speed 320 per frame from -800 passes 3400 on the 14th frame of
                        // phase 1 (-800 + 14*320 = 3680).
                        ballSpeedX = 320;
                        ballY = 1600;
                        ballSpeedY = 0;
                    }
                    break;
                case 1:
                    ballX = ballX + ballSpeedX;
                    ballY = ballY + ballSpeedY;
                    // Adding a constant 10 per frame to the vertical speed acts as gravity.
                    ballSpeedY = ballSpeedY + 10;
                    updateLanes();
                    // Once past the right edge, the ball is sent back left at speed 200 from a new
                    // height.
                    if (ballX > 3400) {
                        frameTick = 0;
                        ballSpeedX = 200;
                        ballY = 2100;
                        ballSpeedY = -100;
                        phase = 2;
                        playSound(45);
                    }
                    break;
                case 2:
                    ballX = ballX - ballSpeedX;
                    ballY = ballY + ballSpeedY;
                    ballSpeedY = ballSpeedY + 10;
                    updateLanes();
                    if (ballX < -1000) {
                        if (roundCount <= 2) {
                            playSound(45);
                        }
                        roundCount = roundCount + 1;
                        // On the second return the player figure appears and animates through the
                        // final round.
                        if (roundCount == 2) {
                            showPlayer = true;
                            playSound(52);
                        } else if (roundCount > 2) {
                            if (this.limits[this.mode] < this.missCount) {
                                return this.finishLose();
                            }
                            return this.finishWin();
                        }
                        frameTick = 0;
                        // Later rightward flights use 200 rather than the 320 of the first launch.
                        ballSpeedX = 200;
                        ballY = 2100;
                        ballSpeedY = -100;
                        phase = 1;
                    }
                    break;
            }
            if (showPlayer) {
                animFrame = animFrame + 1;
            }
            if (key == 14) {
                aimDir = 1;
            } else if (key == 13) {
                aimDir = 0;
            }
            // In rounds 0 and 1, aiming right while the ball is left of 0, or aiming left while it
            // is past 2400, counts as a miss; in round 2, every frame aimed left counts.
            if (roundCount < 2) {
                if (ballX < 0 && aimDir == 1) {
                    missed = true;
                } else if (ballX > 2400 && aimDir == 0) {
                    missed = true;
                }
            } else if (roundCount == 2 && aimDir == 0) {
                missed = true;
            }
        }
        if (missed) {
            missCount = missCount + 1;
        }
        return 0;
    }

    /** 胜利：停止 BGM 并返回 1。 */
    private int finishWin() {
        host.stopBgm();
        return 1;
    }

    /** 失败：停止 BGM 并返回 -1。 */
    private int finishLose() {
        host.stopBgm();
        return -1;
    }

    /** 球的横坐标越过各格阈值后，该格状态置 1。 */
    private void updateLanes() {
        int[] thresh = { 90, 120, 80, 110, 100, 120, 140, 130, 160, 150, 115, 95, 105, 125, 155,
                125, 145, 135, 165, 120, 110, 100, 120, 90, 140, 160, 150, 120, 130, 120 };
        for (int j = 0; j < 30; j = j + 1) {
            // Integer division: ballX 1005 gives 100, so a threshold of 90 sets that cell to 1 and
            // a threshold of 120 leaves it at 0; cells fall back to 0 as the ball returns left.
            laneActive[j] = (ballX / 10 < thresh[j]) ? 0 : 1;
        }
    }

    public final void paint(Graphics g) {
        int i;
        int drawX;
        if (mode == 0) {
            GameScreen2.setColorRgb(g, 0, 0, 0);
            g.fillRect(0, 0, 240, 300);
        } else {
            GameScreen2.setColorRgb(g, 255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            // Sprite 20 is the 240x153 court image, drawn with its top at y 147.
            drawSprite(g, 0, 147, 20);
        }
        if (mode == 0) {
            drawX = 0;
            for (i = 0; i < 14; i = i + 1) {
                // Each row adds bounce to a base index, so bounce 0..4 steps through five frames:
                // 15..19, 10..14 or 5..9.
                drawSprite(g, drawX, 86, 15 + bounce);
                drawX = drawX + 18;
            }
            drawX = -15;
            for (i = 0; i < 10; i = i + 1) {
                drawSprite(g, drawX, 100, 10 + bounce);
                drawX = drawX + 35;
            }
            drawX = 0;
            for (i = 0; i < 9; i = i + 1) {
                drawSprite(g, drawX, 126, 10 + bounce);
                drawX = drawX + 35;
            }
            drawX = -12;
            for (i = 0; i < 6; i = i + 1) {
                drawSprite(g, drawX, 150, 5 + bounce);
                drawX = drawX + 44;
            }
            drawX = -2;
            for (i = 0; i < 5; i = i + 1) {
                // The middle slot is left empty; the cursor sprite is drawn there at x 94.
                if (i != 2) {
                    drawSprite(g, drawX, 186, 5 + bounce);
                }
                drawX = drawX + 48;
            }
            drawSprite(g, 94, 186, cursor / 2);
        } else {
            // col walks laneActive across three rows of 10, 9 and 10 cells, so 29 of the 30
            // entries are drawn, each as sprite 23 or 24.
            int col = 0;
            for (i = 0; i < 10; i = i + 1) {
                drawSprite(g, 0 + i * 24, 48, 23 + laneActive[col]);
                col = col + 1;
            }
            for (i = 0; i < 11; i = i + 1) {
                // Slots 4 and 5 are skipped without using a lane entry.
                if (i < 4 || i > 5) {
                    drawSprite(g, -12 + i * 24, 80, 23 + laneActive[col]);
                    col = col + 1;
                }
            }
            for (i = 0; i < 10; i = i + 1) {
                drawSprite(g, 0 + i * 24, 112, 23 + laneActive[col]);
                col = col + 1;
            }
            // A 40-step pose path for the player; animFrame indexes px and py together.
            int[] px = { 250, 250, 245, 240, 235, 230, 225, 220, 215, 215, 215, 215, 215, 210,
                    205, 200, 195, 190, 185, 182, 180, 180, 180, 180, 180, 180, 180, 180, 180,
                    180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180 };
            int[] py = { 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 151, 152, 153, 154,
                    156, 158, 160, 162, 164, 166, 168, 170, 172, 174, 176, 178, 180, 182, 184,
                    186, 188, 189, 190, 191, 192, 192, 192, 192, 192, 192 };
            if (showPlayer) {
                // Holds the last pose once the animation runs past the end of the table.
                if (py.length <= animFrame) {
                    animFrame = py.length - 1;
                }
                try {
                    drawSprite(g, px[animFrame], py[animFrame], 22);
                } catch (Exception swallowed) {
                }
            }
            drawSprite(g, ballX / 10, ballY / 10, 21);
            drawSprite(g, 84, 80, 25 + aimDir);
        }
        host.drawSmallNumber(g, timer);
        // The number drawn is the value before this decrement.
        timer = timer - 1;
    }

    /** 通过精灵表绘制指定精灵。 */
    private void drawSprite(Graphics g, int x, int y, int sp) {
        // Mode 0 always reads image 134 and ignores the rect's image index; mode 1 picks 135 or
        // 136 from it.
        if (this.mode == 0) {
            host.drawSprite(g, 134, x, y, spriteRects[sp][1], spriteRects[sp][2],
                    spriteRects[sp][3], spriteRects[sp][4]);
        } else if (spriteRects[sp][0] == 0) {
            host.drawSprite(g, 135, x, y, spriteRects[sp][1], spriteRects[sp][2],
                    spriteRects[sp][3], spriteRects[sp][4]);
        } else {
            host.drawSprite(g, 136, x, y, spriteRects[sp][1], spriteRects[sp][2],
                    spriteRects[sp][3], spriteRects[sp][4]);
        }
    }
}
