/*
 * Runs ten short timed minigames, chosen by a stage number, one tick at a time. update advances a
 * per-stage state machine built on shared fields (timer, phase, index, choice, counters, answered,
 * missed, score). It returns 0 while play continues, 1 on a win and -1 on a loss, and stops
 * background music on either exit. paint reads the same fields and changes only transition,
 * drawing through drawSprite, which turns a spriteRegions row into an image id from the current
 * stage's spriteIds row plus a source rectangle. The constructor sets the stage, resets state and
 * starts stage-specific audio, so it has to run before the first update.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class GameStage2 implements Scene {

    // image files per stage, parallel to spriteIds
    private String[][] imageFiles = {
        {
            "q10/bg_00.gif", "q10/hitoA_00.gif", "q10/hitoA_01.gif", "q10/obj_00.gif", "q10/obj_01.gif",
            "q10/omae_00.gif"
        },
        {
            "q10/bg_00.gif", "q10/hitoA_00.gif", "q10/hitoA_01.gif", "q10/obj_00.gif", "q10/obj_01.gif",
            "q10/omae_00.gif"
        },
        {
            "q18/hito_01.gif", "q18/omae_01.gif"
        },
        {
            "q10/bg_00.gif", "q10/hitoA_00.gif", "q10/hitoA_01.gif", "q10/obj_00.gif", "q10/obj_01.gif",
            "q10/omae_00.gif"
        },
        {
            "q01/omae.gif", "q01/obj_00.gif"
        },
        {
            "q17/bg_04.gif", "q17/omae_02.gif"
        },
        {
            "q10/bg_00.gif", "q10/hitoA_00.gif", "q10/hitoA_01.gif", "q10/obj_00.gif", "q10/hitoB_00.gif",
            "q10/omae_00.gif", "q09/obj_00.gif"
        },
        {
            "q09/omaeE_03.gif", "q09/bg_02.gif", "q09/obj_00.gif"
        },
        {
            "q19/hito_00.gif", "q19/omae_00.gif", "q19/obj_01.gif", "q19/text00.gif"
        },
        {
            "q19/hito_00.gif", "q19/omae_01.gif", "q19/obj_01.gif", "q19/text00.gif"
        }
    };

    /**
     * One row per stage. The first value of a spriteRegions row indexes into the current stage's
     * row, so a region may only be drawn in stages whose row is long enough. For example, region
     * 28 uses slot 6, which only stage 6 has.
     */
    private static int[][] spriteIds = {
        // Stage 0
        {
            144, 146, 147, 149, 150, 151
        },
        // Stage 1
        {
            144, 146, 147, 149, 150, 151
        },
        // Stage 2
        {
            71, 73
        },
        // Stage 3
        {
            144, 146, 147, 149, 150, 151
        },
        // Stage 4
        {
            231, 230
        },
        // Stage 5
        {
            79, 90
        },
        // Stage 6
        {
            144, 146, 147, 149, 148, 151, 159
        },
        // Stage 7
        {
            165, 154, 159
        },
        // Stage 8
        {
            59, 65, 62, 67
        },
        // Stage 9
        {
            59, 66, 62, 67
        }
    };

    /**
     * Ticks since the current phase began. update increments it first and most phase changes reset
     * it to 0, so a "timer > N" test makes a phase last N+1 ticks.
     */
    private int timer;
    /**
     * Current state of the stage's machine. The numbering is per stage: stage 8 steps 0,3,4,5,6,7
     * and the final branch steps 0,4,5,6,7, and paint keys its drawing off the same values.
     */
    private int phase;
    // each row: image slot in spriteIds, then the four source-region values
    private int[][] spriteRegions = {
        {0, 0, 32, 240, 32},
        {0, 0, 0, 240, 32},
        {1, 0, 96, 80, 96},
        {1, 80, 96, 80, 96},
        {1, 80, 0, 80, 96},
        {1, 0, 0, 80, 96},
        {2, 0, 0, 80, 96},
        {2, 80, 0, 80, 96},
        {3, 0, 0, 240, 84},
        {4, 0, 0, 72, 32},
        {4, 72, 0, 72, 32},
        {5, 0, 0, 48, 80},
        {5, 48, 0, 48, 80},
        {0, 0, 0, 192, 64},
        {0, 0, 64, 32, 24},
        {0, 32, 64, 32, 24},
        {0, 64, 64, 32, 24},
        {0, 96, 64, 32, 24},
        {0, 0, 88, 64, 56},
        {0, 128, 64, 64, 96},
        {1, 0, 0, 160, 80},
        {1, 0, 80, 160, 80},
        {0, 0, 0, 240, 80},
        {1, 0, 56, 80, 40},
        {1, 80, 56, 80, 40},
        {1, 160, 56, 80, 40},
        {4, 0, 0, 48, 80},
        {4, 48, 0, 48, 80},
        {6, 0, 0, 64, 80},
        {2, 0, 0, 64, 80},
        {0, 0, 0, 48, 144},
        {0, 48, 0, 48, 144},
        {0, 96, 0, 48, 144},
        {0, 144, 0, 48, 144},
        {1, 0, 0, 48, 60},
        {0, 0, 0, 16, 16},
        {1, 0, 0, 240, 208},
        {0, 48, 0, 48, 128},
        {1, 144, 16, 48, 128},
        {0, 0, 0, 48, 128},
        {1, 72, 0, 48, 128},
        {2, 0, 4, 60, 56},
        {2, 64, 4, 60, 56},
        {2, 0, 64, 84, 60},
        {3, 0, 0, 20, 24},
        {3, 20, 0, 20, 24},
        {3, 40, 0, 20, 24},
        {3, 60, 0, 20, 24},
        {3, 80, 0, 20, 24},
        {3, 100, 0, 20, 24},
        {3, 120, 0, 20, 24},
        {3, 140, 0, 20, 24},
        {3, 160, 0, 20, 24},
        {3, 180, 0, 20, 24}
    };
    /**
     * Target for audio and sprite calls; update and paint both go through it.
     */
    private GameScreen2 screen;
    /**
     * Stage 2 speech text. It is set in phase 1 only while timer < 12 and cleared when phase 0 or
     * phase 2 ends.
     */
    private String speech;
    /**
     * Stage 4 dialogue, one line per phase-1 cycle. Each line types out at one character per two
     * ticks, so the line length also sets its reveal time.
     */
    private String[] dialogueLines = {
        "\u597d\u4e45\u4e0d\u89c1", "\u4f60\u6765\u4e86", "\u4e00\u76f4\u5f88\u60f3\u89c1\u4f60",
        "\u7d27\u7d27\u63e1\u7740\u4f60\u7684\u624b", "\u8fd9\u79cd\u611f\u89c9\u771f\u4ee4\u4eba\u6000\u5ff5",
        "\u00b7\u00b7\u00b7\u00b7\u00b7", "\u597d\u60f3\u7ed9\u4f60\u6253\u4e2a\u7535\u8bdd",
        "\u54a6\uff0c\u7535\u6c60\u6ca1\u7535\u4e86", "\u00b7\u3000\u00b7\u3000\u00b7\u3000\u00b7",
        "\u6211\u771f\u7b28", "\u62fc\u547d\u8ba9\u4f60\u559c\u6b22\u6211",
        "\u5f88\u9057\u61be\u6ca1\u6709\u53bb\u6210\u52a8\u7269\u56ed", "\u4f46\u662f",
        "\u80fd\u4e00\u8d77\u53bb\u770b\u7535\u5f71\u5f88\u5f00\u5fc3",
        "\u548c\u725b\u4e00\u8d77\u7ea6\u4f1a\u8fc7\u5427\uff1f", "\u6211\u5168\u90fd\u77e5\u9053\u4e86",
        "\u771f\u5e0c\u671b\u80fd\u6c38\u8fdc\u5728\u4e00\u8d77",
        "\u8fd8\u8bb0\u5f97\u521d\u6b21\u89c1\u9762\u7684\u65f6\u5019\u5417\uff1f",
        "\u4f60\u603b\u662f\u8fd9\u4e48\u4f18\u67d4\u5be1\u65ad", "\u5fd8\u4e86\u6211\u5427\uff0c",
        "\u5c3d\u65e9\u627e\u5230\u65b0\u7684\u5bf9\u8c61", "\u8c22\u8c22", "\u518d\u89c1",
        "\u6211\u771f\u820d\u4e0d\u5f97\u554a\u00b7\u00b7\u00b7", "\u00b7\u00b7\u00b7", "", ""
    };
    /**
     * Scrolled upward in stage 4 subPhase 2, one line every 18 pixels. Its length decides when
     * scrolling ends, so adding lines lengthens that sub-phase by 9 ticks each.
     */
    private String[] credits = {
        "黑色幽默", "　Staff 01", "", "制作", "　Staff 02　", "", "", "制作", "　Staff 03", "", "游戏编排/排版", "　Staff 04", "", "游戏编排", "低姿态", "　Staff 05", "", "统筹/天狗", "　Staff 06", "", "声效/配乐", "　Staff 07", "", "图片", "葱", "　Staff 08", "", "熊猫", "　Staff 09", "", "Japa", "　Staff 10", "", "策划/寿司", "　Staff 11", "", "说明", "　Staff 12", "", "毒舌", "　Staff 13", "", "助手(按贡献程", "度顺序排列)", "　Staff 14", "　Staff 15", "　Staff 16", "　Staff 17", "　Staff 18", "　Staff 19", "", "肩包", "　Staff 20(Example Co.)", "　Staff 21(Example Co.)", "", "", "电脑网站制作", "おでん", "　Staff 22", "", "西表島", "　Staff 23", "", "えくぼ舐める", "　Staff 24", "", "薬の説明書", "　Staff 25", "", "家族计划", "　Staff 26", "", "", "flash版制作", "ストパー", "　Staff 27", "", "牛魔王", "　Staff 28", "", "　开发公司人员", "", "", "Developed by", "　Sample＆Softworks", "", "Presented by", "　Ｘ-Publishing", "", "", "", "", "", "＆你"
    };
    /**
     * Selects both the update branch and the spriteIds row; the constructor caps it at 9.
     */
    private int stage;
    /**
     * Drawn and decremented once per paint, so it counts down from the constructor value (203, 467
     * or 82, else 0) and keeps going below zero.
     */
    private int transition;
    /**
     * Animation counters. Stages 0, 1 and 3 use one slot per hand that has gone up, capped at 8;
     * the other stages use only slot 0.
     */
    private int[] counters;
    /**
     * Set on the first accepted press so that later presses in the same window are ignored; stage
     * 2 clears it again 11 ticks after a press.
     */
    private boolean answered;
    /**
     * Per-tick miss flag in stages 2, 4 and 7, where each true tick adds one to score. In stages
     * 5, 8 and 9 it is the loss flag checked at the end.
     */
    private boolean missed;
    /**
     * Stage 4: true once the whole line is shown, which lets a key press advance the dialogue
     * early and shows the bobbing marker.
     */
    private boolean ready;
    /**
     * Round, question or line number within the stage; several arrays are read at index modulo
     * their length.
     */
    private int index;
    /**
     * Player's current answer or pose. Stages 0, 1 and 3 use -1 for no press yet and count up per
     * press; other stages use 0 or 1.
     */
    private int choice;
    /**
     * Presses counted in the current round of stages 0, 1 and 3, capped at maxPresses.
     */
    private int count;
    /**
     * Digit read in phase 7 of stage 8 and of the final branch, or -1 if none; paint shows it as
     * region 44 + digit.
     */
    private int matched;
    /**
     * Stage 4 background sequence: 1 opens the curtain, 2 scrolls the credits, 3 closes the
     * curtain, 4 waits for the last dialogue line, 5 pauses, 6 allows the result.
     */
    private int subPhase;
    /**
     * Width in pixels of the black rectangle drawn from the left edge in stage 4; it moves between
     * 0 and 120 in steps of 3.
     */
    private int curtainWidth;
    /**
     * Y of the first credits line; it starts at 300 and drops 2 per tick.
     */
    private int scrollY;
    /**
     * Rounds in stages 0, 1 and 3 whose press count matched expectedCounts.
     */
    private int correct;
    /**
     * Missed ticks or prompts. Stages 2, 4 and 7 lose when it exceeds thresholds[stage].
     */
    private int score;
    /**
     * Per-stage loss limits for score; only stages 2, 4 and 7 read them. Stage 7's 1 means two
     * wrong prompts lose.
     */
    private int[] thresholds = {
        5, 5, 45, 5, 3, 5, 5, 1, 0, 0
    };
    /**
     * Tick at which stage 7 phase 1 ends. It is reset to 20 each prompt and cut to timer + 10 on a
     * press.
     */
    private int timeLimit = 20;
    /**
     * Ticks spent in stage 4 subPhase 5; after 16 the stage moves to subPhase 6.
     */
    private int pauseTimer;
    /**
     * Which of the seven stage 2 lines is spoken this round.
     */
    private int choiceIndex;
    /**
     * Stage 7 prompt text. promptOrder picks the first entry shown, and a kind-2 prompt also shows
     * the next entry.
     */
    private final String[] prompts
            = {
                "\u63a5\u4e0b\u6765\uff0c\u8bf7\u5bfc\u6f14\u6253\u4e2a\u62db\u547c", "\u6709\u8bf7\u5bfc\u6f14\uff1f",
                "\"\u5973\u58eb\u4eec\u5148\u751f\u4eec\uff0c\u8c22\u8c22\u5927\u5bb6\"",
                "\u4e3b\u6f14\u7684B\u5c0f\u59d0\uff01", "\u771f\u7684\u662f\u975e\u5e38\u68d2\u7684\u7535\u5f71",
                "\"\u4e0d\u89c9\u5f97...\"", "\u8bf7\u7f16\u5267\u7684A\u5148\u751f", "\u8bf4\u51e0\u53e5\u8bdd\u5427",
                "\"\u8bf7\u5927\u5bb6\u591a\u591a\u89c2\u8d4f\"", "B\u5c0f\u59d0",
                "\u6700\u540e\u8bf7\u8bf4\u51e0\u53e5\u8bdd\u5427",
                "\"\u6ca1\u4ec0\u4e48\u597d\u8bf4\u7684\u00b7\u00b7\u00b7\""};
