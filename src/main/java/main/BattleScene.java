/*
 * Runs one timed single-press scene. The constructor builds a per-stage layout table, load copies
 * its header and up to four units into unitControl and starts the stage music, and the caller then
 * alternates update and paint each frame. update advances the hero's animation, counts frames and
 * reacts to the action key. It returns 0 while running, then 1 or -1 once the duration has passed.
 * paint draws each unit by its image number, cutting animation cells out of sprite sheets through
 * cTbl. spriteIndex, bangFrame and frameCount are shared by both methods, so what update does
 * decides what paint shows.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class BattleScene implements Scene
{
    private GameScreen2 game;
    /**
     * Row selector for composition, soundId, cTbl-driven units and the image tables in load.
     */
    private int stageNo;
    /**
     * Advances only while duration is positive, and is compared against effectFrame, perfectHP and
     * duration.
     */
    private int frameCount = 0;
    private int duration = 0;
    private int composition[][];
    /**
     * Set when the action key lands on or after the perfect frame; it decides between 1 and -1
     * once time runs out.
     */
    private boolean cleared;

    /**
     * Resource ids of the stage's images, filled by load. paint uses slot 0 for hero sheets, slots
     * 1 and 2 for scenery, and slots 3 and 4 for effects.
     */
    private final int imgId[] =
    {
        -1, -1, -1, -1, -1
    };

    /* [0] BGM, [2] start sound, [4] action sound, [5] effect sound */
    private int soundId[][] =
    {
        {
            9, -1, -1, -1, 39, 39
        },

        {
            9, -1, -1, -1, 32, 42
        },

        {
            20, -1, -1, -1, 52, 52
        },

        {},

        {
            9, -1, -1, -1, 29, 10
        }
    };

    /**
     * Row of unitControl holding the hero. It stays -1 until load meets a type-2 record, and both
     * update and paint index unitControl with it.
     */
    private int spriteIndex = -1;
    private int unitCount = 0;

    /**
     * One row of 10 ints per unit, indexed by the UNIT_ constants; load fills the first unitCount
     * rows in record order, at most four.
     */
    private int unitControl[][] = new int[10][10];
    private static final int UNIT_TYPE = 0;
    private static final int UNIT_IMG_ID = 1;
    private static final int UNIT_FRAME = 2;
    private static final int UNIT_X = 3;
    private static final int UNIT_Y = 4;
    private static final int UNIT_ANIM_FRAME = 5;
    private static final int UNIT_MAX_ANIM_FRAME = 6;
    /**
     * Index 8 fits because rows hold 10 ints; it stores the frame to switch to when the current
     * sequence ends.
     */
    private static final int UNIT_ANIM_INDEX = 8;

    private static final int UNIT_TYPE_HERO = 2;
    private static final int UNIT_TYPE_CASTLE = 8;
    private static final int STAGE_CONFIG_BEGIN = 0;
    private static final int STAGE_CONFIG_DURATION = 1;
    private static final int STAGE_CONFIG_EFFECT_FRAME = 4;
    private static final int STAGE_CONFIG_PERFECT_FRAME = 5;
    private static final int STAGE_CONFIG_ACTION_KEY = 8;

    /**
     * Stride of one unit record inside composition, unrelated to unitControl's row length of 10.
     */
    private int unitStructLen = 8;

    private int actionKey = 0;
    private int effectFrame = 0;
    /**
     * Frame from which a press counts as a clear; with 0, any press during the wait pose clears.
     */
    private int perfectHP = 0;
    /**
     * Counts updates after frameCount has passed effectFrame; paint turns it into the growing
     * width of effects 14 and 15.
     */
    private int bangFrame = 0;

    /**
     * Indexed as [unit image][UNIT_FRAME][animation step], giving the cell number within the
     * sprite sheet. Images 0 to 4 and 13 have four frame sequences and the rest have two. A
     * sequence's length sets how many updates a pose lasts before enterUnit's follow-on frame
     * takes over.
     */
    private int[][][] cTbl =
    {
        {
            {
                0
            }
            , {
                0
            }
            , {
                0, 1, 1, 2
            }
            , {
                2
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
            , {
                0, 1, 1, 2
            }
            , {
                2
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
            , {
                0, 1, 1, 2
            }
            , {
                1, 1, 2, 2
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
            , {
                0, 1
            }
            , {
                1
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
            , {
                0, 1
            }
            , {
                1
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
        }
        , {
            {
                0
            }
            , {
                0
            }
            , {
                0, 1
            }
            , {
                2
            }
        }
    };

    public BattleScene(GameScreen2 game, int stageNo)
    {
        /*
         * Header: [0] offset of the first unit, [1] duration, [4] effect start frame,
         * [5] frame from which the action counts as perfect, [8] action key.
         * Units of 8 ints each from the offset: type, image, x, y, frame.
         */
        this.composition = new int[][]
        {
            new int[]
            {
                16, 40, 0, 0, 0, 0, 0, 0,
                14, 0, 0, 0, 0, 0, 0, 0,
                8, 12, 0, 140, 0, 0, 0, 0,
                8, 5, -4, 96, 0, 0, 0, 0,
                2, 3, 172, 96, 1, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
            },
            new int[]
            {
                16, 40, 0, 0, 10, 18, 0, 0,
                13, 0, 0, 0, 0, 0, 0, 0,
                8, 10, 48, 16, 0, 0, 0, 0,
                8, 7, 144, 88, 0, 0, 0, 0,
                2, 1, 8, 88, 1, 0, 0, 0,
                8, 15, 112, 88, 0, 0, 0, 0
            },
            new int[]
            {
                16, 40, 0, 0, 0, 0, 0, 0,
                15, 0, 0, 0, 0, 0, 0, 0,
                8, 11, 48, 16, 0, 0, 0, 0,
                8, 8, 136, 80, 0, 0, 0, 0,
                2, 2, 32, 100, 1, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
            },
            new int[]{},
            new int[]
            {
                16, 40, 0, 0, 10, 18, 0, 0,
                13, 0, 0, 0, 0, 0, 0, 0,
                2, 0, 0, 88, 1, 0, 0, 0,
                8, 6, 144, 88, 0, 0, 0, 0,
                8, 14, 144, 88, 0, 0, 0, 0,
                8, 9, 0, 180, 0, 0, 0, 0
            }
        };
        
        this.cleared = false;

        this.game = game;

        // load must come after game is set, since it stops and starts music through it.
        load(stageNo);
    }
    /* CONSTRUCTOR, END */

    private void load(int stageNo)
    {
        this.stageNo = stageNo;
        
        // Only the row lengths of these paths are used here, to decide how many ids are copied
        // into imgId; the paths themselves are not read.
        String g[][] =
        {
            {
                "q20/omae_00.gif",
                "q20/hito_00.gif",
                "q20/obj_10.gif"
            },
            {
                "q15/omae_01.gif",
                "q15/hito_00.gif",
                "q15/bg_01_00.gif",
                "q15/ef_03.gif"
            },
            {
                "q15/omae_02.gif",
                "q15/hito_00.gif",
                "q15/A_obj_00.gif",
                "q20/obj_10.gif"
            },
            {
            },
            {
                "q15/omae_00.gif",
                "q15/hito_00.gif",
                "q15/bg_00.gif",
                "q15/ef_00.gif",
                "q15/ef_02.gif"
            }
        };
        
        // Resource ids parallel to g, with the same row lengths; stage 4 fills all five imgId
        // slots.
        int id[][] =
        {
            {
                56,
                51,
                55
            },
            {
                115,
                113,
                107,
                112
            },
            {
                116,
                113,
                105,
                55
            },
            {
            },
            {
                114,
                113,
                106,
                109,
                111
            }
        };

        for (int i = 0; i < g[this.stageNo].length; i++)
        {
            imgId[i] = id[this.stageNo][i];
        }

        // Offset of the first unit record, 16 in each filled stage, just past the 16-int header.
        final int b = composition[this.stageNo][STAGE_CONFIG_BEGIN];

        duration = composition[this.stageNo][STAGE_CONFIG_DURATION];
        actionKey = composition[this.stageNo][STAGE_CONFIG_ACTION_KEY];
        effectFrame = composition[this.stageNo][STAGE_CONFIG_EFFECT_FRAME];
        perfectHP = composition[this.stageNo][STAGE_CONFIG_PERFECT_FRAME];

        unitCount = 0;

        // Reads four records at b, b+8, b+16 and b+24, which for b = 16 is indices 16 to 47.
        // Records whose type is neither 2 nor 8, such as the all-zero rows, are skipped and take
        // no unitControl slot.
        for (int i = 0; i < 4; i++)
        {
            switch (composition[this.stageNo][i * unitStructLen + b])
            {
                case UNIT_TYPE_HERO:
                    // Record fields +1 to +4 are image, x, y and starting frame. For example,
                    // stage 0's record at 32 is a hero with image 3 at (172, 96) and frame 1.
                    enterUnit(
                        unitCount,
                        UNIT_TYPE_HERO,
                        composition[this.stageNo][i * unitStructLen + 1 + b],
                        composition[this.stageNo][i * unitStructLen + 2 + b],
                        composition[this.stageNo][i * unitStructLen + 3 + b],
                        composition[this.stageNo][i * unitStructLen + 4 + b]);
                    // Remembers the hero's row before unitCount moves past it; a second hero
                    // record would overwrite it.
                    spriteIndex = unitCount;
                    unitCount++;
                    break;
                case UNIT_TYPE_CASTLE:
                    enterUnit(
                        unitCount,
                        UNIT_TYPE_CASTLE,
                        composition[this.stageNo][i * unitStructLen + 1 + b],
                        composition[this.stageNo][i * unitStructLen + 2 + b],
                        composition[this.stageNo][i * unitStructLen + 3 + b],
                        composition[this.stageNo][i * unitStructLen + 4 + b]);
                    unitCount++;
                    break;
            }
        }

        // Stops the previous music so the stage's own BGM or start sound plays alone.
        game.stopBgm();

        // The BGM slot is tested first, so the start sound at [2] plays only when the BGM slot
        // holds -1.
        if (soundId[stageNo][0] != -1)
        {
            game.playBgm(soundId[this.stageNo][0]);
            game.resumeBgm();
        }
        else if (soundId[stageNo][2] != -1)
        {
            playSound(soundId[this.stageNo][2]);
        }
    }
    /* loadStage, END */

    private void playSound(int soundIndex)
    {
        game.playSound(soundIndex);
    }

    /**
     * Re-enters a unit with its stored type, image and position under a new frame, which resets
     * its step counter and recomputes the sequence length and follow-on frame. The literal indices
     * match UNIT_TYPE, UNIT_IMG_ID, UNIT_X and UNIT_Y.
     */
    private void restartUnit(int unitIndex, int animFrame)
    {
        enterUnit(
            unitIndex,
            unitControl[unitIndex][0],
            unitControl[unitIndex][1],
            unitControl[unitIndex][3],
            unitControl[unitIndex][4],
            animFrame);
    }

    private void enterUnit(int unitIndex, int unitType, int imgId, int x, int y, int animFrame)
    {
        unitControl[unitIndex][UNIT_TYPE] = unitType;
        unitControl[unitIndex][UNIT_IMG_ID] = imgId;
        unitControl[unitIndex][UNIT_X] = x;
        unitControl[unitIndex][UNIT_Y] = y;
        unitControl[unitIndex][UNIT_FRAME] = animFrame;
        unitControl[unitIndex][UNIT_ANIM_FRAME] = 0;

        // Frame 0 marks a still unit: its length and follow-on fields keep their old values, and
        // update never animates it.
        if (unitControl[unitIndex][UNIT_FRAME] > 0)
        {
            // The length comes from cTbl, so imgId must be a cTbl row that has an entry at this
            // frame.
            unitControl[unitIndex][UNIT_MAX_ANIM_FRAME] = cTbl[imgId][unitControl[unitIndex][UNIT_FRAME]].length;
            // Frames 2 and above chain forward to frame+1, capped at 3, so 2 goes to 3 and 3
            // repeats itself; frame 1 also repeats itself.
            if (2 <= unitControl[unitIndex][UNIT_FRAME])
            {
                unitControl[unitIndex][UNIT_ANIM_INDEX] = unitControl[unitIndex][UNIT_FRAME] + 1;
                if (3 < unitControl[unitIndex][UNIT_ANIM_INDEX])
                {
                    unitControl[unitIndex][UNIT_ANIM_INDEX] = 3;
                }
            }
            else
            {
                unitControl[unitIndex][UNIT_ANIM_INDEX] = unitControl[unitIndex][UNIT_FRAME];
            }
        }
    }
    /* enterUnit, END */
    public final int update(int key, int keyStates)
    {
        // Each hero with a moving frame advances one step, and restartUnit switches it to its
        // follow-on frame at the end of the sequence. For example, stage 0's hero uses image 3.
        // After the press, frame 2 has length 2, so two updates later it becomes frame 3, whose
        // length 1 restarts it on every update.
        for (int i = 0; i < unitCount; i++)
        {
            if (unitControl[i][UNIT_TYPE] == UNIT_TYPE_HERO)
            {
                if (unitControl[i][UNIT_FRAME] > 0)
                {
                    unitControl[i][UNIT_ANIM_FRAME]++;
                    if (unitControl[i][UNIT_MAX_ANIM_FRAME] <= unitControl[i][UNIT_ANIM_FRAME])
                    {
                        restartUnit(i, unitControl[i][UNIT_ANIM_INDEX]);
                    }
                }
            }
        }

        // Tested before frameCount is incremented, so with effectFrame 10 bangFrame first rises on
        // the update that begins with frameCount at 11.
        if (effectFrame < frameCount) {
            bangFrame++;
        }

        // The effect sound plays once, on the update where frameCount equals effectFrame, and only
        // while the hero still waits in frame 1; effectFrame 0 turns it off.
        if (effectFrame > 0 &&
            frameCount == effectFrame &&
            unitControl[spriteIndex][UNIT_FRAME] == 1)
        {
            playSound(soundId[stageNo][5]);
        }

        // A press counts only while the hero is in frame 1; moving the hero to frame 2 makes later
        // presses do nothing.
        if (key == actionKey)
        {
            if (unitControl[spriteIndex][UNIT_FRAME] == 1)
            {
                game.stopBgm();
                playSound(soundId[stageNo][4]);
                restartUnit(spriteIndex, 2);

                // With perfectHP 18, a press at frameCount 17 still plays the action and
                // animation, but the scene ends in -1.
                if (perfectHP <= frameCount)
                {
                    cleared = true;
                }
            }
        }

        // With duration 0, frameCount never advances and update keeps returning 0.
        if (duration > 0)
        {
            frameCount++;
            // With duration 40, the 41st update lifts frameCount to 41 and returns a result.
            if (duration < frameCount)
            {
                // A hero still in frame 1 was never pressed, so the result is -1; a frame above 1
                // gives 1 only if the press came in time.
                if (1 < unitControl[spriteIndex][UNIT_FRAME])
                {
                    if (cleared)
                    {
                        return 1;
                    }
                    else
                    {
                        return -1;
                    }
                }
                else
                {
                    return -1;
                }
            }
        }

        return 0;
    }
    /* update, END */

    public final void paint(Graphics g)
    {
        // Units draw in load order, so later records paint over earlier ones.
        for (int i = 0; i < unitCount; i++)
        {
            switch (unitControl[i][UNIT_TYPE])
            {
                case UNIT_TYPE_HERO:
                case UNIT_TYPE_CASTLE:
                    // This local shadows the imgId field, which is why the sheets are reached
                    // through this.imgId.
                    final int imgId = unitControl[i][UNIT_IMG_ID];
                    final int unitAnimKey = unitControl[i][UNIT_FRAME];
                    final int unitX = unitControl[i][UNIT_X];
                    final int unitY = unitControl[i][UNIT_Y];
                    final int frame = unitControl[i][UNIT_ANIM_FRAME];

                    switch (imgId)
                    {
                        // Hero sheets: the cTbl cell number times the cell width gives the
                        // horizontal offset, e.g. cell 2 of image 2 lies 160 pixels in.
                        case 0:
                            game.drawCenteredSprite(g, this.imgId[0], unitX, unitY,
                                                    cTbl[imgId][unitAnimKey][frame] * 96, 0, 96, 112);
                            break;
                        case 1:
                            game.drawCenteredSprite(g, this.imgId[0], unitX, unitY,
                                                    cTbl[imgId][unitAnimKey][frame] * 96, 0, 96, 112);
                            break;
                        case 2:
                            game.drawCenteredSprite(g, this.imgId[0], unitX, unitY,
                                                    cTbl[imgId][unitAnimKey][frame] * 80, 0, 80, 104);
                            break;
                        case 3:
                            // Shifting left by 6 multiplies by 64, this sheet's cell width.
                            game.drawCenteredSprite(g, this.imgId[0], unitX, unitY,
                                                    cTbl[imgId][unitAnimKey][frame] << 6, 0, 64, 72);
                            break;

                        // Scenery images take fixed regions of sheets 1 and 2 and do not use cTbl.
                        case 5:
                            game.drawCenteredSprite(g, this.imgId[1], unitX, unitY, 0, 0, 176, 72);
                            break;
                        case 6:
                            game.drawCenteredSprite(g, this.imgId[1], unitX, unitY, 0, 0, 64, 112);
                            break;
                        case 7:
                            game.drawCenteredSprite(g, this.imgId[1], unitX, unitY, 64, 0, 64, 112);
                            break;
                        case 8:
                            game.drawCenteredSprite(g, this.imgId[1], unitX, unitY, 128, 0, 64, 112);
                            break;

                        case 9:
                            game.drawCenteredSprite(g, this.imgId[2], unitX, unitY, 0, 0, 240, 16);
                            break;
                        case 10:
                            game.drawCenteredSprite(g, this.imgId[2], unitX, unitY, 0, 0, 144, 48);
                            break;
                        case 11:
                            game.drawCenteredSprite(g, this.imgId[2], unitX, unitY, 0, 0, 128, 32);
                            // Image 11 also draws a strip from sheet 3 at x 0, 156 pixels below
                            // the unit.
                            game.drawCenteredSprite(g, this.imgId[3], 0, unitY + 156, 0, 0, 240, 16);
                            break;
                        case 12:
                            game.drawCenteredSprite(g, this.imgId[2], unitX, unitY, 0, 0, 240, 32);
                            break;

                        // Effect 14 shows only while the hero waits in frame 1, so a press removes
                        // it.
                        case 14:
                            /* grows to full width, then flickers */
                            if (unitControl[spriteIndex][UNIT_FRAME] == 1)
                            {
                                // Width grows by 8 per bangFrame up to 64, and x moves left by the
                                // same amount. bangFrame 3 gives width 24 at x 130; bangFrame 8
                                // and later give 64 at x 90.
                                int stretch = bangFrame << 3;
                                if (64 < stretch)
                                {
                                    stretch = 64;
                                }
                                game.drawCenteredSprite(g, this.imgId[4], 90 + (64 - stretch), 90, 0, 0, stretch, 56);
                                if (stretch == 64)
                                {
                                    // At full width, a cell from sheet 3 alternates between
                                    // offsets 0 and 40 with the parity of bangFrame.
                                    game.drawCenteredSprite(g, this.imgId[3], 72, 98,
                                                            (bangFrame % 2) * 40, 0, 40, 64);
                                }
                            }
                            break;

                        case 15:
                            if (unitControl[spriteIndex][UNIT_FRAME] == 1)
                            {
                                // Grows by 4 per bangFrame up to 32, and both offset and position
                                // shift by 32 - stretch. bangFrame 2 gives width 8 from offset 24,
                                // drawn at unitX + 24, so the right part of the image appears
                                // first.
                                int stretch = bangFrame << 2;
                                if (32 < stretch)
                                {
                                    stretch = 32;
                                }
                                game.drawCenteredSprite(g, this.imgId[3], unitX + (32 - stretch), unitY,
                                                        32 - stretch, 0, stretch, 80);
                            }
                            break;
                    }
                    break;
            }
        }
    }
    /* paint, END */
}
