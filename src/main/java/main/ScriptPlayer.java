/*
 * Plays a tick-based script: each advance call runs the commands stamped with the current tick,
 * updates per-track motion and input triggers, then moves to the next tick or to a jump target.
 * Tracks are 13-int records of which the first trackCount are live; type 0 tracks are drawn by
 * render through the Painter, type 1 tracks wait for a matching value in input. Commands are
 * consumed in array order, so the commands array is expected to be sorted by ascending tick. load
 * must be called to reset the tracks before play, and commands is set directly from outside.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class ScriptPlayer {

    /**
     * Up to 16 tracks; slot 0 is type, 1 active flag, 2 draw id or trigger kind, 3 and 4 position
     * or trigger value and target, 5 frame counter, 6 motion mode, 7 to 10 start and end
     * positions, 11 and 12 start and end time.
     */
    private final int[][] tracks = new int[16][13];
    /**
     * Tick to continue from after the current advance; defaults to tick + 1 and is replaced by
     * jumps.
     */
    private int jumpTarget = 0;
    private boolean jumped;
    private Painter listener = null;
    public short[][] commands = null;
    /**
     * Script variables set by opcode 31 and readable from outside.
     */
    public final short[] variables = new short[16];
    /**
     * Reused for every opcode 32 call, so the listener receives the same array each time.
     */
    private short[] argBuffer = new short[16];
    private int trackCount = 0;
    private int commandIndex = 0;
    /**
     * tick can jump, while time counts advance calls and drives the motion interpolation.
     */
    private int tick = 0;
    private int time = 0;
    /**
     * Value compared against trigger tracks each advance; set by the caller.
     */
    public int input = 0;

    public final void setListener(Painter painter) {
        listener = painter;
    }

    public final void load(int[][] tracks) {
        jumpTarget = 0;
        jumped = false;
        trackCount = 0;
        commandIndex = 0;
        tick = 0;
        time = 0;
        input = 0;
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 13; j++) {
                this.tracks[i][j] = 0;
            }
        }
        // Tracks beyond the given rows stay zeroed; more than 16 rows would overrun the fixed
        // table.
        trackCount = tracks.length;
        for (int i = 0; i < trackCount; i++) {
            System.arraycopy(tracks[i], 0, this.tracks[i], 0, tracks[i].length);
        }
    }

    private boolean isFinished() {
        if (commands == null) {
            return true;
        }
        if (commandIndex >= commands.length) {
            return true;
        }
        return false;
    }

    /**
     * Returns false if no commands remain, either before running or after the step, so a caller
     * can loop while it returns true.
     */
    public final boolean advance() {
        if (isFinished()) {
            return false;
        }
        short[] cmd = null;
        int i,
         n;
        short[] head;
        jumpTarget = tick + 1;
        while (true) {
            // Only a run of commands whose tick equals the current tick is executed; the first
            // command with another tick stops the run and stays at commandIndex.
            if ((commandIndex >= commands.length) || ((head = commands[commandIndex])[0] != tick)) {
                cmd = null;
            } else {
                commandIndex++;
                cmd = head;
            }

            if (cmd == null) {
                break;
            }
            switch (cmd[1]) {
                case 30: {
                    // Jump to the tick in cmd[2], applied after all tracks have been updated.
                    jumpTarget = (cmd[2]);
                    jumped = true;
                    break;
                }
               case 40: {
                    // No command tick, being a short, can reach Integer.MAX_VALUE, so the search
                    // below moves commandIndex to the end and playback finishes.
                    jumpTarget = Integer.MAX_VALUE;
                    jumped = true;
                    break;
                }
                case 31: {
                    variables[cmd[2]] = cmd[3];
                    break;
                }

                // Activates one track and restarts its frame counter if it is a drawable track.
                case 10: {
                    int[] track = tracks[cmd[2]];
                    track[1] = 1;
                    if (track[0] == 0) {
                        track[5] = 0;
                    }
                    break;
                }
                case 11: {
                    int[] track = tracks[cmd[2]];
                    track[1] = 0;
                    break;
                }
                // Opcodes 12 and 13 switch every live track whose type equals cmd[2] on or off.
                case 12: {
                    int j = cmd[2];
                    for (n = 0; n < trackCount; n++) {
                        if (tracks[n][0] == j) {
                            tracks[n][1] = 1;
                        }
                    }
                    break;
                }
                case 13: {
                    int j = cmd[2];
                    for (n = 0; n < trackCount; n++) {
                        if (tracks[n][0] == j) {
                            tracks[n][1] = 0;
                        }
                    }
                    break;
                }

                // Creates a drawable track; creating an index past trackCount extends the live
                // range.
                case 1: {
                    int[] track = tracks[cmd[2]];
                    track[0] = 0;
                    track[1] = cmd[3];
                    track[2] = cmd[4];
                    track[3] = cmd[5];
                    track[4] = cmd[6];
                    track[5] = 0;
                    if (trackCount <= cmd[2]) {
                        trackCount = cmd[2] + 1;
                    }
                    break;
                }
                // Creates a trigger track; only trigger kind 0 reads the input value and jump
                // target from cmd[5] and cmd[6].
                case 2: {
                    int[] track = tracks[cmd[2]];
                    track[0] = 1;
                    track[1] = cmd[3];
                    track[2] = cmd[4];
                    switch (track[2]) {
                        case 0: {
                            track[3] = cmd[5];
                            track[4] = cmd[6];
                        }
                    }
                    if (trackCount <= cmd[2]) {
                        trackCount = cmd[2] + 1;
                    }
                    break;
                }

                case 32: {
                    if (listener != null) {
                        // cmd[2] is the argument count, copied from cmd[3] onward.
                        System.arraycopy(cmd, 3, argBuffer, 0, cmd[2]);
                        listener.setData(argBuffer);
                    }

                    break;
                }

                // Starts a motion lasting cmd[8] time units from now; since track[11] equals the
                // current time, elapsed is 0 on this step and the position is the start point.
                case 20: {
                    int[] track = tracks[cmd[2]];
                    track[6] = cmd[3];
                    track[7] = cmd[4];
                    track[8] = cmd[5];
                    track[9] = cmd[6];
                    track[10] = cmd[7];
                    track[11] = time;
                    track[12] = time + cmd[8];
                }
            }
        }
        // Runs each step for active tracks only, so inactive tracks neither move nor count frames.
        for (int t = 0; t < trackCount; t++) {
            if (tracks[t][1] == 1) {
                switch (tracks[t][0]) {
                    case 0: {
                        int[] track = tracks[t];
                        int elapsed = time - track[11];
                        int total = track[12] - track[11];
                        track[5]++;
                        switch (track[6]) {
                            case 1: {
                                // Linear motion, e.g. from 0 to 100 over 10 units gives 30 after 3
                                // units; a duration of 0 would divide by zero.
                                track[3] = track[7] + ((track[9] - track[7]) * elapsed) / total;
                                track[4] = track[8] + ((track[10] - track[8]) * elapsed) / total;
                                if (time == track[12]) {
                                    track[6] = 0;
                                }
                                break;
                            }
                            case 2: {
                                // Ease-out that halves the remaining distance each unit, e.g. 0 to
                                // 64 gives 0, 32, 48, 56; the shift is capped at 30 so 1 << n
                                // stays a positive int.
                                track[3] = track[9] - ((track[9] - track[7]) / (1 << Math.min(elapsed, 30)));
                                track[4] = track[10] - ((track[10] - track[8]) / (1 << Math.min(elapsed, 30)));
                                // Snaps to the end point because halving never reaches it exactly;
                                // both modes stop only when time equals the end time.
                                if (time == track[12]) {
                                    track[3] = track[9];
                                    track[4] = track[10];
                                    track[6] = 0;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        int[] track = tracks[t];
                        switch (track[2]) {
                            case 0: {
                                // A matching input jumps and disables the trigger so it fires only
                                // once.
                                if (track[3] == input) {
                                    jumpTarget = track[4];
                                    jumped = true;
                                    track[1] = 0;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Finds the first command at or after the target, e.g. ticks 0, 0, 5, 9 with target 6
        // gives index 3; none found leaves the index at the end.
        if (jumped) {
            for (i = 0, n = commands.length; i < n; i++) {
                if (commands[i][0] >= jumpTarget) {
                    break;
                }
            }
            commandIndex = i;
            jumped = false;
        }
        // Without a jump this is tick + 1, so commands stamped with skipped ticks in between are
        // never reached.
        tick = jumpTarget;
        time++;
        if (isFinished()) {
            return false;
        } else {
            return true;
        }

    }

    public final void render(Graphics g) {
        if (listener == null) {
            return;
        }
        // Draws in reverse index order, so lower-numbered tracks end up on top.
        for (int i = trackCount - 1; i >= 0; i--) {
            int[] track = tracks[i];
            if (track[0] == 0 && track[1] == 1) {
                listener.drawRegion(g, track[2], track[3], track[4], track[5]);
            }
        }
       
    }
    // end class
}