/**
 * Prompt index to first text entry. For example, index 3 gives entry 3, and its kind 2 adds entry
 * 4 below it.
 */
private final int[] promptOrder
        =
        {
            0, 1, 2, 3, 5, 6, 8, 9, 11,};

    /**
     * 1 draws a single line at y 50; 2 draws two lines at y 42 and 60.
     */
    private final int[] promptKinds
            =
            {
                1, 1, 1, 2, 1, 2, 1, 2, 1,};

    /**
     * Stage 7 answer per prompt: 1 means the press key should have been hit before time ran out, 0
     * means it should not.
     */
    private final int[] expected
            =
            {
                0, 0, 1, 0, 0, 0, 1, 0, 0,};

    /**
     * Stage 5 questions, typed one character per tick in phase 1. It has nine entries, and
     * finishing the ninth ends the stage.
     */
    private final String[] questions
            =
            {
                "\u63d0\u95ee\uff0c\u662f\u7684\u8bdd\u5c31\u4e3e\u8d77\u624b", "\u4e0d\u662f\u7684\u8bdd\u628a\u624b\u653e\u4e0b",
                "\u5982\u679c\u6e05\u695a\u4e86\u5c31\u4e3e\u8d77\u624b", "\u4f60\u662f\u7537\u7684\u5417\uff1f",
                "\u4f60\u5f88\u7626\u5417\uff1f", "\u4f60\u60f3\u6d3b\u7740\u56de\u5230\u5730\u7403\u5417\uff1f",
                "\u4f60\u4f1a\u64cd\u63a7UFO\u5417\uff1f", "\u4e3e\u8d77\u7684\u624b\u662f\u5de6\u624b\u5417\uff1f",
                "\u77e5\u9053\u6211\u4eec\u7684\u76ee\u7684\u5417\uff1f",};

    /**
     * Stage 5 hand position required at tick 20 of phase 2, matched against choice. -1 skips the
     * check, so the first two questions can't cause a loss.
     */
    private final int[] expectedHands
    =
    {
        -1, -1, 1, 1,
        0, 1, 0, 1,
        0
    };

    /**
     * Presses required per caption id, indexed by the id taken from sequences. Stage 0's sequence
     * 0,0,11 needs 1,1,2 presses; stage 1's 1,2,3 needs 1,1,0.
     */
    private int[] expectedCounts
    =
    {
        1, 1, 1, 0,
        0, 1, 1, 1,
        1, 0, 1, 2
    };

    /**
     * Caption ids shown per round, indexed by stage. Only stages 0, 1, 3 and 6 read it, and the
     * empty rows belong to stages that never do.
     */
    private int[][] sequences
    =
    {
        {
            0, 0, 11
        },
        {
            1, 2, 3
        },
        {
        },
        {
            5, 7, 9
        },
        {
        },
        {
        },
        {
            10
        }
    };

    /**
     * Caption text by id. Ids 0 and 11 are drawn as image strips instead, and ids 3 to 8 also draw
     * the following entry as a second line.
     */
    private String[] captions
    =
    {
        "SAY! HO!", "你们兴奋吗？",
        "你们爱不爱我？", "我爷爷去",
        "逝了！", "欢迎来到我们解散",
        "演唱会的表演现场！", "虽然还不是",
        "家喻户晓！", "解散之后也请继续支持我们！",
        "谢谢—！", "SAY! HO! HO!"
    };

    /**
     * Pixel width per caption, used to centre it. For example, id 1 at centre 120 starts at x =
     * 120 - 108/2 = 66.
     */
    private int[] captionWidths
    =
    {
        72, 108, 126, 72,
        54, 144, 162, 90,
        90, 198, 72
    };

    /**
     * 1 puts a caption at y 36; other values put it at 26, leaving room for a second line.
     */
    private int[] captionKinds
    =
    {
        1, 1, 1, 2,
        0, 2, 0, 2,
        0, 1, 1
    };

    private void playEffect(int id) {
        this.screen.playSound(id);
    }

    /**
     * The caller owns the screen. Stage selects the minigame, and values above 9 fall back to the
     * final branch.
     */
    GameStage2(GameScreen2 screen, int stage) {
        this.screen = screen;
        this.stage = stage;
        if (this.stage > 9) {
            this.stage = 9;
        }

        // Runs first so the per-stage lines below can override its defaults, as stage 4 does with
        // subPhase and scrollY.
        this.resetState();
        if (this.stage == 0) {
            this.screen.playBgm(16);
            this.screen.resumeBgm();
        } else if (this.stage == 1) {
            this.screen.playBgm(16);
            this.screen.resumeBgm();
        } else if (this.stage == 2) {
            this.transition = 203;
        } else if (this.stage == 3) {
            this.screen.playBgm(16);
            this.screen.resumeBgm();
        } else if (this.stage == 4) {
            this.subPhase = 0;
            this.curtainWidth = 0;
            this.scrollY = 300;
            this.ready = false;
            this.screen.playBgm(3);
            this.screen.resumeBgm();
        } else if (this.stage == 5) {
            // Stage 5 silences the music and starts sound 12 both through the screen instance and
            // through the static GameScreen2.startSound.
            this.transition = 467;
            this.screen.stopBgm();
            this.screen.playSound(12);
            GameScreen2.startSound(12);
        } else if (this.stage == 6) {
            this.screen.playBgm(16);
            this.screen.resumeBgm();
        } else if (this.stage == 7) {
            this.screen.playBgm(14);
            this.screen.resumeBgm();
        } else if (this.stage == 8) {
            this.transition = 82;
        }

    }

    /**
     * Clears the round state shared by all stages. It does not touch score, correct, answered or
     * subPhase, so those keep whatever values they already hold.
     */
    private void resetState() {
        this.phase = 0;
        this.timer = 0;
        this.index = 0;
        this.missed = false;
        // Stages 0, 1 and 3 start with -1, meaning no hand raised, because update and paint test
        // choice >= 0 for them. The other stages start at 0.
        this.choice = this.stage != 0 && this.stage != 1 && this.stage != 3 ? 0 : -1;
        this.counters = new int[10];

        for (int i = 0; i < 10; ++i) {
            this.counters[i] = 0;
        }

    }

    /**
     * Advances the current stage by one tick. key is compared against fixed codes per stage.
     * Returns 0 to continue, 1 after a win or -1 after a loss.
     */
    public final int update(int key, int keyStates) {
        ++this.timer;
        // Stages 0, 1 and 3 run three rounds. Each round waits 16 ticks and then alternates
        // 21-tick windows, and the press count is compared with what the caption asks for.
        if (this.stage == 0 || this.stage == 1 || this.stage == 3) {
            // Read before index is incremented below, so the count is scored against the caption
            // of the round that just ended.
            int captionId = this.sequences[this.stage][this.index % this.sequences[this.stage].length];
            boolean pressed = false;
            // Stage 0's last caption needs two presses; the other stages allow at most one press
            // per round.
            int maxPresses = 1;
            if (this.stage == 0) {
                maxPresses = 2;
            }

            switch (this.phase) {
                case 0:
                    if (this.timer > 15) {
                        this.timer = 0;
                        this.phase = 1;
                        this.count = 0;
                    }
                    break;
                case 1:
                    // Presses are accepted in both phase 1 and phase 2. count is not reset between
                    // them, so the cap covers the whole round.
                    if (key == 12 && this.count < maxPresses) {
                        pressed = true;
                        this.playEffect(23);
                        ++this.count;
                    }

                    if (this.timer > 20) {
                        this.timer = 0;
                        this.phase = 2;
                        this.answered = false;
                    }
                    break;
                case 2:
                    if (key == 12) {
                        if (this.count < maxPresses) {
                            pressed = true;
                            this.playEffect(23);
                            ++this.count;
                        }

                        if (!this.answered) {
                            this.answered = true;
                        }
                    }

                    // End of a round: hands drop, the press count is scored and the next caption
                    // comes up in phase 1, without going back through phase 0.
                    if (this.timer > 20) {
                        this.timer = 0;
                        this.phase = 1;

                        for (int i = 0; i < 10; ++i) {
                            this.counters[i] = 0;
                        }

                        this.choice = -1;
                        ++this.index;
                        if (this.expectedCounts[captionId] == this.count) {
                            ++this.correct;
                        }

                        this.count = 0;
                        // After three rounds, correct must be 3 to win, because the test is 2 <
                        // correct. One wrong round loses.
                        if (this.index > 2) {
                            if (2 < this.correct) {
                                return this.exitWin();
                            }

                            return this.exitLose();
                        }
                    }
            }

            // Raises each hand that is up by one step per tick, capped at 8. paint turns that into
            // a lift of up to 16 pixels.
            if (this.choice >= 0) {
                for (int i = 0; i <= this.choice; ++i) {
                    ++this.counters[i];
                    if (this.counters[i] > 8) {
                        this.counters[i] = 8;
                    }
                }
            }

            // Moves choice to the next slot after counting, so a new hand starts rising on the
            // following tick. Example for stage 0: -1, then 0 after the first press, then 1 after
            // the second.
            if (pressed && this.choice < maxPresses - 1) {
                ++this.choice;
            }
        } else if (this.stage == 2) {
            // Eleven ticks after a press, the reaction and answered are cleared, so the player has
            // to press again to stay answered.
            if (this.choice != 0) {
                ++this.counters[0];
                if (10 < this.counters[0]) {
                    this.choice = 0;
                    this.counters[0] = 0;
                    this.answered = false;
                }
            }

            // Cleared every tick and recomputed below, so score counts missed ticks, not missed
            // rounds.
            this.missed = false;
            switch (this.phase) {
                case 0:
                    if (this.timer > 10) {
                        this.timer = 0;
                        this.speech = "";
                        this.phase = 1;
                        // Picks a random line index below 7; phase 1 may pick again on its first
                        // tick.
                        this.choiceIndex = GameScreen2.randomScaled(7);
                    }
                    break;
                case 1:
                    String[] lines = {
                        " 那猫很可爱！", "这个，超好吃", "你认为犯人是谁？", " 咦，困了吗？", "我想要吃冰淇淋", "把那个酱油拿过来", " 把房间扫一下"
                    };
                    if (this.timer <= 1) {
                        this.choiceIndex = GameScreen2.randomScaled(7);
                    }

                    if (this.timer < 12) {
                        this.speech = lines[this.choiceIndex];
                    }

                    // Any of these four keys counts as a reply, but only while answered is false.
                    if ((key == 16 || key == 5 || key == 15 || key == 8) && !this.answered) {
                        this.choice = 1;
                        this.counters[0] = 0;
                        this.answered = true;
                        this.playEffect(51);
                    }

                    // While the line is still being spoken, every tick with a reaction showing
                    // counts as a miss.
                    if (this.choice != 0) {
                        this.missed = true;
                    }

                    if (18 < this.timer) {
                        this.timer = 0;
                        this.phase = 2;
                    }
                    break;
                case 2:
                    if ((key == 16 || key == 5 || key == 15 || key == 8) && !this.answered) {
                        this.choice = 1;
                        this.counters[0] = 0;
                        this.answered = true;
                        this.playEffect(51);
                    }

                    // After the line, every tick without a recent reply counts as a miss. Phase 2
                    // lasts 21 ticks and a reply lasts 11, so one press doesn't cover the whole
                    // window.
                    if (!this.answered) {
                        this.missed = true;
                    }

                    if (20 < this.timer) {
                        this.timer = 0;
                        this.speech = "";
                        this.phase = 0;
                        this.counters[0] = 0;
                        ++this.index;
                        // After four rounds the stage ends: more than 45 missed ticks in total
                        // loses.
                        if (this.index > 3) {
                            this.index = 0;
                            if (this.thresholds[this.stage] < this.score) {
                                return this.exitLose();
                            }

                            return this.exitWin();
                        }
                    }
            }

            if (this.missed) {
                ++this.score;
            }
        } else if (this.stage == 4) {
            // Stage 4 runs two tracks at once: subPhase drives the curtain and credits, while
            // phase and index step through the dialogue.
            this.missed = false;
            if (this.subPhase == 1) {
                this.curtainWidth += 3;
                if (this.curtainWidth >= 120) {
                    this.curtainWidth = 120;
                    this.subPhase = 2;
                }
            } else if (this.subPhase == 2) {
                this.scrollY -= 2;
                // Stops once the last line has moved above y 0, that is when scrollY < -18 ×
                // credits.length.
                if (this.scrollY + this.credits.length * 18 < 0) {
                    this.subPhase = 3;
                }
            } else if (this.subPhase == 3) {
                this.curtainWidth -= 3;
                if (this.curtainWidth < 0) {
                    this.curtainWidth = 0;
                    this.subPhase = 4;
                }
            } else if (this.subPhase == 4) {
                // Waits for the dialogue to reach its last line, then ends the music, plays effect
                // 28, starts transition 18 and begins the closing pause.
                if (this.index >= this.dialogueLines.length - 1) {
                    this.screen.stopBgm();
                    this.playEffect(28);
                    this.screen.startTransition(18, false);
                    this.pauseTimer = 0;
                    this.subPhase = 5;
                }
            } else if (this.subPhase == 5) {
                ++this.pauseTimer;
                if (15 < this.pauseTimer) {
                    this.subPhase = 6;
                }
            }

            switch (this.phase) {
                case 0:
                    if (this.timer > 9) {
                        this.subPhase = 1;
                        this.timer = 0;
                        this.phase = 1;
                    }
                    break;
                case 1:
                    // Two ticks per character, matching the typing in paint. For example, a
                    // 4-character line is complete at tick 8.
                    int revealTime = this.dialogueLines[this.index].length() << 1;
                    if (this.timer == revealTime) {
                        this.ready = true;
                    } else if (this.timer > revealTime + 19 || this.ready && (key == 16 || key == 5)) {
                        this.missed = key != 16 && key != 5;
                        this.ready = false;
                        this.timer = 0;
                        this.phase = 2;
                        // The page sound is skipped on the last line and once the closing sequence
                        // has begun.
                        if ((key == 16 || key == 5)
                                && this.index < this.dialogueLines.length - 1
                                && this.subPhase < 5) {
                            this.playEffect(51);
                        }
                    }
                    break;
                case 2:
                    if (this.timer > 3) {
                        ++this.index;
                        if (this.index >= this.dialogueLines.length) {
                            // Once past the last line, the result is given only after subPhase
                            // reaches 6. Four or more time-outs (score > 3) lose.
                            if (this.subPhase == 6) {
                                --this.index;
                                this.index = 0;
                                if (this.thresholds[this.stage] < this.score) {
                                    return this.exitLose();
                                }

                                return this.exitWin();
                            }
                            break;
                        }

                        this.timer = 0;
                        this.phase = 1;
                    }
            }

            if (this.missed) {
                ++this.score;
            }
        } else if (this.stage == 5) {
            // Stage 5 moves counters[0] toward the current pose one step per tick, within 0 to 5.
            // paint turns it into three arm frames.
            if (this.choice == 0) {
                if (this.counters[0] > 0) {
                    --this.counters[0];
                }
            } else if (this.counters[0] < 5) {
                ++this.counters[0];
            }

            // One key pair raises the hand and another lowers it. The first raise after a lowered
            // state also stops the music and plays effect 51.
            if (key == 12 || key == 2) {
                if (this.choice != 1) {
                    this.screen.stopBgm();
                    this.playEffect(51);
                }

                this.choice = 1;
            } else if (key == 15 || key == 8) {
                this.choice = 0;
            }

            switch (this.phase) {
                case 0:
                    if (this.timer > 10) {
                        this.timer = 0;
                        this.phase = 1;
                    }
                    break;
                case 1:
                    if (this.timer > 15) {
                        this.timer = 0;
                        this.phase = 2;
                    }
                    break;
                case 2:
                    // Checked only at tick 20 of phase 2. missed is never cleared during the
                    // stage, so a single wrong answer decides the result.
                    if (this.timer == 20
                            && this.expectedHands[this.index % this.expectedHands.length] >= 0
                            && this.expectedHands[this.index % this.expectedHands.length] != this.choice) {
                        this.missed = true;
                    }

                    if (this.timer > 24) {
                        this.timer = 0;
                        this.phase = 0;
                        ++this.index;
                        // After the ninth question, any recorded miss loses.
                        if (this.index > this.questions.length - 1) {
                            this.index = 0;
                            if (this.missed) {
                                return this.exitLose();
                            }

                            return this.exitWin();
                        }
                    }
            }
        } else if (this.stage == 6) {
            // Stage 6 is one vote. After 11 and 21 tick waits, phase 2 gives 61 ticks to press; a
            // press is a win and no press is a loss.
            this.missed = false;
            switch (this.phase) {
                case 0:
                    if (this.timer > 10) {
                        this.timer = 0;
                        this.phase = 1;
                    }
                    break;
                case 1:
                    if (this.timer > 20) {
                        this.timer = 0;
                        this.phase = 2;
                        this.answered = false;
                        this.choice = 0;
                    }
                    break;
                case 2:
                    if (key == 12) {
                        if (this.choice != 1) {
                            this.playEffect(51);
                        }

                        this.choice = 1;
                    }

                    if (this.timer > 60) {
                        this.missed = this.choice == 0;
                        if (this.missed) {
                            return this.exitLose();
                        }

                        return this.exitWin();
                    }
            }
        } else if (this.stage == 7) {
            // Stage 7 gives nine prompts, each judged once when its answer window closes.
            this.missed = false;
            switch (this.phase) {
                case 0:
                    if (this.timer > 5) {
                        this.timer = 0;
                        this.phase = 1;
                        this.timeLimit = 20;
                    }
                    break;
                case 1:
                    // After a press the counter runs 3, 4, 5 and then cycles 4, 5, which drawBoard
                    // turns into two alternating frames.
                    if (this.choice == 1) {
                        ++this.counters[0];
                        if (this.counters[0] == 6) {
                            this.counters[0] = 4;
                        }
                    }

                    if (key == 12 && this.choice != 1) {
                        this.playEffect(23);
                        this.choice = 1;
                        this.counters[0] = 2;
                        // Pressing cuts the window to 10 more ticks. Pressing at tick 4, for
                        // example, ends phase 1 at tick 15.
                        this.timeLimit = this.timer + 10;
                    }

                    if (this.timer > this.timeLimit) {
                        this.timer = 0;
                        this.phase = 2;
                        // missed is true only on this closing tick, so score grows by one per
                        // wrong prompt.
                        if (this.expected[this.index] != this.choice) {
                            this.missed = true;
                        }
                    }
                    break;
                case 2:
                    // Snaps the counter to 3, then lets it fall to 0 while the next prompt loads.
                    if (this.counters[0] > 3) {
                        this.counters[0] = 3;
                    } else if (this.counters[0] > 0) {
                        --this.counters[0];
                    }

                    if (this.timer > 5) {
                        this.choice = 0;
                        this.timer = 0;
                        this.phase = 1;
                        this.timeLimit = 20;
                        ++this.index;
                        // After nine prompts, more than one wrong answer loses.
                        if (this.index > 8) {
                            this.index = 0;
                            if (this.thresholds[this.stage] < this.score) {
                                return this.exitLose();
                            }

                            return this.exitWin();
                        }
                    }
            }

            if (this.missed) {
                ++this.score;
            }
        } else if (this.stage == 8) {
            // Stage 8: a sprite slides in, three cards appear 10 ticks apart, and then the player
            // has 20 ticks to press a digit.
            switch (this.phase) {
                case 0:
                    if (this.timer > 2) {
                        this.answered = false;
                        this.matched = -1;
                        this.timer = 0;
                        this.phase = 3;
                    }
                    break;
                case 3:
                    if (this.timer > 29) {
                        this.timer = 0;
                        this.phase = 4;
                        this.playEffect(51);
                    }
                    break;
                case 4:
                    if (this.timer > 9) {
                        this.timer = 0;
                        this.phase = 5;
                        this.playEffect(51);
                    }
                    break;
                case 5:
                    if (this.timer > 9) {
                        this.timer = 0;
                        this.phase = 6;
                        this.playEffect(51);
                    }
                    break;
                case 6:
                    if (this.timer > 9) {
                        this.answered = false;
                        this.matched = -1;
                        this.timer = 0;
                        this.phase = 7;
                    }
                    break;
                case 7:
                    if (!this.answered) {
                        // Only digits 1 to 9 count, because digitOf returns 0 for key 0 and -1 for
                        // other codes.
                        this.matched = digitOf(key);
                        if (this.matched > 0) {
                            this.answered = true;
                            // Correct only when the digit is 4 and it is pressed before tick 10.
                            // The first digit pressed is final.
                            this.missed = this.timer >= 10 || this.matched != 4;
                            this.playEffect(51);
                        }
                    }

                    // No press within 20 ticks is a loss.
                    if (this.timer > 19) {
                        if (!this.answered) {
                            this.missed = true;
                        }

                        this.timer = 0;
                        this.phase = 0;
                        if (this.missed) {
                            return this.exitLose();
                        }

                        return this.exitWin();
                    }
            }
        } else {
            // Stages 9 and above: the same digit game as stage 8, with no slide-in, 8-tick card
            // gaps, and 9 as the answer.
            switch (this.phase) {
                case 0:
                    if (this.timer > 9) {
                        this.answered = false;
                        this.matched = -1;
                        this.timer = 0;
                        this.phase = 4;
                        this.playEffect(51);
                    }
                    break;
                case 4:
                    if (this.timer > 7) {
                        this.timer = 0;
                        this.phase = 5;
                        this.playEffect(51);
                    }
                    break;
                case 5:
                    if (this.timer > 7) {
                        this.timer = 0;
                        this.phase = 6;
                        this.playEffect(51);
                    }
                    break;
                case 6:
                    if (this.timer > 7) {
                        this.answered = false;
                        this.matched = -1;
                        this.timer = 0;
                        this.phase = 7;
                    }
                    break;
                case 7:
                    if (!this.answered) {
                        this.matched = digitOf(key);
                        if (this.matched > 0) {
                            this.answered = true;
                            this.missed = this.timer >= 10 || this.matched != 9;
                            this.playEffect(51);
                        }
                    }

                    if (this.timer > 19) {
                        if (!this.answered) {
                            this.missed = true;
                        }

                        this.timer = 0;
                        this.phase = 0;
                        if (this.missed) {
                            return this.exitLose();
                        }

                        return this.exitWin();
                    }
            }
        }

        return 0;
    }

    /**
     * Maps key codes 0 to 9 to the same digit and every other code to -1.
     */
    private static int digitOf(int key) {
        int digit = -1;
        if (key == 0) {
            digit = 0;
        } else if (key == 1) {
            digit = 1;
        } else if (key == 2) {
            digit = 2;
        } else if (key == 3) {
            digit = 3;
        } else if (key == 4) {
            digit = 4;
        } else if (key == 5) {
            digit = 5;
        } else if (key == 6) {
            digit = 6;
        } else if (key == 7) {
            digit = 7;
        } else if (key == 8) {
            digit = 8;
        } else if (key == 9) {
            digit = 9;
        }

        return digit;
    }

    /**
     * Both exits stop the music before update returns the result code.
     */
    private int exitWin() {
        this.screen.stopBgm();
        return 1;
    }

    private int exitLose() {
        this.screen.stopBgm();
        return -1;
    }

    /**
     * Draws the stage's background first, then the stage's actors and text over it, and finally
     * the transition counter.
     */
    public final void paint(Graphics graphics) {
        // Shared backdrop for the crowd stages 0, 1, 3 and 6; stage 0 adds region 1 at the top.
        if (this.stage <= 1 || this.stage == 3 || this.stage == 6) {
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 0, 240, 300);
            this.drawSprite(graphics, 0, 82, 6);
            this.drawSprite(graphics, 160, 82, 7);
            this.drawSprite(graphics, 0, 156, 0);
            if (this.stage == 0) {
                this.drawSprite(graphics, 0, 16, 1);
            }
        } else if (this.stage == 2) {
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 0, 240, 240);
            this.drawSprite(graphics, 108, 98, 19);
        } else if (this.stage == 4) {
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 0, 240, 220);
        } else if (this.stage == 5) {
            this.setColor(graphics, 212, 212, 212);
            graphics.fillRect(0, 0, 240, 198);
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 198, 240, 72);
            this.drawSprite(graphics, 0, 140, 22);
            this.setColor(graphics, 0, 0, 0);
            graphics.fillRect(0, 249, 240, 51);
        } else if (this.stage == 7) {
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 0, 240, 240);
        } else if (this.stage == 8) {
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 0, 240, 240);
            this.drawSprite(graphics, 6, 82, 37);
            this.drawSprite(graphics, 66, 82, 37);
            this.drawSprite(graphics, 126, 82, 37);
            this.drawSprite(graphics, 186, 82, 38);
        } else {
            this.setColor(graphics, 255, 255, 255);
            graphics.fillRect(0, 0, 240, 240);
            this.drawSprite(graphics, 6, 82, 39);
            this.drawSprite(graphics, 66, 82, 39);
            this.drawSprite(graphics, 126, 82, 39);
            this.drawSprite(graphics, 186, 82, 40);
        }

        int value;
        if (this.stage == 0 || this.stage == 1 || this.stage == 3) {
            this.drawHero(graphics);
            this.drawCaption(graphics);
            // The five-figure front row uses region 11 until the first press of the round, then
            // region 12.
            value = this.choice < 0 ? 11 : 12;
            int handSprite = this.stage == 0 ? 10 : 9;

            for (int i = 0; i < 5; ++i) {
                this.drawSprite(graphics, i * 48, 220, value);
            }

            if (this.choice >= 0) {
                for (int i = 0; i <= this.choice; ++i) {
                    if (this.counters[i] < 10) {
                        // Each step of counters lifts the hand 2 pixels. For example, counters 8
                        // and slot 0 give y = 124 + 60 = 184, and slot 1 is offset 2 pixels right
                        // and down.
                        int y = 140 - (this.counters[i] << 1);
                        this.drawSprite(graphics, 20 + (i << 1), y + (i << 1) + 60, handSprite);
                        this.drawSprite(graphics, 148 + (i << 1), y + (i << 1) + 60, handSprite);
                    }
                }
            }
        } else {
            String text;
            if (this.stage == 2) {
                value = 20;
                // Shows the reaction pose only for the first 8 ticks after a press during the talk
                // and reply phases.
                if ((this.phase == 1 || this.phase == 2) && this.choice == 1 && this.counters[0] < 8) {
                    value = 21;
                }

                this.drawSprite(graphics, 40, 140, value);
                if (this.phase == 2) {
                    // Alternates regions 14/16 and 15/17 every 5 ticks during the reply phase.
                    value = 14 + this.timer / 5 % 2;
                    this.drawSprite(graphics, 82, 98, value);
                    this.drawSprite(graphics, 166, 98, value + 2);
                }

                this.setColor(graphics, 64, 64, 64);
                if (this.phase == 1 || this.phase == 2) {
                    this.drawSprite(graphics, 40, 32, 13);
                    text = "喂！你在听吗？";
                    if (this.phase == 1) {
                        text = this.speech;
                    }

                    this.drawCenteredText(graphics, 136, 70, text, 120);
                    // The reaction mark rises 1 pixel per tick for 10 ticks after a press.
                    if (this.choice != 0 && this.counters[0] < 10) {
                        this.drawSprite(graphics, 24, 84 - this.counters[0], 18);
                    }
                }
            } else if (this.stage == 4) {
                // From subPhase 6 on, nothing is drawn over the white fill.
                if (this.subPhase < 6) {
                    this.drawSprite(graphics, 0, 0, 36);
                    if (this.subPhase > 0) {
                        this.setColor(graphics, 0, 0, 0);
                        graphics.fillRect(0, 0, this.curtainWidth, 270);
                        if (this.subPhase == 2) {
                            value = this.scrollY;
                            this.setColor(graphics, 255, 255, 255);

                            // Lines step 18 pixels from scrollY, and only those with y from 0 to
                            // 311 are drawn.
                            for (int i = 0; i < this.credits.length; ++i) {
                                if (value >= 0 && value < 312) {
                                    this.drawText(graphics, 6, value, this.credits[i]);
                                }

                                value += 18;
                            }
                        }
                    }

                    this.setColor(graphics, 0, 0, 0);
                    graphics.fillRect(0, 270, 240, 30);
                    if (this.phase == 1) {
                        String line = this.dialogueLines[this.index];
                        value = line.length();
                        // Shows timer/2 characters until the whole line fits. For example, tick 5
                        // shows 2 characters.
                        if (this.timer / 2 < value) {
                            line = this.dialogueLines[this.index].substring(0, this.timer / 2);
                        }

                        this.setColor(graphics, 255, 255, 255);
                        this.drawText(graphics, 10, 297, line);
                        if (this.ready) {
                            // bobbing marker after the fully shown line
                            int bob = this.timer % 4 > 1 ? 0 : 2;
                            // value is the line length, so a 4-character line puts the marker at x
                            // = 86.
                            this.screen.drawSprite(graphics, spriteIds[this.stage][this.spriteRegions[35][0]], 14 + value * 18, 272 + bob, this.spriteRegions[35][1], this.spriteRegions[35][2], this.spriteRegions[35][3], this.spriteRegions[35][4]);
                        }
                    }
                }
            } else if (this.stage == 5) {
                // counters[0] from 0 to 5 picks region 23, 24 or 25, two steps per frame.
                this.drawSprite(graphics, 78, 145, 23 + this.counters[0] / 2);
                if (this.phase != 0) {
                    text = "外星人：";
                    if (this.phase == 1) {
                        value = this.questions[this.index % this.questions.length].length();
                        if (this.timer >= value) {
                            text = text + this.questions[this.index % this.questions.length];
                        } else {
                            text = text + this.questions[this.index % this.questions.length].substring(0, this.timer);
                        }
                    } else if (this.phase == 2) {
                        text = text + this.questions[this.index % this.questions.length];
                    }

                    this.setColor(graphics, 255, 255, 255);
                    // Text longer than 8 characters wraps once: characters from index 8 go to the
                    // second line at y 296.
                    if (text.length() > 8) {
                        this.drawText(graphics, 5, 275, text.substring(0, 8));
                        this.drawText(graphics, 5, 296, text.substring(8, text.length()));
                    } else {
                        this.drawText(graphics, 5, 275, text);
                    }
                }
            } else if (this.stage == 6) {
                this.drawHero(graphics);
                this.drawCaption(graphics);
                this.drawInstructions(graphics);
            } else if (this.stage == 7) {
                this.drawBoard(graphics);
                if (this.phase == 1) {
                    this.drawSprite(graphics, 0, 0, 29);
                    this.setColor(graphics, 64, 64, 64);
                    // Single-line prompts sit lower, at y 50; two-line prompts start at 42 and
                    // continue 18 pixels down.
                    value = this.promptKinds[this.index % this.promptKinds.length] == 1 ? 50 : 42;
                    this.drawText(graphics, 20, value, this.prompts[this.promptOrder[this.index % this.promptOrder.length] % this.prompts.length]);
                    if (this.promptKinds[this.index % this.promptKinds.length] == 2) {
                        value += 18;
                        this.drawText(graphics, 20, value, this.prompts[(this.promptOrder[this.index % this.promptOrder.length] + 1) % this.prompts.length]);
                    }
                }
            } else if (this.stage == 8) {
                if (this.phase == 3) {
                    // Slides in from x -84 at 8 pixels per tick and stops at 20, which it reaches
                    // by tick 13.
                    value = -84 + (this.timer << 3);
                    if (value > 20) {
                        value = 20;
                    }

                    this.drawSprite(graphics, value, 10, 43);
                }

                if (this.phase > 3) {
                    if (this.phase >= 4) {
                        this.drawSprite(graphics, 0, 30, 41);
                        this.drawSprite(graphics, 20, 44, 45);
                    }

                    if (this.phase >= 5) {
                        this.drawSprite(graphics, 60, 30, 41);
                        this.drawSprite(graphics, 80, 44, 46);
                    }

                    if (this.phase >= 6) {
                        this.drawSprite(graphics, 120, 30, 41);
                        this.drawSprite(graphics, 140, 44, 47);
                    }

                    if (this.phase == 7) {
                        this.drawSprite(graphics, 180, 30, 41);
                        if (this.matched > 0) {
                            // The fourth card shows the pressed digit as region 44 + digit, so
                            // digit 4 draws region 48.
                            this.drawSprite(graphics, 200, 44, 44 + this.matched);
                        }
                    }
                }
            } else if (this.phase > 3) {
                // The final branch shows regions 48, 50 and 48 on the three cards; the fourth card
                // follows the same 44 + digit rule.
                if (this.phase >= 4) {
                    this.drawSprite(graphics, 0, 30, 41);
                    this.drawSprite(graphics, 20, 44, 48);
                }

                if (this.phase >= 5) {
                    this.drawSprite(graphics, 60, 30, 41);
                    this.drawSprite(graphics, 80, 44, 50);
                }

                if (this.phase >= 6) {
                    this.drawSprite(graphics, 120, 30, 41);
                    this.drawSprite(graphics, 140, 44, 48);
                }

                if (this.phase == 7) {
                    this.drawSprite(graphics, 180, 30, 41);
                    if (this.matched > 0) {
                        this.drawSprite(graphics, 200, 44, 44 + this.matched);
                    }
                }
            }
        }

        // The counter is drawn every frame before it is decremented, so the first frame shows the
        // constructor value.
        this.screen.drawSmallNumber(graphics, this.transition);
        --this.transition;
    }

    /**
     * Draws two rows of the same animated figure and a floor strip between them. The frame comes
     * from counters[0].
     */
    private void drawBoard(Graphics graphics) {
        int[] frames = new int[]{
            0, 0, 1, 1, 2, 3
        };
        int[] offsets = frames;
        // Maps counters[0] modulo 6 through 0,0,1,1,2,3, giving regions 30 to 33. The cycling
        // values 4 and 5 become 32 and 33.
        int offset = offsets[this.counters[0] % offsets.length];
        int x = -32;
        int sprite = 30 + offset;

        // The back row starts at x -32 so its six 48-pixel cells are offset half a cell from the
        // five-cell front row.
        for (int i = 0; i < 6; ++i) {
            this.drawSprite(graphics, x, 58, sprite);
            x += 48;
        }

        for (x = 0; x < 5; ++x) {
            this.drawSprite(graphics, x * 48, 150, 34);
        }

        x = 0;

        for (int i = 0; i < 5; ++i) {
            this.drawSprite(graphics, x, 82, sprite);
            x += 48;
        }

    }

    /**
     * Draws the performer at x 80 using region 2 or 3 in stage 0 and region 4 or 5 elsewhere, with
     * pose 1 as the second region.
     */
    private void drawHero(Graphics graphics) {
        int base = this.stage == 0 ? 2 : 4;
        int pose = 0;
        if (this.stage == 0) {
            if (this.phase == 2) {
                pose = 1;
            }
        } else if (this.stage != 6) {
            if (this.phase != 0) {
                pose = 1;
            }
        } else {
            if (this.phase != 2) {
                pose = 1;
            }

            // In stage 6 the pose switches back during phase 2 once the player has voted and timer
            // is past 20.
            if (this.phase == 2 && this.timer > 20 && this.choice == 1) {
                pose = 1;
            }
        }

        this.drawSprite(graphics, 80, 82, base + pose);
    }

    /**
     * Shows the speech bubble and caption for the first 19 ticks of phase 1 in the caption stages.
     */
    private void drawCaption(Graphics graphics) {
        if (this.phase == 1 && this.timer < 19) {
            this.drawSprite(graphics, 0, 0, 8);
            this.setColor(graphics, 64, 64, 64);
            int captionId = this.sequences[this.stage][this.index % this.sequences[this.stage].length];
            int y = this.captionKinds[captionId % this.captionKinds.length] == 1 ? 36 : 26;
            // Ids 0 and 11 use a 32-pixel-high strip of slot 4's image at y 32 instead of text, 96
            // or 144 pixels wide.
            if (captionId == 0) {
                this.screen.drawCenteredSprite(graphics, spriteIds[this.stage][4], 78, 10, 0, 32, 96, 32);
            } else if (captionId == 11) {
                this.screen.drawCenteredSprite(graphics, spriteIds[this.stage][4], 54, 10, 0, 32, 144, 32);
            } else {
                this.drawCenteredText(graphics, 120, y, this.captions[captionId % this.captions.length], this.captionWidths[captionId % this.captionWidths.length]);
            }

            // Ids 3 to 8 continue on the next caption entry 18 pixels lower. For example, stage
            // 1's id 3 shows entries 3 and 4.
            if (captionId >= 3 && captionId < 9) {
                ++captionId;
                y += 18;
                this.drawCenteredText(graphics, 120, y, this.captions[captionId], this.captionWidths[captionId]);
            }

        }
    }

    /**
     * Draws stage 6's crowd row and, during the vote, the instruction bubble with its three lines.
     */
    private void drawInstructions(Graphics graphics) {
        String[] lines = {
            "现在，如果有三位以上", "的人举手的话就进行首", "次演出！请多指教"
        };

        for (int i = 0; i < 5; ++i) {
            // The middle figure (i = 2) is the player and uses region 11/12; the others use 26/27.
            int sprite = i == 2 ? 11 : 26;
            int pose;
            if (this.phase != 2) {
                this.drawSprite(graphics, i * 48, 220, sprite);
            } else {
                pose = 0;
                // During the vote, figure 1 raises its hand after tick 10 and figure 3 after tick
                // 20, and the player follows choice.
                if (i == 1 && this.timer > 10) {
                    pose = 1;
                } else if (i == 3 && this.timer > 20) {
                    pose = 1;
                } else if (i == 2) {
                    pose = this.choice;
                }

                this.drawSprite(graphics, i * 48, 220, sprite + pose);
            }
        }

        if (this.phase == 2) {
            this.drawSprite(graphics, 10, 0, 28);
            this.setColor(graphics, 64, 64, 64);
            int y = 36;

            for (int i = 0; i < 3; ++i) {
                this.drawText(graphics, 44, y, lines[i]);
                y += 18;
            }

        }
    }

    private void setColor(Graphics graphics, int r, int g, int b) {
        GameScreen2.setColorRgb(graphics, r, g, b);
    }

    private void drawText(Graphics graphics, int x, int y, String text) {
        GameScreen2.drawText(graphics, text, x, y);
    }

    /**
     * Centres by subtracting half the given pixel width from x; the caller supplies the width
     * rather than measuring the text.
     */
    private void drawCenteredText(Graphics graphics, int x, int y, String text, int width) {
        this.drawText(graphics, x - width / 2, y, text);
    }

    /**
     * Resolves a spriteRegions row: the first value picks the image slot in this stage's spriteIds
     * row, and the other four are passed through unchanged. For example, region 6 in stage 0 uses
     * image 147.
     */
    private void drawSprite(Graphics graphics, int x, int y, int region) {
        this.screen.drawCenteredSprite(graphics, spriteIds[this.stage][this.spriteRegions[region][0]], x, y, this.spriteRegions[region][1], this.spriteRegions[region][2], this.spriteRegions[region][3], this.spriteRegions[region][4]);
    }
}
