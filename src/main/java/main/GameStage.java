/*
 * Runs one of several short timed stages chosen by index. loadStage resets the shared counters,
 * copies that stage's image ids into loadedSprites, and starts music or a sound from the
 * transitions table. The caller then gives update a key value and a GameCanvas key-state mask once
 * per tick; update advances the current stage and returns 0 while it runs, then 1 or -1 when it
 * ends. paint draws the same state, reading the counters that update writes. The counters tick,
 * phase, hits, choice, points, position, offsets, frames and misses are static and mean different
 * things per stage, so building a new GameStage resets the state seen by any other instance.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/// GameStage Class
public final class GameStage implements Scene
{
    /**
     * stageIndex selects a row of imagePaths, imageIndices and transitions, so it must lie in 0 to
     * 13; screen is stored before loadStage because loadStage calls stopBgm on it and may call
     * playBgm, resumeBgm or playSound.
     */
    GameStage(GameScreen2 screen, int stageIndex)
    {
        this.screen = screen;
        loadStage(stageIndex);
    }

    // リソースリスト
    private String imagePaths[][] = {
        { "q23/omae_01.gif",    "q23/obj_00.gif",   "q23/obj_10.gif",   },
        { "q23/omae_00.gif",    "q23/obj_01.gif",                       },
        { "q23/omaeA_00.gif",   "q23/omaeA_01.gif", "q23/omaeA_02.gif",
          "q23/bg_00.gif",      "q23/obj_01.gif",                       },
        { "q02/hitoA_00.gif",   "q02/effect_00.gif","q02/obj_00.gif",
          "q02/obj_01.gif",     "q02/obj_03.gif",                       },
        { "q19/hito_01.gif",    "q19/obj_03.gif",   "q19/text_01.gif",  },
        { "q19/omae_01.gif",    "q19/bg_00.gif",    "q19/obj_00.gif",   },
        { "q25/omae_00.gif",    "q25/obj_04.gif",                       },
        { "q09/omaeB_00.gif",   "q09/obj_00.gif",   "q09/bg_02.gif",
          "q09/hito_00.gif",    "q09/hito_01.gif",                      },
        { "q19/omae_01.gif",    "q19/bg_00.gif",                        },
        { "q19/omae_00.gif",    "q19/obj_00.gif",   "q19/obj_02.gif",   },
        { "q24/bg_03.gif",      "q24/omae_04.gif",                      },
        { "q11/omae_00.gif",    "q11/bg_00.gif",    "q11/fukidasi.gif", "q11/hito_00.gif",},
        { "q11/omae_00.gif",    "q11/bg_00.gif",    "q11/fukidasi.gif", "q11/hito_00.gif",},
        { "q25/obj_00.gif",     "q25/hito_00.gif",  "q25/omae_01.gif",  },
    };
    /**
     * One row per stage, matched entry for entry with the imagePaths row of the same index (each
     * pair has equal length, 2 to 5 entries); paint refers to images by slot, so loadedSprites[3]
     * is the fourth id of the current row.
     */
    private int     imageIndices[][] = {
        { 0x23,  0x1C,  0x1E },
        { 0x22,  0x1D },
        { 0x1F,  0x20,  0x21,  0x1B,  0x1D },
        { 0xD8,  0xD7,  0xDE,  0xDF,  0xE1 },
        { 0x3C,  0x40,  0x44 },
        { 0x42,  0x3A,  0x3D },
        { 0x0F,  0x0D },
        { 0xA2,  0x9F,  0x9A,  0x9C,  0x9D },
        { 0x42,  0x3A },
        { 0x41,  0x3D,  0x3F },
        { 0x14,  0x1A },
        { 0x8E,  0x89,  0x8B,  0x8C },
        { 0x8E,  0x89,  0x8B,  0x8C },
        { 0x0A,  0x07,  0x10 },
    };
    /**
     * loadStage is called only from the constructor and fills the first two to five slots, while
     * paint reads slots 0 to 4, so slots 5 and above keep -1.
     */
    private final int  loadedSprites[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * loadStage plays column 0 as music when it is not -1, otherwise requests column 2 if set;
     * update passes column 4 or 5 to requestScene when an input is answered, and stage 13 also
     * uses columns 0 and 1 for its result.
     */
    private int     transitions[][] = {
    //  BGM,SFX1,SFX2,SFX3,SFX4,SFX5
        { 0x02, -1,  -1,  -1,  0x22, -1 },
        { -1,   -1,  -1,  -1,  0x33, -1 },
        { -1,   -1,  0x1A,-1,  0x1A, -1 },
        { 0x13, -1,  -1,  -1,  0x1A, -1 },
        { 0x0C, -1,  -1,  -1,  0x37, -1 },
        { -1,   -1,  -1,  -1,  0x33, -1 },
        { 0x0E, -1,  -1,  -1,  0x2C, -1 },
        { -1,   -1,  -1,  -1,  0x33, -1 },
        { -1,   -1,  -1,  -1,  0x33, -1 },
        { -1,   -1,  -1,  -1,  0x32, -1 },
        { -1,   -1,  -1,  -1,  0x0B, 0x20 },
        { 0x02, -1,  -1,  -1,  0x2E, -1 },
        { 0x11, -1,  -1,  -1,  0x2E, -1 },
        { 0x0B, 0x0E,-1,  -1,  0x2C, 0x2A },
    };
    /**
     * Set per stage by loadStage and passed to screen.drawSmallNumber by paint, which subtracts
     * one per painted frame in stages 2, 4 and those with a phaseIndex entry, so it counts paints
     * rather than update calls.
     */
    private int     fadeLevel = 0;

    /**
     * Maps a stage to a row of durations, timeouts, keyCodesA and keyCodesB for the shared
     * key-response logic at the end of update; -1 sends the stage elsewhere. Stages 1 and 5 to 12
     * use rows 0 to 8; stage 13 maps to 9, which has no row there, but update returns for stage 13
     * before that code.
     */
    private final int phaseIndex[]         = { -1, 0, -1, -1,  -1, 1, 2, 3,  4, 5, 6, 7,  8, 9, -1 };
    /**
     * Stage 2 boundaries: input windows start at 20, 55 and 90, the third closes at 140, and the
     * stage ends when tick reaches 160; paint slides in a new image strip at each window start.
     */
    private final int timeline[]           = { 20, 55, 90, 140, 160 };
    /**
     * Per row, the tick from which a matching key counts; 0 means from the second update, since
     * the first is spent on set-up.
     */
    private final int durations[]          = { 15, 15, 15, 15,  0, 15, 0, 25, 25 };
    /**
     * Per row, the tick at which a stage still in phase 0 ends; all nine are 60.
     */
    private final int timeouts[]           = { 60, 60, 60, 60,  60, 60, 60, 60, 60 };
    /**
     * A key equal to the keyCodesA or keyCodesB entry of the same row triggers the response; the
     * key is compared by value, not as a bit mask.
     */
    private final int keyCodesA[]          = { 0x0F, 0x0C, 0x0F, 0x0C, 0x0F, 0x0D, 0x0E, 0x0D, 0x0E };
    private final int keyCodesB[]          = { 0x08, 0x02, 0x08, 0x02, 0x08, 0x04, 0x06, 0x04, 0x06 };

    // 各段階の変数
    private GameScreen2 screen;

    /**
     * Static, so shared by all instances and rewritten by loadStage; update and paint branch on
     * it.
     */
    private static int stage = 0;
    /**
     * Counts update calls within a stage; several stages do set-up when they see 0, and stages 0,
     * 2 and 4 rewind or jump it to time their endings.
     */
    private static int tick = 0;
    /**
     * 0 while a stage waits; in stage 0 and the key-response stages it becomes 1 or 2, which
     * decides whether update returns 1 or -1, and stage 4 sets 1 to stop input.
     */
    private static int phase = 0;
    /**
     * Reused per stage: column-0 cycle count in stage 0, a 0 to 59 meter in stage 3, a 0 to 5
     * press count in stage 4, steps since the last digit in stage 13, and updates since the
     * decision in key-response stages.
     */
    private static int hits = 0;

    /**
     * Stage 0 per-column animation clocks, started negative to delay each column; in stage 4
     * offsets[0] adds choice every update as a distance.
     */
    private static int[] offsets = new int[4];
    /**
     * Stage 0 frame per column, 0 to 7 while moving; 9 marks a column done with three cycles and,
     * being past the end of frameTimings, stops it.
     */
    private static int[] frames = new int[4];
    /**
     * Stage 0 count of completed eight-frame cycles per column.
     */
    private static int[] misses = new int[4];
    /**
     * Player state reused per stage: pose 0 to 7 in stage 0, progress 0 to 2 in stage 2, a 0/1
     * toggle in stage 3, a 0 to 70 gauge in stage 4, the last digit in stage 13, and the picked
     * response in key-response stages; paint uses it to pick sprite cells.
     */
    private static int choice = 0;

    /**
     * Raised by backward steps and mismatches in stage 0 and by windows closed without progress in
     * stage 2, where update returns 1 only below 14 and 5 respectively; stage 3 uses it as the
     * call counter of its toggle.
     */
    private static int points = 0;
    /**
     * A column moves from frame f to f+1 once its offset reaches frameTimings[f], so from offset 0
     * a cycle takes 16 updates: frame 1 at offset 2, frame 8 at offset 16.
     */
    private static int[] frameTimings = new int[] { 2, 4, 6, 8, 10, 12, 14, 16 };
    /**
     * Stage 0 net count of crossings between certain neighbouring poses; stage 0 returns 1 only if
     * it ends at 11 or 12.
     */
    private static int position = 0;
    private static int[] columnX = new int[] { 60, 82, 104, 122 };
    
    private void loadStage(int stageIndex)
    {
        // 各種リセット
        stage = stageIndex;
        // Stops the previous music first, so a row without music starts silent apart from an
        // optional sound.
        screen.stopBgm();
        if (stage == 2)
            fadeLevel = 140;
        else if (stage == 4)
            fadeLevel = 70;
        else
            fadeLevel = 60;
        // Bounded by the imagePaths row, which has the same length as the imageIndices row.
        for (int i = 0; i < imagePaths[stage].length; i++)
        {
            loadedSprites[i] = imageIndices[stage][i];
        }
        // Counters go back to zero here; stages needing other start values (hits 48 in stage 3,
        // choice 20 in stage 4, hits 10 in stage 13) set them on their first update.
        tick = 0;
        phase = 0;
        hits = 0;
        choice = 0;
        points = 0;
        for (int k = 0; k < 4; k++)
        {
            offsets[k] = 0;
            frames[k] = 0;
            misses[k] = 0;
        }
        position = 0;
        // Column 0 wins; column 2 is tried only without music, and only row 2 sets it, so stage 2
        // opens with that sound and no music.
        if (transitions[stageIndex][0] != -1)
        {
            screen.playBgm(transitions[stageIndex][0]);
            screen.resumeBgm();
        }
        else if (transitions[stageIndex][2] != -1)
        {
            requestScene(transitions[stageIndex][2]);
        }
    }
    
    /**
     * key is compared by value with fixed codes while keyStates is tested with GameCanvas
     * direction masks; the first block matching stage handles the call.
     */
    public final int update(int key, int keyStates) 
    {

        // 各段階の処理・暫定策
        if (stage == 0)
        {
            // ゲーム開始
            if (tick++ == 0)
            {
                // Column 0 starts at the negated randomScaled(5) minus 10 and each later column
                // five lower, so with -12 the columns start at -12, -17, -22 and -27 and column 3
                // runs 15 updates behind column 0.
                offsets[0] = -GameScreen2.randomScaled(5) - 10;
                for (int k = 1; k < 4; k++)
                {
                    offsets[k] = offsets[0] - (5 * k);
                }
                // The first call only sets up; animation and input start on the next call.
                return 0;
            }
            
            // 終了判定
            if (phase != 0 && tick > 15)
            {
                // phase is set only when column 3 finishes, which also sets tick to 1, so the
                // stage ends 15 updates later: 1 for phase 1, -1 for phase 2.
                if (phase == 1) return 1;
                else return -1;
            }
            
            // アニメーション処理
            for (int i = 0; i < 4; i++)
            {
                // The four columns advance at one rate, so their staggered starts keep their order
                // and column 3 finishes last.
                offsets[i]++;
                if (frames[i] < frameTimings.length && 
                    offsets[i] >= frameTimings[frames[i]])
                {
                    frames[i]++;
                    if (frames[i] == 8)
                    {
                        frames[i] = 0;
                        offsets[i] = 0;
                        
                        if (i == 0)
                            hits++;
                        
                        misses[i]++;
                        // A column stops after its third cycle; tick is reset to 1 for each
                        // finishing column, but only column 3's reset, the last, times the ending.
                        if (misses[i] > 2)
                        {
                            frames[i] = 9;
                            tick = 1;
                            
                            if (i == 3)
                            {
                                // Example: points 13 with position 12 gives phase 1; points 14, or
                                // position 10, gives phase 2.
                                if (points < 14 &&
                                    12 >= position &&
                                    position >= 11)
                                    phase = 1;
                                else
                                    phase = 2;
                            }
                        }
                    }
                }
            }

            // One direction is applied per update, checked in the order up, left, down, right; as
            // the masks are tested on every update, a key reported as held steps again each
            // update.
            int beforeChoice = choice;
            // Each arm moves choice one step around a ring of eight poses where 0 neighbours 1 and
            // 7; for example up from 5 gives 6 and right from 0 gives 7.
            if ((keyStates & GameCanvas.UP_PRESSED) != 0)
            {
                switch (choice)
                {
                    case 1: choice--; break;
                    case 2: choice--; break;
                    case 3: choice--; break;
                    case 5: choice++; break;
                    case 6: choice++; break;
                    case 7: choice = 0; break;
                }
            }
            else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0)
            {
                switch (choice)
                {
                    case 0: choice++; break;
                    case 1: choice++; break;
                    case 4: choice--; break;
                    case 5: choice--; break;
                    case 6: choice++; break;
                    case 7: choice = 0; break;
                }
            }
            else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0)
            {
                switch (choice)
                {
                    case 1: choice++; break;
                    case 2: choice++; break;
                    case 3: choice++; break;
                    case 5: choice--; break;
                    case 6: choice--; break;
                    case 7: choice--; break;
                }
            }
            else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0)
            {
                switch (choice)
                {
                    case 0: choice = 7; break;
                    case 1: choice--; break;
                    case 2: choice--; break;
                    case 3: choice++; break;
                    case 4: choice++; break;
                    case 7: choice--; break;
                }
            }

            int beforePos = position;
            // Steps 2→3, 3→4, 5→6 and 7→0 add one to position and their reverses subtract one,
            // while moves between 0 and 1, 1 and 2, 4 and 5, or 6 and 7 leave it alone.
            switch (beforeChoice)
            {
                case 0:
                    if (choice == 7) position--;
                    break;
                case 2:
                    if (choice == 3) position++;
                    break;
                case 3:
                    if (choice == 2) position--;
                    if (choice == 4) position++;
                    break;
                case 4:
                    if (choice == 3) position--;
                    break;
                case 5:
                    if (choice == 6) position++;
                    break;
                case 6:
                    if (choice == 5) position--;
                    break;
                case 7:
                    if (choice == 0) position++;
                    break;
                default: break;
            }
            // Each backward crossing adds a point, so 2→3→2 leaves position unchanged but adds 1
            // to points.
            if (beforePos > position)
            {
                points++;
            }
            
            // Every fifth update the pose is checked against column 1's frame, which paint does
            // not draw because column 1 shows the player's pose; a finished column 1 counts as
            // frame 0.
            if (tick % 5 == 0)
            {
                int frame = misses[1] > 2 ? 0 : frames[1];

                boolean matched = false;
                // A pose within one step of the frame matches, wrapping at the ends: frame 0
                // accepts 7, 0 and 1; frame 7 accepts 6, 7 and 0; frame 4 accepts 3 to 5.
                if(frame == 0)
                {
                    if(choice == 7 || choice <= 1)
                        matched = true;
                }
                else if(frame == 7)
                {
                    if(choice == 0 || choice >= 6)
                        matched = true;
                }
                else if(frame + 1 >= choice && frame - 1 <= choice)
                    matched = true;
                
                if (!matched) points++;
            }
            return 0;
        }
        if (stage == 2)
        {
            return updateTimeline(key);
        }

        if(stage == 3)
        {
            // The first update fills the meter to 48 of its 0 to 59 range.
            if (tick++ == 0)
            {
                hits = 48;
            }

            // Up and down each move the meter one step per update, and both apply when both are
            // held.
            if ((keyStates & GameCanvas.UP_PRESSED) != 0 && ++hits > 59)
                hits = 59;
            if ((keyStates & GameCanvas.DOWN_PRESSED) != 0 && --hits < 0)
                hits = 0;
            
            // The 100th update ends the stage: -1 if the meter is 15 or more, else 1.
            if(tick >= 100)
            {
                if(hits >= 15)
                    return -1;
                else
                    return 1;
            }

            if(hits > 0)
            {
                // points counts calls and wraps once its old value reaches 118/hits, so hits 48
                // (118/48 = 2) flips choice every 3 updates and hits 10 (118/10 = 11) every 12;
                // the hits > 0 guard keeps the division defined.
                if(points++ >= (118 / hits))
                {
                    points = 0;
                    choice ^= 1;
                }
            }
            
            return 0;
        }

        if(stage == 4)
        {
            if (tick++ == 0)
            {
                // The increment below makes this 21 before first use.
                choice = 20;
            }
            if (++choice > 70)
                choice = 70;
            // Only a state exactly equal to the down mask counts, so down combined with another
            // key is ignored; a held key counts on each update.
            if (phase == 0 && (keyStates == GameCanvas.DOWN_PRESSED || keyStates == GameCanvas.DOWN_PRESSED))
            {
                choice -= 5;
                if (choice < 0) choice = 0;
                if (++hits > 5) hits = 5;
            }

            // The gauge acts as speed, so lowering it slows the growth of offsets[0].
            offsets[0] += choice;

            // Ends on the 101st update and returns 1 only with five counted presses.
            if (tick > 100)
            {
                if (hits == 5)
                    return 1;
                else
                    return -1;
            }
            // Once offsets[0]/15 passes 130, phase 1 stops presses and tick jumps to 80, so the
            // stage ends 21 updates later.
            if (phase == 0 && offsets[0] / 15 > 130)
            {
                phase = 1;
                tick = 80;
            }
            
            return 0;
        }
        if (stage == 2)
        {
            return updateTimeline(key);
        }

        if (stage == 13)
        {
            // Starting at 10 keeps the ++hits == 8 test below from firing until a digit resets
            // hits.
            if (tick == 0)
                hits = 10;
            else if (10 < tick)
            {
                // Digits count from the twelfth update on; key values 0 to 9 map to the same
                // digit, others to -1.
                int digit = -1;
                if (key == 0)
                    digit = 0;
                else if (key == 1)
                    digit = 1;
                else if (key == 2)
                    digit = 2;
                else if (key == 3)
                    digit = 3;
                else if (key == 4)
                    digit = 4;
                else if (key == 5)
                    digit = 5;
                else if (key == 6)
                    digit = 6;
                else if (key == 7)
                    digit = 7;
                else if (key == 8)
                    digit = 8;
                else if (key == 9)
                    digit = 9;

                if (digit >= 0)
                {
                    // Repeating the current digit does nothing; a new one restarts the step count,
                    // stops music and requests column 5.
                    if (choice != digit)
                    {
                        hits = 0;
                        choice = digit;
                        screen.stopBgm();
                        requestScene(transitions[stage][5]);
                    }
                }
            }

            // Fires on the eighth update after a new digit, counting the one that set it (hits
            // goes 0 to 1 there): column 0 for digit 0, column 1 otherwise.
            if (++hits == 8)
            {
                screen.stopAllSounds();
                if (choice == 0)
                    requestScene(transitions[stage][0]);
                else
                    requestScene(transitions[stage][1]);
            }
            tick++;

            // Ends on the 51st update: 1 if the last digit is not 0, -1 if choice is still 0 or
            // was set to 0.
            if (50 < tick)
            {
                if (choice != 0)
                    return 1;
                else
                    return -1;
            }
            return 0;
        }
        // Shared logic for stages 1 and 5 to 12, each using its phaseIndex row.
        if (phaseIndex[stage] != -1)
        {
            // The first update only does set-up; stage 10 requests its column-4 sound here.
            if (tick++ == 0)
            {
                if (stage == 10)
                    requestScene(transitions[stage][4]);
            }
            else if (phase == 0)
            {
                // Keys count only in phase 0 and from the row's duration on, so stage 1 accepts
                // its keys from update 15.
                if (tick >= durations[phaseIndex[stage]])
                {
                    if (key == keyCodesA[phaseIndex[stage]] || key == keyCodesB[phaseIndex[stage]])
                    {
                        // In stage 6 the key leads to phase 2 and -1, while waiting out the
                        // timeout returns 1.
                        if (stage == 6)
                        {
                            requestScene(transitions[stage][4]);
                            phase = 2;
                            hits = 0;
                            choice = 1;
                        }
                        else if (stage == 7)
                        {
                            // Stage 7 needs two matching presses: the first sets choice 1, a
                            // different pose in paint; the second sets 2 and phase 1.
                            if (++choice == 2)
                            {
                                if (phase == 0)
                                {
                                    requestScene(transitions[stage][4]);
                                    phase = 1;
                                    hits = 0;
                                }
                            }
                        }
                        else
                        {
                            // Stage 12's main key sets choice 2, the others 1; stage 10 stops
                            // other sounds and uses column 5 instead of 4.
                            if (stage == 12)
                            {
                                choice = 2;
                                requestScene(transitions[stage][4]);
                            }
                            else
                            {
                                if (stage == 10)
                                {
                                    screen.stopAllSounds();
                                    requestScene(transitions[stage][5]);
                                }
                                else
                                    requestScene(transitions[stage][4]);
                                choice = 1;
                            }
                            if (phase == 0)
                            {
                                phase = 1;
                                hits = 0;
                            }
                        }
                    }
                    // Stages 9, 11 and 12 accept a second key pair that leads to phase 2; it
                    // differs from their keyCodesA/B pair (stage 9's row holds 0x0D and 0x04, this
                    // pair 0x0E and 6), so one update cannot set both outcomes.
                    if (stage == 9)
                    {
                        if (key == 0x0E || key == 6)
                        {
                            requestScene(transitions[stage][4]);
                            choice = 2;
                            phase = 2;
                            hits = 0;
                        }
                    }
                    if (stage == 11)
                    {
                        if (key == 0x0E || key == 6)
                        {
                            requestScene(transitions[stage][4]);
                            choice = 2;
                            phase = 2;
                            hits = 0;
                        }
                    }
                    if (stage == 12)
                    {
                        if (key == 0x0D || key == 4)
                        {
                            requestScene(transitions[stage][4]);
                            choice = 1;
                            phase = 2;
                            hits = 0;
                        }
                    }
                }
            }
            if (phase != 0)
            {
                // The deciding update already raises hits to 1, so the stage returns 20 updates
                // later: 1 for phase 1, -1 for phase 2.
                if (hits++ >= 20)
                {
                    if (phase == 1)
                        return 1;
                    else
                        return -1;
                }
            }
            else if (tick >= timeouts[phaseIndex[stage]])
            {
                // With no decision by tick 60, stage 6 returns 1 and the others -1.
                if (stage == 6)
                    return 1;
                else
                    return -1;
            }
            return 0;
        }

        // Stages matched by no block above, such as 14, keep returning 0.
        return 0;
    }

    public final void paint(Graphics g)
    {
        // A white background first; later draws cover earlier ones.
        GameScreen2.setColor(g, 0xFFFFFF);
        g.fillRect(0, 0, 240, 300);
        
        if (stage == 0)
        {
            int baseY = 100;
            
            screen.drawCenteredSprite(g, loadedSprites[2], 
                0, 120, 0, 0, 240, 16);
            
            // 操作キャラ(列1)は選択中の向き、他の列はアニメーションのコマを描写
            for (int i = 3; i >= 0; i--)
            {
                // Columns are drawn from 3 down to 0, so lower columns overlap higher ones.
                if (i != 1)
                {
                    int frame = frames[i];
                    // A finished column, frame 9, is shown as frame 0.
                    if(frame >= 8)
                        frame = 0;
                    
                    // frame%3 and frame/3 times 80 give the cell offsets: frame 4 gives 80 and 80,
                    // frame 7 gives 80 and 160.
                    screen.drawCenteredSprite(g, loadedSprites[1], 
                        columnX[i], baseY, 
                        80 * (frame % 3), 
                        80 * (frame / 3), 
                        80, 80);
                }
                else
                {
                    screen.drawCenteredSprite(g, loadedSprites[0], 
                        columnX[i], baseY, 
                        80 * (choice % 3), 
                        80 * (choice / 3), 
                        80, 80);
                }
            }
        }
        
        if (stage == 2)
        {
            // 写真とキャラの写真とフェードインの描写
            screen.drawSmallNumber(g, fadeLevel--);
            screen.drawCenteredSprite(g, loadedSprites[3], 90, 140, 0, 0, 138, 82);
            // choice 0 to 2 picks one of the row's first three images.
            screen.drawCenteredSprite(g, loadedSprites[choice], 131, 71, 0, 0, 86, 148);
            if (tick >= timeline[0])
            {
                if (tick < timeline[1])
                {
                    // Until window start plus 4, ox = 10 + 40 × (tick − start − 4): -150 at the
                    // start, then -110, -70, -30, and 10 from there on.
                    int ox;
                    if (tick >= timeline[0] + 4)
                        ox = 10;
                    else
                        ox = 10 - ((tick - (timeline[0] + 4)) * -40);
                    // The three windows use source y 0, 64 and 128.
                    screen.drawCenteredSprite(g, loadedSprites[4], ox, 20, 0, 0, 96, 64);
                }
                else if (tick < timeline[2])
                {
                    int ox;
                    if (tick >= timeline[1] + 4)
                        ox = 10;
                    else
                        ox = 10 - ((tick - (timeline[1] + 4)) * -40);
                    screen.drawCenteredSprite(g, loadedSprites[4], ox, 20, 0, 64, 96, 64);
                }
                else
                {
                    int ox;
                    if (tick >= timeline[2] + 4)
                        ox = 10;
                    else
                        ox = 10 - ((tick - (timeline[2] + 4)) * -40);
                    screen.drawCenteredSprite(g, loadedSprites[4], ox, 20, 0, 128, 96, 64);
                }
            }
        }
        if (stage == 3)
        {
            // viewA turns to 1 above a meter of 15, viewB above 40.
            int viewA = 1, viewB = 1;
            if(hits <= 15)
                viewA = 0;
            if(hits <= 40)
                viewB = 0;
            
            screen.drawCenteredSprite(g, loadedSprites[3], 0, 50, 0, 0, 240, 146);
            screen.drawCenteredSprite(g, loadedSprites[2], 0, 22, 0, 0, 240, 36);
            screen.drawCenteredSprite(g, loadedSprites[0], 48, 65, viewA * 48, 0, 48, 144);
            screen.drawCenteredSprite(g, loadedSprites[0], 144, 65, viewA * 48, 0, 48, 144);
            screen.drawCenteredSprite(g, loadedSprites[0], 0, 65, viewB * 48, 0, 48, 144);
            screen.drawCenteredSprite(g, loadedSprites[0], 192, 65, viewB * 48, 0, 48, 144);
            screen.drawCenteredSprite(g, loadedSprites[0], 96, 65, 96, 0, 48, 144);
            
            // Above 15 the two small sprites show the toggle, choice shifting their source x by
            // 32.
            if(15 < hits)
            {
                screen.drawCenteredSprite(g, loadedSprites[1], 68, 95, 32 * choice, 0, 32, 32);
                screen.drawCenteredSprite(g, loadedSprites[1], 137, 95, 64 + (32 * choice), 0, 32, 32);
            }
            
            screen.drawSprite(g, loadedSprites[4], 108, 18, 0, 0, 24, 72);
            GameScreen2.setColor(g, 0xFF0000);
            // The bar grows up from a fixed bottom at y 89: hits 48 draws from y 41, 48 pixels
            // high.
            g.fillRect(113, 30 + (59 - hits), 15, hits);
        }
        if(stage == 4)
        {
            GameScreen2.setColor(g, 0x333333);
            g.fillRect(0, 0, 240, 300);

            for(int i = 0; i < 5; i++)
            {
                // The first hits icons use source y 0, the rest y 32.
                if ((hits <= i))
                    screen.drawCenteredSprite(g, loadedSprites[2], 60 + (24 * i), 20, (24 * i), 32, 24, 32);
                else
                    screen.drawCenteredSprite(g, loadedSprites[2], 60 + (24 * i), 20, (24 * i), 0, 24, 32);
            }
            
            screen.drawCenteredSprite(g, loadedSprites[0], 10, 236, 64, 0, 64, 64);
            int radius = 0;
            int talloc = 0;
            // radius is the offsets[0]/15 that update tests; radius 50 puts the sprite at (160,
            // 165), and from 130 on, when update moves to phase 1, it is not drawn.
            radius = offsets[0] / 15;
            talloc = radius / 10;
            if (radius >= 130)
            {
            }
            else
            {
                screen.drawCenteredSprite(g, loadedSprites[0], 110 + (radius), 170 - talloc, 0, 0, 64, 80);
            }

            screen.drawSprite(g, loadedSprites[1], 190, 180, 0, 0, 48, 96);
            GameScreen2.setColor(g, 0xFF0000);
            // The gauge bar's bottom is fixed at y 267, its height choice.
            g.fillRect(207, 197 + (70 - choice), 14, choice);
            screen.drawSmallNumber(g, fadeLevel--);
        }
        if (stage == 13)
        {
            int pal = 0;
            screen.drawCenteredSprite(g, loadedSprites[0], 96, 48, 0, 0, 128, 128);

            // Until eight steps after a digit the face alternates source y 0 and 64 per tick; then
            // y 192 for digit 0, y 128 otherwise.
            if (hits < 8)
                pal = 0;
            else if (choice == 0)
                pal = 3;
            else
                pal = 2;

            if (pal == 0)
                screen.drawCenteredSprite(g, loadedSprites[0], 112, 64, 128, 64 * (tick % 2), 96, 64);
            else
                screen.drawCenteredSprite(g, loadedSprites[0], 112, 64, 128, 64 * pal, 96, 64);

            // 24-pixel digit cells: 1 to 9 at x 0 to 192, and 0 at 216.
            if (choice == 0)
                screen.drawCenteredSprite(g, loadedSprites[2], 112, 64, 216, 0, 24, 24);
            else
                screen.drawCenteredSprite(g, loadedSprites[2], 112, 64, 24 * (choice - 1), 0, 24, 24);

            screen.drawCenteredSprite(g, loadedSprites[1], 16, 144, 0, 0, 120, 64);
        }
        
        // Also true for stage 13, which no case matches, so its fadeLevel still counts down below.
        if (phaseIndex[stage] != -1)
        {
            switch (stage)
            {
                case 1:
                    // 本編部品を描写
                    if (tick >= 12)
                    {
                        // The strip slides in as in stage 2, ending at tick 15: ox is -110 at tick
                        // 12, then -70, -30 and 10.
                        int ox;
                        if (tick >= 15)
                            ox = 10;
                        else
                            ox = 10 - ((15 - tick) * 40);

                        screen.drawCenteredSprite(g, loadedSprites[1], 
                            ox, 20, 96, 0, 96, 64);
                    }
                    screen.drawCenteredSprite(g, loadedSprites[0], 
                        72, 100, 96 * (choice), 0, 96, 80);
                    break;
                // From tick 15 an extra image and two lines of text appear; the figure's source x
                // starts at 128 and moves 64 per choice.
                case 5: 
                    // 本編部品を描写
                    // 新たに出現した調べる部品を描写
                    if(tick >= 15){
                        screen.drawCenteredSprite(g, loadedSprites[2], 190,  10, 0, 0, 48, 48);

                        GameScreen2.setColor(g, 0x000000);
                        GameScreen2.drawText(g, "有医生在这吗？", 40, 37);
                        GameScreen2.drawText(g, "请跟我过来一下", 40, 55);                    
                    }
                    screen.drawCenteredSprite(g, loadedSprites[1],   0, 130, 0, 0, 240, 80);
                    screen.drawCenteredSprite(g, loadedSprites[0],  48, 82, 128 + 64 * choice, 0, 64, 128);
                    break;
                // Text from tick 15; the pose cell's source x is 96 × choice.
                case 6:
                    // 調べる部品を描写
                    // 各単語を描写
                    if(tick >= 15){
                        screen.drawCenteredSprite(g, loadedSprites[1],  10,  10, 0, 0, 64, 80);
                        
                        GameScreen2.setColor(g, 0x000000);
                        GameScreen2.drawText(g, "觉得我是这些",  45, 44);
                        GameScreen2.drawText(g, "成员中最漂亮",  45, 62);
                        GameScreen2.drawText(g, "的请按键！",    45, 80);
                    }
                    // 本編部品を描写
                    screen.drawCenteredSprite(g, loadedSprites[0],  72, 156,  96 * choice, 0, 96, 144);

                    break;
                case 7:
                    // 調べる部品を描写
                    // 各単語、人物の顔を描写
                    if(tick >= 15){
                        screen.drawCenteredSprite(g, loadedSprites[1],  10,  10, 0, 0, 64, 80);
                        
                        GameScreen2.setColor(g, 0x000000);
                        GameScreen2.drawText(g, "那么,谁愿意出",  45, 53);
                        GameScreen2.drawText(g, "演这个角色？",    45, 71);
                    }

                    // 本編部品を描写
                    // 隊員の書き割り顔を描写
                    for(int k = 0; k < 5; k++)
                    {
                        screen.drawCenteredSprite(g, loadedSprites[2],  48 * k, 140, 0, 0, 48, 60);
                        // Slot 2 gets no figure, and slot 4 gets loadedSprites[4] instead of [3].
                        if( k != 2 && k != 4)
                            screen.drawCenteredSprite(g, loadedSprites[3],  48 * k + 1,  70, 0, 0, 48, 144);
                        if( k == 4)
                            screen.drawCenteredSprite(g, loadedSprites[4],  48 * k, 70, 0, 0, 48, 144);
                    }

                    screen.drawCenteredSprite(g, loadedSprites[0],  90, 90, 64 * choice, 0, 64, 128);
                    
                    break;
                case 8:
                    // 本編部品を描写
                    screen.drawCenteredSprite(g, loadedSprites[1],  0, 130, 0, 0, 240, 80);
                    // choice 0 uses source x 64, choice 1 (set by the key) x 0.
                    screen.drawCenteredSprite(g, loadedSprites[0],  48, 82, 64 - (64 * choice), 0, 64, 128);
                    break;
                // Extra images from tick 12; 48-wide pose cells put choice 2, the second key pair,
                // at x 96.
                case 9:
                    // 調べる部品を描写
                    // 単語を描写
                    if(tick >= 12){
                        screen.drawCenteredSprite(g, loadedSprites[1], 190,  10, 0, 0, 48, 48);
                        screen.drawCenteredSprite(g, loadedSprites[2], 120,  22, 0, 0, 80, 24);
                    }
                    // 本編部品を描写
                    // 新たに出現した調べる部品を描写
                    screen.drawCenteredSprite(g, loadedSprites[0],  96, 60, 48 * choice, 0, 48, 144);
                    break;
                case 10:
                    // 調べる部品を描写
                    // 単語を描写、人物指定のカーソルを描写
                    // 本編部品を描写
                    screen.drawCenteredSprite(g, loadedSprites[0],   0, 20, 0, 0, 240, 194);
                    // hits, capped at 2, picks a cell in a 128-pixel grid: 0 gives (0,0), 1 gives
                    // (128,0), 2 or more (0,128).
                    screen.drawCenteredSprite(g, loadedSprites[1], 110, 66, 
                       (128 * ((hits > 2 ? 2 : hits) % 2)) , 
                       (128 * ((hits > 2 ? 2 : hits) / 2)), 128, 128);
                    break;
                case 11:
                case 12:
                    int[] OldTable = new int[]{ 24, 32, 40, 48, 56, 64, 72, 80 };
                    // 風描写
                    GameScreen2.setColorRgb(g, 64, 64, 64);
                    // Two lines move apart around x 120, 24 to 80 pixels out, repeating every 8
                    // ticks.
                    g.fillRect(120 - OldTable[tick % 8], 0, 1, 240);
                    g.fillRect(120 + OldTable[tick % 8], 0, 1, 240);
                    // 背景を描写
                    screen.drawCenteredSprite(g, loadedSprites[1], 32, 0, 0, 0, 176, 300);
                    if(phase == 0)
                    {
                        // 男女を描写
                        screen.drawCenteredSprite(g, loadedSprites[0], 66, 57,  0, 0, 48, 96);
                        screen.drawCenteredSprite(g, loadedSprites[0], 124,57, 96, 0, 48, 96);
                        
                        // Speech bubbles appear at ticks 7 and 15 during phase 0; the text differs
                        // between stages 11 and 12.
                        if (tick >= 7){
                            screen.drawCenteredSprite(g, loadedSprites[2], 176,  0, 0, 0, 64, 112);

                            GameScreen2.setColor(g, 0x000000);
                            
                            if( stage == 11 )
                                screen.drawMultilineText(g, "这样做的话｜", 213, 22);
                            else
                                screen.drawMultilineText(g, "为什么呢？", 213, 25);
                        }
                        if (tick >= 15){
                            screen.drawCenteredSprite(g, loadedSprites[2],   0,  0, 64, 0, 64, 112);
                            
                            GameScreen2.setColor(g,  0x000000);
                            
                            if( stage == 11 )
                            {
                                screen.drawMultilineText(g, "难道不是", 6, 35);
                                screen.drawMultilineText(g, "笨蛋吗？", 24, 35);
                            }
                            else
                                screen.drawMultilineText(g, "可能是笨吧", 17, 25);
                        }
                    }
                    
                    // 手描写
                    if(phase > 0)
                    {
                        if(choice == 1)
                        {
                            // Moves from (124, 57) by (52 × hits)/5 and (22 × hits)/5 with integer
                            // division, clamped at (72, 35): hits 3 gives (93, 44), hits 5 reaches
                            // the clamp; the cell changes after hits 4.
                            int x = 124 - ((52 * hits) / 5);
                            int y =  57 - ((22 * hits) / 5);
                            if(x < 72) x = 72;
                            if(y < 35) y = 35;
                            if(hits > 4)
                                screen.drawCenteredSprite(g, loadedSprites[0],  x, y, 0, 0, 48, 96);
                            else
                                screen.drawCenteredSprite(g, loadedSprites[0],  x, y, 48, 0, 48, 96);
                            
                            screen.drawCenteredSprite(g, loadedSprites[0], 66, 57,  0, 0, 48, 96);
                        }
                        if(choice == 2)
                        {
                            // Mirror of the choice 1 case, moving right from x 66 up to 118.
                            int x =  66 + (52 * hits) / 5;
                            int y =  57 - (22 * hits) / 5;
                            if(x > 118) x = 118;
                            if(y < 35) y = 35;
                            if(hits > 4)
                                screen.drawCenteredSprite(g, loadedSprites[0],  x, y, 96, 0, 48, 96);
                            else
                                screen.drawCenteredSprite(g, loadedSprites[0],  x, y, 48, 0, 48, 96);
                            
                            screen.drawCenteredSprite(g, loadedSprites[0], 124, 57, 96, 0, 48, 96);
                        }
                    }
                    
                    
                    // 背後変え
                    if (tick >= 22){
                        
                        int height = 0;
                        // loadedSprites[3] rises 15 pixels per tick: height 15 at tick 22, 30 at
                        // 23, 45 from 24 on.
                        if (tick >= 25)
                            height = 45;
                        else
                            height = (tick - 21) * 15;

                        int x2 = 96;
                        // In phase 1 from hits 15 the sprite drifts 2 pixels per step sideways,
                        // right in stage 11 and left in 12, and 3 up: hits 20 gives tack 6, x 108
                        // or 84, y 280 − 63 = 217.
                        if(phase == 1 && hits >= 15)
                        {
                            int tack = hits - 14;
                            int xx;
                            if( stage == 11 )
                                xx = (tack) << 1;
                            else
                                xx = -(tack) << 1;
                            int yy = (height) + ( tack * 3 );

                            screen.drawCenteredSprite(g, loadedSprites[3], x2 + xx, 280 - yy, 0, 0, 48, 80);
                        }
                        else{
                            screen.drawCenteredSprite(g, loadedSprites[3], x2,  280 - height, 0, 0, 48, 80);
                        }
                    }

                    break;
                    
            }

            screen.drawSmallNumber(g, fadeLevel--);
        }
    }

    /**
     * Drives stage 2 from the key value alone: choice is progress 0, 1, 2 moved by fixed key
     * pairs, and points are added when a window closes without enough progress.
     */
    private int updateTimeline(int key)
    {
        int input = key;
        // tick is incremented before the window tests use it, so the windows see ticks 21 to 54,
        // 55 to 89 and 90 to 139.
        if (tick++ >= timeline[0])
        {
            if (tick < timeline[1])
            {
                if (input == 0x0C || input == 0x02)
                    choice = 1;
                // At tick 54, still 0 adds 3; a press in that same update comes first and avoids
                // it.
                if (tick == timeline[1] - 1 && choice == 0)
                    points += 3;
            }
            else if (tick < timeline[2])
            {
                if (choice == 0 && (input == 0x0C || input == 0x02))
                    choice = 1;
                if (choice == 1 && (input == 0x0D || input == 0x04))
                    choice = 2;
                // At tick 89, choice 0 adds 10, choice 1 adds 6, choice 2 nothing.
                if (tick == timeline[2] - 1)
                {
                    if (choice == 0)
                        points += 10;
                    if (choice == 1)
                        points += 6;
                }
            }
            else if (tick < timeline[3])
            {
                if (choice == 0)
                {
                    if (input == 0x0C || input == 0x02)
                        choice = 1;
                }
                if (choice == 1)
                {
                    if (input == 0x0D || input == 0x04)
                        choice = 2;
                    // The reset pair sets choice 0 from 1 or 2 and jumps tick to 140; the 20
                    // updates that follow handle no input until tick equals 160.
                    if (input == 0x0F || input == 0x08)
                    {
                        choice = 0;
                        tick = timeline[3];
                    }
                }
                if (choice == 2)
                {
                    if (input == 0x0E || input == 0x06)
                        choice = 1;
                    // From 2 this pair steps back to 1.
                    if (input == 0x0F || input == 0x08)
                    {
                        choice = 0;
                        tick = timeline[3];
                    }
                }
                if (tick == timeline[3] - 1)
                {
                    // With no reset by tick 139, tick jumps to 159 so the next update ends the
                    // stage.
                    tick = timeline[4] - 1;
                }
            }
            else if (tick == timeline[4])
            {
                // No press in window one (+3), reaching 2 in window two, then resetting gives 3
                // points and returns 1; staying at 1 through window two adds 6 and gives -1.
                if (choice == 0 && points < 5)
                    return 1;
                else
                    return -1;
            }
        }
        
        return 0;
    }

    private void requestScene(int sceneId)
    {
        // Passes the id to screen.playSound, so each id taken from transitions is played as a
        // sound.
        screen.playSound(sceneId);
    }
}
