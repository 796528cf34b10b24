/*
 * Runs one timed stage of a tile-and-sprite puzzle on a grid 15 cells wide with 16-pixel cells.
 * The constructor picks a row of the stage table and starts that stage's music or sound, and
 * loadMap turns the stage's map string into tile flags and sprite records. The caller invokes
 * update once per frame. It moves every active sprite by its step and advances its state timer,
 * then resolves landings, pushes, pickups and hits on the player, reads the key, and returns a
 * result once tick passes deadline. paint draws the tiles, the countdown and each sprite from the
 * same arrays that update changes.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleStage implements Scene
{
	/**
	 * Column 0 of the stage table; only paint reads it, adding a row of figures over the type-9
	 * sprite when it equals 2.
	 */
	private int phase;
	/**
	 * Column 3 of the stage table. In mode 0 update works out the result itself; in any other mode
	 * it returns direction once the deadline passes.
	 */
	private int mode;
	/**
	 * Column 1 of the stage table; it selects the map string, and map 7 ignores the up key.
	 */
	private int mapIndex;
	/**
	 * Result returned in non-zero modes. It starts at 1 in mode 2 and at -1 otherwise. A block
	 * reaching the target cell sets it to 1 in mode 1, and touching the type-3 sprite sets it to
	 * -1 in mode 2.
	 */
	private int direction;

	// 開始時に制限フレーム数で初期化され、描画のたびに減っていく。
	private int messageTimer;

	private int [] [] levelTable;
	/**
	 * One string per map with one character per cell, read in rows of 15; loadMap turns each
	 * character into a tile flag or a sprite.
	 */
	private String [] mapRows;
	private int [] [] levelScripts;

	/**
	 * Every sound and every image call goes through this object.
	 */
	private GameScreen2 screen;
	/**
	 * Row of levelTable and levelScripts in use; it is forced to 0 when the requested level is
	 * past the end of the table.
	 */
	private int levelIndex;
	/**
	 * One entry per map cell, indexed by column + row*15. 0 is empty, and any positive value
	 * blocks sideways moves and is drawn from the tile strip. update also writes 8 when a block
	 * passes the target or a supported type-7 sprite marks its own cell.
	 */
	private int [] tileFlags;
	/**
	 * Length of the current map string; it bounds every lookup of the cell below a sprite.
	 */
	private int tileCount;
	/**
	 * Frame counter advanced in update, by 6 instead of 1 while the player is off screen.
	 */
	private int tick;
	/**
	 * Tick after which the stage ends. It starts as column 2 of the table and is moved to tick+8
	 * or tick+16 when an event should end the stage shortly.
	 */
	private int deadline;
	/**
	 * Slot in sprites that holds the player, set by loadMap; it stays 0 if the map has no player
	 * character.
	 */
	private int playerIndex;
	/**
	 * Number of filled slots in sprites; the loops in update and paint stop here.
	 */
	private int spriteCount;
	/**
	 * Cell of the target mark, or -1 when the map has none, which update checks before comparing.
	 */
	private int targetTile;

	/**
	 * Flat table with four ints per sprite type, giving a hit box as x, y, width and height;
	 * overlaps reads it at type*4.
	 */
	private final int [] spriteOffsets;

	/**
	 * One record per sprite: 0 type, 1 state, 2 x, 3 y, 4 frames spent in the state, 5 frames the
	 * state lasts, 6 x step, 7 y step, 8 state entered when time runs out, 9 a value copied from
	 * spriteOffsets.
	 */
	private int [] [] sprites;

	/**
	 * Set only on a frame when a looping type-9 sprite ends its cycle without touching the player;
	 * in mode 0 that frame can end the stage with 1.
	 */
	private boolean stuck;

	/**
	 * Copies the chosen stage row into phase, mapIndex, deadline and mode, and builds the sprites
	 * from the map. It then stops any music and starts the stage's BGM, or the stage's sound
	 * effect when there is no BGM.
	 */
	PuzzleStage(GameScreen2 screen_, int level)
	{
		messageTimer = 0;

		// ステージ定義テーブル。
		// 0=フェーズ、1=マップ番号、2=制限フレーム数、3=モード。
		this.levelTable = new int[][]{
			new int[]{ 0, 0, 100, 1 }, // 0
			new int[]{ 0, 1, 100, 2 }, // 1
			new int[]{ 1, 0, 100, 0 }, // 2
			new int[]{ 0, 2,  68, 0 }, // 3
			new int[]{ 0, 3,  68, 0 }, // 4
			new int[]{ 0, 4,  68, 0 }, // 5
			new int[]{ 0, 5,  90, 1 }, // 6
			new int[]{ 2, 6,  80, 0 }, // 7
			new int[]{ 0, 7,  80, 0 }, // 8
			new int[]{ 3, 8,   0, 0 }, // 9
		};
		// マップデータ。
		this.mapRows = new String[]{
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u30fb\u4eba\u30fb\u30fb\u30fb\u25c6\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513\u00d7\u250f\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u8d70\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u82b1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25cf\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u25a1\u4eba\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25ce\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u2501\u2513\u00d7\u250f\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25cf\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u2501\u2513\u30fb\u250f\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25c6\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u2501\u2513\u00d7\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u4eba\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u7e04\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
			"\u25bc\uff36\uff36\uff36\uff36\uff36\uff36\uff36\uff36\uff36\u30fb\uff36\uff36\uff36\uff36\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\uff36\u30fb\u4eba\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\uff36\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0",
			"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u7e04\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
		};

		// ステージ開始時のスクリプト。
		// 0=BGM、2=効果音。1と3は使われない。
		this.levelScripts = new int[][]{
			new int[]{ 16, -1, -1,-1 }, // 0
			new int[]{ -1, -1, -1,-1 }, // 1
			new int[]{ -1, -1, -1,-1 }, // 2
			new int[]{ 16, -1, -1,-1 }, // 3
			new int[]{ -1, -1, 24,-1 }, // 4
			new int[]{ -1, -1, 24,-1 }, // 5
			new int[]{ -1, -1, 33,-1 }, // 6
			new int[]{  3, -1, -1,-1 }, // 7
			new int[]{ -1, -1, 24,-1 }, // 8
			new int[]{  3, -1, -1,-1 }, // 9
		};

		this.tileFlags = new int[120];
		this.tick = 0;
		this.deadline = 0;
		this.playerIndex = 0;
		this.spriteCount = 0;
		this.targetTile = -1;

		// スプライトの種類ごとの当たり判定矩形 (x, y, 幅, 高さ)。
		this.spriteOffsets = new int[]{
			  0,   0,   0,  0, // 0
			  4,   3,   9, 13, // 1
			  0,   8,  16,  8, // 2
			  4,   5,   8, 11, // 3
			  0,   0,   0,  0, // 4
			  0,   0,  16,  8, // 5
			  0,   0,  16,  8, // 6
			  4,   5,   7,  9, // 7
			 -6, -16,  21, 24, // 8
			-64,  -2, 144,  2, // 9
			  0,   0,   0,  0, // 10
		};

		// Thirty slots of ten fields each; loadMap fills them from slot 0, so fields it never
		// writes stay 0.
		sprites = new int[30][10];

		stuck = false;

		this.screen = screen_;
		// Levels past the end of the table fall back to stage 0.
		if (level < this.levelTable.length)
			this.levelIndex = level;
		else
			this.levelIndex = 0;
		this.phase = this.levelTable[this.levelIndex][0];
		this.mapIndex = this.levelTable[this.levelIndex][1];
		this.deadline = this.levelTable[this.levelIndex][2];
		this.mode = this.levelTable[this.levelIndex][3];

		// The countdown shown by paint starts at the same frame limit, so a stage with limit 0
		// shows no number.
		this.messageTimer = this.levelTable[this.levelIndex][2];

		// Mode 2 starts with direction 1; every other mode starts with -1.
		if (this.mode == 2)
			this.direction = 1;
		else
			this.direction = -1;

		loadMap(this.mapIndex);
		this.screen.stopBgm();
		// Column 2 is played only when column 0 is -1, so a row with both set would get only its
		// BGM.
		if (this.levelScripts[this.levelIndex][0] != -1)
		{
			this.screen.playBgm(this.levelScripts[this.levelIndex][0]);
			this.screen.resumeBgm();
		} else
		{
			if (this.levelScripts[this.levelIndex][2] != -1)
				playSound(this.levelScripts[this.levelIndex][2]);
		}
	}

	/**
	 * The parameter is a map index. tileFlags is rebuilt at the map's length, and sprite slots are
	 * handed out in the order their characters appear. The map must hold no more than 30 sprite
	 * characters.
	 */
	private void loadMap(int level)
	{
		int count = 0;

		this.tileCount = mapRows[level].length();

		this.tileFlags = new int[this.tileCount];

		// Cell i sits at column i%15 and row i/15, so its pixel origin is (i%15*16, i/15*16); for
		// example, i=77 gives (32, 80).
		for (int i = 0; i < this.tileCount; i++)
		{
			String ch;
			// Dot cells keep flag 0, and so does any character not matched below.
			if (!(ch = mapRows[level].substring(i, i + 1)).equals("・"))
			{
				if (ch.equals("━"))
					this.tileFlags[i] = 1;
				else if (ch.equals("┓"))
					this.tileFlags[i] = 2;
				else if (ch.equals("┏"))
					this.tileFlags[i] = 3;
				else if (ch.equals("広"))
					this.tileFlags[i] = 10;
				else if (ch.equals("┘"))
					this.tileFlags[i] = 6;
				else if (ch.equals("┌"))
					this.tileFlags[i] = 5;
				else if (ch.equals("■"))
					this.tileFlags[i] = 7;
				else if (ch.equals("□"))
					this.tileFlags[i] = 8;
				else if (ch.equals("縄"))
				{
					// Type-9 sprite in looping state 16; its cell is also given flag 1 so that it
					// counts as support and as a wall.
					addSprite(count, 9, 16, i % 15 * 16, i / 15 * 16);

					this.tileFlags[i] = 1;
					count++;
				} else if (ch.equals("◆"))
				{
					// Type-2 block, idle, which the player can push.
					addSprite(count, 2, 0, i % 15 * 16, i / 15 * 16);
					count++;
				} else if (ch.equals("◎"))
				{
					// Types 8 and 7 both start in state 10, the sloping descent.
					addSprite(count, 8, 10, i % 15 * 16, i / 15 * 16);
					count++;
				} else if (ch.equals("●"))
				{
					addSprite(count, 7, 10, i % 15 * 16, i / 15 * 16);
					count++;
				} else if (ch.equals("▼"))
				{
					addSprite(count, 5, 0, i % 15 * 16, i / 15 * 16);
					count++;
				} else if (ch.equals("Ｖ"))
				{
					addSprite(count, 6, 0, i % 15 * 16, i / 15 * 16);
					count++;
				} else if (ch.equals("花"))
				{
					addSprite(count, 3, 0, i % 15 * 16, i / 15 * 16);
					count++;
				} else if (ch.equals("×"))
					this.targetTile = i;
				else if (ch.equals("人"))
				{
					// The player, idle; its slot is remembered in playerIndex.
					addSprite(count, 1, 0, i % 15 * 16, i / 15 * 16);

					this.playerIndex = count;
					count++;
				} else if (ch.equals("走"))
				{
					addSprite(count, 1, 0, i % 15 * 16, i / 15 * 16);
					// This player starts straight in state 7, which repeats forever, moving right
					// 4 pixels a frame.
					changeSpriteKind(count, 7);

					this.playerIndex = count;
					count++;
				}
			}
		}
		this.spriteCount = count;
	}

	/**
	 * Resets a sprite slot to the given type, position and state. State 0 clears all motion. Other
	 * states set the step, duration and next state according to type, and any field a case leaves
	 * out keeps its old value. For types other than 1, 2 and 5 to 9, a non-zero state changes
	 * nothing in the slot, not even the state field.
	 */
	private void addSprite(int index, int type, int state, int x, int y)
	{
		this.sprites[index][0] = type;
		this.sprites[index][2] = x;
		this.sprites[index][3] = y;
		this.sprites[index][9] = this.spriteOffsets[type];
		if (state == 0)
		{
			this.sprites[index][1] = state;
			this.sprites[index][6] = 0;
			this.sprites[index][7] = 0;
			this.sprites[index][4] = 0;
			this.sprites[index][5] = 0;
			this.sprites[index][8] = 0;
		} else
		{
			if ((type == 1) ||
					(type == 2) ||
					(type == 7) ||
					(type == 8))
			{
				switch (state)
				{
				// Walk right at 4 pixels a frame for 4 frames, one 16-pixel cell, then back to 0.
				case 1:
					this.sprites[index][6] = 4;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = 0;
					break;
				// Jump up 4 pixels a frame for 6 frames, 24 pixels in all, then 0; with nothing
				// below, the idle check then makes the sprite fall through state 6.
				case 5:
					this.sprites[index][7] = -4;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 6;
					this.sprites[index][8] = 0;
					break;
				// Fall 4 pixels a frame for 2 frames, 8 pixels, then 0, where the support check
				// runs again.
				case 6:
					this.sprites[index][6] = 0;
					this.sprites[index][7] = 4;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 2;
					this.sprites[index][8] = 0;
					break;
				// Walk left, the mirror of state 1.
				case 2:
					this.sprites[index][6] = -4;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = 0;
					break;
				// Push right at 2 pixels a frame for 8 frames, so the player and a pushed block
				// cross one cell together at half walking speed.
				case 3:
					this.sprites[index][6] = 2;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 8;
					this.sprites[index][8] = 0;
					break;
				case 4:
					this.sprites[index][6] = -2;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 8;
					this.sprites[index][8] = 0;
					break;
				// Run right at 4 pixels a frame, restarting every 4 frames with no end.
				case 7:
					this.sprites[index][6] = 4;
					this.sprites[index][7] = 0;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = 7;
					break;
				// Running jump: up and right for 6 frames, then state 9 goes down and right for 6
				// frames and returns to 7. The arc spans 48 pixels across and ends at the starting
				// height.
				case 8:
					this.sprites[index][6] = 4;
					this.sprites[index][7] = -4;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 6;
					this.sprites[index][8] = 9;
					break;
				case 9:
					this.sprites[index][6] = 4;
					this.sprites[index][7] = 4;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 6;
					this.sprites[index][8] = 7;
					break;
				// Sloping descent: left 4 and down 2 pixels a frame, repeating until update sees
				// flag 1 below and switches to 11.
				case 10:
					this.sprites[index][6] = -4;
					this.sprites[index][7] = 2;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = 10;
					break;
				// Level run to the left at 4 pixels a frame, repeating.
				case 11:
					this.sprites[index][6] = -4;
					this.sprites[index][7] = 0;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = 11;
					break;
				// Repeats every 4 frames with no movement, so a sprite in this state stays where
				// it is.
				case -2:
					this.sprites[index][6] = 0;
					this.sprites[index][7] = 0;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = -2;
					break;
				// Moves up 8 and left 12 pixels a frame and loops, so the player soon leaves the
				// screen, which speeds up the tick.
				case -3:
					this.sprites[index][7] = -8;
					this.sprites[index][6] = -12;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = -3;
					break;
				// No movement; after 4 frames it becomes -2, and paint uses those frames as an
				// animation.
				case -1:
					this.sprites[index][6] = 0;
					this.sprites[index][7] = 0;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 4;
					this.sprites[index][8] = -2;
					break;
				}
				this.sprites[index][1] = state;
			} else if ((type == 5) || (type == 6))
			{
				switch (state)
				{
				// Types 5 and 6 move down 2 pixels a frame for 8 frames, 16 pixels in all, then go
				// idle again.
				case 6:
					this.sprites[index][7] = 2;
					this.sprites[index][4] = 0;
					this.sprites[index][5] = 8;
					this.sprites[index][8] = 0;
				}
				this.sprites[index][1] = state;
			} else if (type == 9)
			{
				this.sprites[index][4] = 0;
				if (state == 16) {
					this.sprites[index][5] = 16;
					this.sprites[index][8] = 16;
				} else {
					this.sprites[index][5] = 0;
					this.sprites[index][8] = 17;
				}
				this.sprites[index][1] = state;
			}
		}
	}

	/**
	 * Box test between two sprites: each sprite's box is its type's spriteOffsets box added to its
	 * position. Comparisons are strict, so boxes that only touch do not overlap. Example: a player
	 * at (32,64) spans x 36..45 and a block at (48,64) spans x 48..64; 48 < 45 fails, so there is
	 * no hit.
	 */
	private boolean overlaps(int index0, int index1)
	{
		// type << 2 picks the four entries for that type; type 1 reads {4,3,9,13}, a box from x+4
		// to x+13 and from y+3 to y+16.
		int x0 = this.sprites[index0][2] + this.spriteOffsets[(this.sprites[index0][0] << 2) + 0];
		int x1 = this.sprites[index0][2] + this.spriteOffsets[(this.sprites[index0][0] << 2) + 0] + this.spriteOffsets[(this.sprites[index0][0] << 2) + 2];
		int y0 = this.sprites[index0][3] + this.spriteOffsets[(this.sprites[index0][0] << 2) + 1];
		int y1 = this.sprites[index0][3] + this.spriteOffsets[(this.sprites[index0][0] << 2) + 1] + this.spriteOffsets[(this.sprites[index0][0] << 2) + 3];

		int x2 = this.sprites[index1][2] + this.spriteOffsets[this.sprites[index1][0] << 2];
		int x3 = this.sprites[index1][2] + this.spriteOffsets[(this.sprites[index1][0] << 2) + 0] + this.spriteOffsets[(this.sprites[index1][0] << 2) + 2];
		int y2 = this.sprites[index1][3] + this.spriteOffsets[(this.sprites[index1][0] << 2) + 1];
		int y3 = this.sprites[index1][3] + this.spriteOffsets[(this.sprites[index1][0] << 2) + 1] + this.spriteOffsets[(this.sprites[index1][0] << 2) + 3];

		return (x0 < x3) &&
				(x2 < x1) &&
				(y0 < y3) &&
				(y2 < y1);
	}

	private void playSound(int index)
	{
		this.screen.playSound(index);
	}

	/**
	 * Re-enters the sprite's current type and position with a new state; for the moving types this
	 * restarts the timer and reloads the step and the next state.
	 */
	private void changeSpriteKind(int index, int state)
	{
		addSprite(index, this.sprites[index][0], state, this.sprites[index][2], this.sprites[index][3]);
	}
	/**
	 * key is an event code, or -1 to take the direction from keyStates. Returns 0 until tick
	 * passes deadline. After that, mode 0 gives -1 if the player is in a negative state, otherwise
	 * 1 if deadline is non-zero or stuck is set, otherwise 0; other modes give direction.
	 */
	public final int update(int key, int keyStates)
	{
		// Sprites act in slot order, so changes one sprite makes to the player or the tiles are
		// seen by later slots in the same frame.
		for (int i = 0; i < this.spriteCount; i++)
		{
			if (this.sprites[i][1] != 0)
			{
				// Moving phase: add the step, count a frame, and once the count reaches the
				// duration switch to the next state. For example, state 1 lasts 4 frames, so after
				// the fourth frame x has grown by 16 and the state is 0.
				this.sprites[i][2] = (this.sprites[i][2] + this.sprites[i][6]);
				this.sprites[i][3] = (this.sprites[i][3] + this.sprites[i][7]);

				this.sprites[i][4] += 1;
				if (this.sprites[i][5] <= this.sprites[i][4])
					changeSpriteKind(i, this.sprites[i][8]);

				if (this.sprites[i][0] == 2)
				{
					// Cell holding the block's top-left corner. While a moving block is in the
					// target cell, that cell becomes flag 8 and the stage ends 8 frames later.
					int tileCursor = this.sprites[i][2] / 16 + this.sprites[i][3] / 16 * 15;
					if ((this.targetTile >= 0) && (this.targetTile == tileCursor))
					{
						this.tileFlags[this.targetTile] = 8;
						playSound(32);
						this.deadline = (this.tick + 8);
						if (this.mode == 1)
							this.direction = 1;
					}
					// A moving block that meets the player sets the player to state -1, and the
					// stage ends 16 frames later.
					if ((this.playerIndex >= 0) && (this.sprites[this.playerIndex][1] >= 0) && overlaps(this.playerIndex, i))
					{
						playSound(32);
						changeSpriteKind(this.playerIndex, -1);
						this.deadline = (this.tick + 16);
					}
				} else if ((this.sprites[i][0] == 5) || (this.sprites[i][0] == 6))
				{
					if ((this.playerIndex >= 0) && (this.sprites[this.playerIndex][1] >= 0) && overlaps(this.playerIndex, i))
					{
						changeSpriteKind(this.playerIndex, -1);
						this.deadline = (this.tick + 16);
					}
				} else if ((this.sprites[i][0] == 7) || (this.sprites[i][0] == 8))
				{
					int tileX;
					// Looks at the cell below, but only when x lies within the 15 columns (0..224)
					// and that cell exists. A descending sprite switches to a level run on flag 1.
					// A running type 7 over an empty cell falls, but only on the first frame of
					// its 4-frame step.
					if ((this.sprites[i][2] >= 0) && (this.sprites[i][2] <= 224) && ((tileX = this.sprites[i][2] / 16 + (this.sprites[i][3] / 16 + 1) * 15) < this.tileCount))
					{
						if (this.sprites[i][1] == 10)
						{
							if (this.tileFlags[tileX] == 1)
								changeSpriteKind(i, 11);
						} else if ((this.sprites[i][1] == 11) && (this.sprites[i][0] == 7) && (this.tileFlags[tileX] == 0))
						{
							if (this.sprites[i][4] == 0)
								changeSpriteKind(i, 6);
						}
					}
					// Touching type 7 or 8 sets the player to state -3.
					if ((this.playerIndex >= 0) && (this.sprites[this.playerIndex][1] >= 0) && overlaps(this.playerIndex, i))
					{
						changeSpriteKind(this.playerIndex, -3);
						this.deadline = (this.tick + 16);
					}
				} else if (this.sprites[i][0] == 9)
				{
					// Each type-9 sprite resets stuck each frame, so it can only be true on the
					// frame its timer reads 15.
					this.stuck = false;
					// Only the last two frames of each 16-frame cycle, timer 14 and 15, can hit
					// the player. A hit sets the player to state -1 and fixes this sprite in state
					// 17.
					if ((this.playerIndex >= 0) && (this.sprites[this.playerIndex][1] >= 0) && (14 <= this.sprites[i][4]))
						if (overlaps(this.playerIndex, i))
						{
							changeSpriteKind(this.playerIndex, -1);
							changeSpriteKind(i, 17);
							playSound(32);
							this.deadline = (this.tick + 16);
						} else if ((this.sprites[i][1] == 16) && (this.sprites[i][4] == this.sprites[i][5] - 1))
						{
							this.stuck = true;
						}
				}
			}
			// Idle phase, also reached in the same frame a sprite drops to state 0. An on-screen
			// sprite whose cell below is empty or past the map's end starts to fall. A supported
			// type 7 marks its own cell with flag 8.
			if (this.sprites[i][1] == 0)
			{
				if ((this.sprites[i][2] >= 0) && (this.sprites[i][2] <= 224))
				{
					int tileX;
					if (((tileX = this.sprites[i][2] / 16 + (this.sprites[i][3] / 16 + 1) * 15) < this.tileCount) && (this.tileFlags[tileX] != 0))
					{
						if (this.sprites[i][0] == 7)
						{
							int tileX2 = this.sprites[i][2] / 16 + this.sprites[i][3] / 16 * 15;
							this.tileFlags[tileX2] = 8;
						}
					} else {
						changeSpriteKind(i, 6);
					}
				}
				// An idle block that still overlaps the player sets the player to state -1.
				if ((this.sprites[i][0] == 2) &&
						(this.playerIndex >= 0) &&
						(this.sprites[this.playerIndex][1] >= 0) &&
						(overlaps(this.playerIndex, i)))
				{
					changeSpriteKind(this.playerIndex, -1);
					this.deadline = (this.tick + 16);
				}
				// The type-3 sprite becomes type 4 on contact, so it cannot trigger twice; in mode
				// 2 this turns the result to -1.
				if ((this.sprites[i][0] == 3) &&
						(overlaps(this.playerIndex, i)))
				{
					this.sprites[i][0] = 4;
					playSound(32);
					if (this.mode == 2)
						this.direction = -1;
				}
			}
		}
		// キー状態のビットから方向キーの番号に置き換える。
		if (key == -1)
		{
			// When several keys are held, the first match wins, in the order up, down, left,
			// right, fire.
			if ((keyStates & GameCanvas.UP_PRESSED) != 0)
				key = 12;
			else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0)
				key = 15;
			else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0)
				key = 13;
			else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0)
				key = 14;
			else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0)
				key = 16;
		}
		// 隣のマス: 0=空き、-1=壁、正の値=そこにいるスプライトの番号+1。
		if (((key == 14) || (key == 6)) && (this.sprites[this.playerIndex][1] == 0))
		{
			// Moves right only from state 0. At the right edge (x+16 >= 240) nothing blocks, so
			// the player can walk off screen. Otherwise a positive flag is a wall, and a sprite
			// exactly one cell to the right is found by an exact position match.
			int player = this.playerIndex;
			int playerX = this.sprites[this.playerIndex][2];
			int playerY = this.sprites[this.playerIndex][3];
			int hit;
			if (240 <= playerX + 16)
				hit = 0;
			else if (this.tileFlags[((playerX + 16) / 16 + playerY / 16 * 15)] > 0)
				hit = -1;
			else {
				hit = 0;
				for (int j = 0; j < this.spriteCount; j++)
					if ((j != player) && (this.sprites[j][2] == playerX + 16) && (this.sprites[j][3] == playerY))
					{
						hit = j + 1;
						break;
					}
			}
			// A free cell starts a walk. A block puts the player into the push state, and the
			// block too if it is idle. A wall or any other sprite stops the move.
			if (hit == 0)
				changeSpriteKind(this.playerIndex, 1);
			else if ((hit > 0) && (this.sprites[(hit - 1)][0] == 2))
			{
				changeSpriteKind(this.playerIndex, 3);
				if (this.sprites[(hit - 1)][1] == 0)
					changeSpriteKind(hit - 1, 3);
			}
		}
		if (((key == 13) || (key == 4)) && (this.sprites[this.playerIndex][1] == 0))
		{
			// Mirror of the right move; the edge test is x-16 < 0.
			int player = this.playerIndex;
			int playerX = this.sprites[this.playerIndex][2];
			int playerY = this.sprites[this.playerIndex][3];
			int hit;
			if (playerX - 16 < 0)
				hit = 0;
			else if (this.tileFlags[((playerX - 16) / 16 + playerY / 16 * 15)] > 0)
				hit = -1;
			else {
				hit = 0;
				for (int j = 0; j < this.spriteCount; j++)
					if ((j != player) && (this.sprites[j][2] == playerX - 16) && (this.sprites[j][3] == playerY))
					{
						hit = j + 1;
						break;
					}
			}
			if (hit == 0)
				changeSpriteKind(this.playerIndex, 2);
			else if ((hit > 0) && (this.sprites[(hit - 1)][0] == 2))
			{
				changeSpriteKind(this.playerIndex, 4);
				if (this.sprites[(hit - 1)][1] == 0)
					changeSpriteKind(hit - 1, 4);
			}
		}
		// Up starts a jump from rest or a running jump from state 7; map 7 ignores it.
		if (((key == 12) || (key == 2)) && (this.mapIndex != 7))
		{
			if (this.sprites[this.playerIndex][1] == 0)
				changeSpriteKind(this.playerIndex, 5);
			else if (this.sprites[this.playerIndex][1] == 7)
				changeSpriteKind(this.playerIndex, 8);
		}

		this.tick += 1;

		// While the player is off screen the clock gains 6 per call, so a deadline of 68 is passed
		// after 12 calls instead of 69.
		if ((this.sprites[this.playerIndex][2] <= -16) || (240 <= this.sprites[this.playerIndex][2]))
			this.tick += 5;
		// The comparison is strict: with deadline 100, the result changes on the call that raises
		// tick to 101.
		if (this.deadline < this.tick)
		{
			if (this.mode == 0)
			{
				// A player in a negative state gives -1 before anything else. A stage with limit 0
				// then returns 0 until stuck is set or an event moves deadline.
				if (this.sprites[this.playerIndex][1] < 0)
					return -1;

				if (this.deadline != 0)
					return 1;
				if (this.stuck) {
					return 1;
				}
				return 0;
			}

			// Other modes ignore the player's state and return direction.
			return this.direction;

		}

		return 0;
	}

	/**
	 * Draws the tiles, then the countdown, then the sprites in slot order, so later slots cover
	 * earlier ones; all but the grey fill are shifted down by 86 pixels.
	 */
	public final void paint(Graphics g)
	{
		int mapOffsetY = 86;

		for (int i = 0; i < this.tileCount; i++)
			if (this.tileFlags[i] > 0)
			{
				// Flag 10 draws a 20-pixel piece from (16,48), 2 pixels to the left, and then also
				// its own cell through the else below.
				if (this.tileFlags[i] == 10)
					this.screen.drawSprite(g, 232, (i % 15 << 4) - 2, (i / 15 << 4) + mapOffsetY, 16, 48, 20, 16);
				// Flag 5 uses the cell at x 96 of the strip and sits 8 pixels lower; other flags
				// take source x flag*16, so flag 8 reads x 128.
				if (this.tileFlags[i] == 5)
					this.screen.drawSprite(g, 232, i % 15 << 4, (i / 15 << 4) + mapOffsetY + 8, 96, 48, 16, 16);
				else {
					this.screen.drawSprite(g, 232, i % 15 << 4, (i / 15 << 4) + mapOffsetY, this.tileFlags[i] * 16, 48, 16, 16);
				}
			}
		// The count is drawn and decreased once per paint call, so it follows paint calls, not
		// update ticks.
		if (this.messageTimer != 0)
		{
			this.screen.drawSmallNumber(g, this.messageTimer);
			this.messageTimer -= 1;
		}

		for (int i = 0; i < this.spriteCount; i++)
		{
			int x;
			int y;
			int frame;
			switch (this.sprites[i][0])
			{
			// The player's frame depends on its state; walking and pushing alternate between two
			// cells using timer%2.
			case 1:
				x = this.sprites[i][2];
				y = this.sprites[i][3] + mapOffsetY;
				frame = this.sprites[i][1];
				int anim = this.sprites[i][4];
				switch (frame)
				{
				case 0:
				case 5:
				case 6:
				case -3:
					this.screen.drawSprite(g, 232, x, y, 0, 0, 16, 16);
					break;
				case 1:
				case 7:
					this.screen.drawSprite(g, 232, x, y, 16 + 16 * (anim % 2), 0, 16, 16);
					break;
				case 2:
					this.screen.drawSprite(g, 232, x, y, 16 + 16 * (anim % 2), 16, 16, 16);
					break;
				case 3:
					this.screen.drawSprite(g, 232, x, y, 48 + 16 * (anim % 2), 0, 16, 16);
					break;
				case 4:
					this.screen.drawSprite(g, 232, x, y, 48 + 16 * (anim % 2), 16, 16, 16);
					break;
				case 8:
					this.screen.drawSprite(g, 232, x, y, 16, 0, 16, 16);
					break;
				case 9:
					this.screen.drawSprite(g, 232, x, y, 32, 0, 16, 16);
					break;
				// State -1 steps through cells from x 80 in 16-pixel steps as its timer runs;
				// state -2 holds the cell at 128.
				case -1:
				case -2:
					if (frame == -2)
						anim = 3;
					this.screen.drawSprite(g, 232, x, y, 80 + anim * 16, 16, 16, 16);
				}
				break;

			case 2:
				this.screen.drawSprite(g, 232, this.sprites[i][2], this.sprites[i][3] + mapOffsetY, 16, 32, 16, 16);
				break;
			case 3:
				this.screen.drawSprite(g, 232, this.sprites[i][2], this.sprites[i][3] + mapOffsetY, 48, 32, 16, 16);
				break;
			case 4:
				this.screen.drawSprite(g, 232, this.sprites[i][2] + 2, this.sprites[i][3] + mapOffsetY + 2, 64, 32, 32, 16);
				break;
			// Type 7 bobs by 0 or 2 pixels with timer%2 and sits 2 pixels lower in state 10.
			case 7:
				if (this.sprites[i][1] == 10)
					this.screen.drawSprite(g, 232, this.sprites[i][2], this.sprites[i][3] + mapOffsetY + (this.sprites[i][4] % 2 << 1) + 4, 112, 32, 16, 16);
				else
					this.screen.drawSprite(g, 232, this.sprites[i][2], this.sprites[i][3] + mapOffsetY + (this.sprites[i][4] % 2 << 1) + 2, 112, 32, 16, 16);
				break;
			// Type 8 uses a 32x32 cell, drawn 9 pixels left of and 16 up from its position, with
			// the same bob.
			case 8:
				if (this.sprites[i][1] == 10)
					this.screen.drawSprite(g, 232, this.sprites[i][2] - 9, this.sprites[i][3] + mapOffsetY + (this.sprites[i][4] % 2 << 1) + 4 - 16, 96, 112, 32, 32);
				else
					this.screen.drawSprite(g, 232, this.sprites[i][2] - 9, this.sprites[i][3] + mapOffsetY + (this.sprites[i][4] % 2 << 1) + 2 - 16, 96, 112, 32, 32);
				break;
			// Fills grey from y 70 down by the sprite's y, so the fill grows as the sprite
			// descends; the 240x32 strip from sheet 237 starts exactly where the fill ends.
			case 5:
				GameScreen2.setColorRgb(g, 127, 127, 127);
				g.fillRect(0, 70, 240, this.sprites[i][3]);
				this.screen.drawSprite(g, 237, this.sprites[i][2], this.sprites[i][3] + mapOffsetY - 16, 0, 0, 240, 32);
				break;
			case 9:
				// The frame comes from timer/2 through the 8-entry cycle. Timer 6 gives step 3,
				// value 0 and lift 16; timer 0 gives value 3 and lift 22. State 17 fixes step 7,
				// value 4 and lift 16.
				int step = this.sprites[i][4] / 2;
				int [] cycle = new int[]{ 3, 2, 1, 0, 1, 2, 3, 4 };
				int lift = (cycle[(step % cycle.length)] << 1) + 16;
				if (this.sprites[i][1] == 17) {
					step = 7;
					lift = 16;
				}
				// The body's row in sheet 236 is value*64. The two 16x18 end pieces use source x
				// value*16 and (9-value)*16, because the shift is applied after the subtraction;
				// value 3 gives 48 and 96.
				this.screen.drawSprite(g, 236, this.sprites[i][2] - 88, this.sprites[i][3] + mapOffsetY - 60, 0, cycle[(step % cycle.length)] << 6, 192, 64);

				this.screen.drawSprite(g, 232, this.sprites[i][2] - 88 - 8 + 2, this.sprites[i][3] + mapOffsetY - 60 + 42, cycle[(step % cycle.length)] << 4, 144, 16, 18);
				this.screen.drawSprite(g, 232, this.sprites[i][2] - 88 + 184 - 1, this.sprites[i][3] + mapOffsetY - 60 + 42, 9 - cycle[(step % cycle.length)] << 4, 144, 16, 18);

				// In phase 2, six figures stand 16, 32 and 48 pixels to either side of the sprite,
				// leaving its own column empty, raised by lift.
				if (this.phase == 2) {
					this.screen.drawSprite(g, 232, this.sprites[i][2] - 48, this.sprites[i][3] + mapOffsetY - lift, 80, 0, 16, 16);
					this.screen.drawSprite(g, 232, this.sprites[i][2] - 32, this.sprites[i][3] + mapOffsetY - lift, 80, 0, 16, 16);
					this.screen.drawSprite(g, 232, this.sprites[i][2] - 16, this.sprites[i][3] + mapOffsetY - lift, 80, 0, 16, 16);

					this.screen.drawSprite(g, 232, this.sprites[i][2] + 16, this.sprites[i][3] + mapOffsetY - lift, 80, 0, 16, 16);
					this.screen.drawSprite(g, 232, this.sprites[i][2] + 32, this.sprites[i][3] + mapOffsetY - lift, 80, 0, 16, 16);
					this.screen.drawSprite(g, 232, this.sprites[i][2] + 48, this.sprites[i][3] + mapOffsetY - lift, 80, 0, 16, 16);
				}
			}
		}
	}
}
