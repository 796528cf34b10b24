/*
 * Runs one short stage. The constructor reads a row of header and object records from fixed
 * tables, turns the records into objects and starts the stage's music or sound. The caller then
 * calls update and paint in turn. update animates the objects, moves the player object by key
 * state and checks whether the player is close enough to a target. It returns 0 while the stage
 * runs, and 1 or -1 once its timer has passed. paint draws the scenery and player objects through
 * paintObject, which turns sprite ids into drawing calls on GameScreen2.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Each instance loads exactly one stage, chosen in its constructor; no member loads a different
 * one afterwards.
 */
public class Stage implements Scene {

	/**
	 * Receives every audio call, the number drawing and all sprite drawing; it must be set before
	 * loadStage runs, because loadStage starts audio.
	 */
	private GameScreen2 screen;
	/**
	 * Row used in both stageData and stageSounds, so the two tables must keep the same row order
	 * (26 rows each).
	 */
	private int stageIndex;
	/**
	 * Row of the image id table; it also decides how many spriteHandles slots get filled.
	 */
	private int imageSet;
	/**
	 * Advances only inside update and only while timer is positive; paintObject also reads it to
	 * slide sprite 76.
	 */
	private int frameCount;
	/**
	 * Extra frames to wait after reaching a target whose sprite field is above 0; a value of 0
	 * means the usual 8 frames are used.
	 */
	private int delay;
	/**
	 * update returns resultCode once frameCount passes this value; it starts as the stage's time
	 * limit and is replaced when a target is reached.
	 */
	private int timer;
	/**
	 * The number paint shows; it starts at the time limit and counts down once per paint call,
	 * apart from frameCount.
	 */
	private int remain;
	private int darkBackground;
	/**
	 * Row of the type 3 object in stageObjects. It is -1 before loading, or after a type 6 target
	 * has been confirmed, and then update stops moving the player.
	 */
	private int playerIndex;
	private int objectCount;
	/**
	 * Number of valid entries in stageTargets; it is set to 0 once a target is reached, which also
	 * ends the target loop in progress.
	 */
	private int targetCount;
	/**
	 * Target the player was caught by; while it is 0 or more, update moves the player one pixel
	 * per axis toward it each frame instead of reading keys.
	 */
	private int targetIndex;
	/**
	 * Stays -1 unless a target with a positive sprite field is reached, so running out of time
	 * also ends with -1.
	 */
	private int resultCode;
	/**
	 * Image ids by slot, copied from the chosen image set; slots beyond that set's length stay -1.
	 */
	private int[] spriteHandles;
	// Per-stage sound ids: [0] and [2] are used at stage start, [4] when a target is reached.
	private int[][] stageSounds;
	/**
	 * Rows in stageObjects of the objects of type 4, 5 and 6, in record order.
	 */
	private int[] stageTargets;
	/**
	 * Per object: [0] type, [1] sprite id, [2] x, [3] y, [4] animation frame, [5] frame cycle
	 * length, [6] hit radius. There are ten rows, but at most six are filled, one per record.
	 */
	private int[][] stageObjects;
	/**
	 * minX to maxY clamp the player after each keyed move; equal min and max lock that axis, as in
	 * row 13 where y is held at 88.
	 */
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;
	/**
	 * Header [4]; any nonzero value enables keyed movement. Every row except row 0 stores 3.
	 */
	private int moveStep;
	/**
	 * Header [6], the pixels moved per frame while a direction key is held.
	 */
	private int extraStep;
	/**
	 * Length of one object record; stageData rows are laid out in blocks of eight ints.
	 */
	private int stride;
	// Header: [0] offset of the object records, [1] time limit, [2] image set, [3] dark background flag,
	// [4] movement flag, [6] movement speed, [7] end delay, [8..11] movement bounds.
	// Then six object records, one per stride: type, sprite, x, y, frame, hit radius.
	private int[][] stageData;

	/**
	 * All tables are filled before loadStage is called, because loadStage reads them and also
	 * writes stageTargets and stageObjects.
	 */
	Stage(GameScreen2 screen, int stage) {
		frameCount = 0;
		timer = 0;
		remain = 0;
		spriteHandles = new int[]{-1, -1, -1, -1, -1, -1, -1};
		stageSounds = new int[][]{{-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, 31, -1}, {-1, -1, -1, -1, 31, -1},
				{7, -1, -1, -1, 31, -1}, {6, -1, -1, -1, 31, -1}, {-1, -1, 52, -1, 32, -1}, {17, -1, -1, -1, 31, -1},
				{17, -1, -1, -1, 31, -1}, {2, -1, -1, -1, 31, -1}, {17, -1, -1, -1, 31, -1}, {17, -1, -1, -1, 31, -1},
				{9, -1, -1, -1, 31, -1}, {-1, -1, 52, -1, 32, -1}, {20, -1, -1, -1, 32, -1}, {-1, -1, 52, -1, 31, -1},
				{2, -1, -1, -1, 31, -1}, {17, -1, -1, -1, 31, -1}, {17, -1, -1, -1, 31, -1}, {19, -1, -1, -1, 31, -1},
				{-1, -1, 52, -1, 31, -1}, {-1, -1, 52, -1, 32, -1}, {-1, -1, -1, -1, 22, -1}, {6, -1, -1, -1, 29, -1},
				{-1, -1, 52, -1, 32, -1}, {-1, -1, 52, -1, 32, -1}, {9, -1, -1, -1, 29, -1}};
		stride = 8;
		// Example, row 1: time 80, image set 4, step 8, bounds x 0..240 and y 0..240. Its records
		// place the player (type 3, sprite 43) at (120,218), plus two type 4 targets with radius
		// 40: sprite 0 at (56,102) and sprite 1 at (176,102).
		stageData = new int[][]{
				{16, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 80, 4, 0, 3, 0, 8, 0,
						0, 240, 0, 240, 0, 0, 0, 0,
						8, 40, 0, 144, 0, 0, 0, 0,
						8, 41, 32, 32, 2, 0, 0, 0,
						8, 41, 160, 32, 3, 0, 0, 0,
						3, 43, 120, 218, 0, 0, 0, 0,
						4, 0, 56, 102, 0, 40, 0, 0,
						4, 1, 176, 102, 0, 40, 0, 0},
				{16, 80, 4, 0, 3, 0, 8, 0,
						0, 240, 0, 240, 0, 0, 0, 0,
						8, 40, 0, 144, 0, 0, 0, 0,
						8, 41, 32, 32, 0, 0, 0, 0,
						8, 41, 160, 32, 1, 0, 0, 0,
						3, 43, 120, 218, 0, 0, 0, 0,
						4, 1, 56, 102, 0, 40, 0, 0,
						4, 0, 176, 102, 0, 40, 0, 0},
				{16, 80, 5, 0, 3, 0, 4, 0,
						0, 240, 0, 240, 0, 0, 0, 0,
						8, 47, 0, 0, 0, 0, 0, 0,
						3, 45, 184, 70, 0, 0, 0, 0,
						4, 1, 88, 154, 0, 12, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 80, 3, 0, 3, 0, 4, 0,
						0, 240, 0, 240, 0, 0, 0, 0,
						8, 34, 101, 26, 0, 0, 0, 0,
						8, 34, 9, 151, 0, 0, 0, 0,
						8, 33, 76, 68, 0, 0, 0, 0,
						3, 16, 64, 200, 0, 0, 0, 0,
						4, 1, 114, 132, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 1, 0, 3, 0, 8, 0,
						0, 238, 0, 238, 0, 0, 0, 0,
						8, 30, 14, 18, 0, 0, 0, 0,
						8, 31, 14, 18, 0, 0, 0, 0,
						3, 15, 178, 200, 0, 0, 0, 0,
						6, 0, 218, 26, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						38, 202, 98, 236, 0, 0, 0, 0,
						8, 20, 0, 0, 1, 0, 0, 0,
						8, 21, 172, 0, 1, 0, 0, 0,
						3, 3, 120, 234, 0, 0, 0, 0,
						4, 0, 43, 92, 0, 20, 0, 0,
						4, 1, 196, 92, 0, 20, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						38, 202, 98, 236, 0, 0, 0, 0,
						8, 20, 0, 0, 0, 0, 0, 0,
						8, 21, 172, 0, 0, 0, 0, 0,
						3, 2, 120, 234, 0, 0, 0, 0,
						4, 0, 43, 92, 0, 20, 0, 0,
						4, 1, 196, 92, 0, 20, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 120, 8, 0, 3, 0, 4, 0,
						24, 144, 0, 112, 0, 0, 0, 0,
						3, 60, 136, 64, 0, 0, 0, 0,
						8, 61, 0, 0, 0, 0, 0, 0,
						4, 1, 80, 56, 0, 8, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						38, 202, 98, 236, 0, 0, 0, 0,
						8, 20, 0, 0, 0, 0, 0, 0,
						8, 21, 172, 0, 0, 0, 0, 0,
						3, 4, 120, 234, 0, 0, 0, 0,
						4, 1, 43, 92, 0, 20, 0, 0,
						4, 0, 196, 92, 0, 20, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						38, 202, 98, 236, 0, 0, 0, 0,
						8, 20, 0, 0, 2, 0, 0, 0,
						8, 21, 172, 0, 2, 0, 0, 0,
						3, 1, 120, 234, 0, 0, 0, 0,
						4, 0, 43, 92, 0, 20, 0, 0,
						4, 1, 196, 92, 0, 20, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						38, 202, 98, 236, 0, 0, 0, 0,
						8, 22, 0, 0, 0, 0, 0, 0,
						8, 23, 160, 0, 0, 0, 0, 0,
						3, 0, 120, 234, 0, 0, 0, 0,
						4, 1, 43, 90, 0, 32, 0, 0,
						4, 0, 196, 90, 0, 32, 0, 0,
						8, 13, 140, 240, 0, 0, 0, 0},
				{16, 150, 14, 0, 3, 0, 8, 0,
						0, 238, 0, 238, 0, 0, 0, 0,
						8, 30, 14, 18, 0, 0, 0, 0,
						8, 31, 14, 18, 1, 0, 0, 0,
						3, 15, 178, 200, 0, 0, 0, 0,
						6, 0, 218, 26, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 120, 11, 0, 3, 0, 2, 0,
						0, 240, 88, 88, 0, 0, 0, 0,
						8, 77, 32, 160, 0, 0, 0, 0,
						3, 75, 64, 88, 0, 0, 0, 0,
						4, 1, 8, 88, 0, 4, 0, 0,
						4, 0, 170, 88, 0, 4, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						32, 208, 98, 240, 0, 0, 0, 0,
						8, 27, 16, 16, 0, 0, 0, 0,
						8, 26, 160, 16, 0, 0, 0, 0,
						8, 14, 192, 144, 0, 0, 0, 0,
						3, 0, 120, 234, 0, 0, 0, 0,
						4, 1, 48, 112, 0, 32, 0, 0,
						4, 0, 192, 186, 0, 16, 0, 0},
				{16, 100, 12, 0, 3, 0, 4, 0,
						32, 128, 64, 160, 0, 0, 0, 0,
						8, 90, 0, 0, 0, 0, 0, 0,
						8, 91, 64, 16, 0, 0, 0, 0,
						3, 92, 80, 126, 0, 0, 0, 0,
						5, 0, 80, 76, 0, 4, 0, 0,
						4, 1, 80, 160, 0, 16, 0, 0,
						8, 93, 48, 160, 0, 0, 0, 0},
				{16, 150, 0, 0, 3, 0, 4, 0,
						38, 202, 98, 236, 0, 0, 0, 0,
						8, 20, 0, 0, 3, 0, 0, 0,
						8, 21, 172, 0, 3, 0, 0, 0,
						3, 5, 120, 234, 0, 0, 0, 0,
						4, 0, 43, 92, 0, 20, 0, 0,
						4, 1, 196, 92, 0, 20, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 10, 0, 3, 0, 4, 0,
						0, 240, 80, 240, 0, 0, 0, 0,
						8, 71, 0, 0, 0, 0, 0, 0,
						3, 70, 120, 224, 0, 0, 0, 0,
						4, 1, 64, 208, 0, 16, 0, 0,
						4, 0, 176, 208, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 100, 13, 0, 3, 0, 4, 0,
						48, 192, 112, 224, 0, 0, 0, 0,
						8, 95, 0, 0, 0, 0, 0, 0,
						8, 97, 88, 176, 0, 0, 0, 0,
						3, 92, 120, 188, 0, 0, 0, 0,
						5, 0, 96, 158, 0, 4, 0, 0,
						4, 1, 120, 220, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 6, 0, 3, 0, 8, 0,
						0, 240, 224, 224, 0, 0, 0, 0,
						8, 82, 68, 52, 0, 0, 0, 0,
						8, 83, 0, 142, 0, 0, 0, 0,
						3, 2, 120, 224, 0, 0, 0, 0,
						4, 1, -20, 224, 0, 30, 0, 0,
						4, 1, 260, 224, 0, 30, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 15, 0, 3, 0, 8, 0,
						0, 238, 0, 238, 0, 0, 0, 0,
						8, 30, 14, 18, 0, 0, 0, 0,
						8, 31, 14, 18, 2, 0, 0, 0,
						3, 15, 178, 200, 0, 0, 0, 0,
						6, 0, 218, 26, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 120, 9, 0, 3, 0, 4, 28,
						0, 240, 192, 192, 0, 0, 0, 0,
						8, 66, 96, 16, 0, 0, 0, 0,
						3, 65, 224, 192, 0, 0, 0, 0,
						4, 1, 64, 192, 0, 1, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 180, 7, 1, 3, 0, 2, 0,
						0, 240, 104, 104, 0, 0, 0, 0,
						8, 51, 0, 96, 0, 0, 0, 0,
						3, 50, 24, 104, 0, 0, 0, 0,
						8, 52, 192, 16, 0, 0, 0, 0,
						4, 1, 176, 104, 0, 4, 0, 0,
						4, 0, 0, 104, 0, 4, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 2, 0, 3, 0, 8, 0,
						0, 238, 0, 238, 0, 0, 0, 0,
						8, 30, 14, 18, 1, 0, 0, 0,
						8, 32, 14, 18, 0, 0, 0, 0,
						3, 15, 178, 200, 0, 0, 0, 0,
						6, 0, 218, 26, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 1, 0, 3, 0, 8, 0,
						0, 238, 0, 238, 0, 0, 0, 0,
						8, 30, 14, 18, 0, 0, 0, 0,
						8, 31, 14, 18, 3, 0, 0, 0,
						3, 15, 178, 200, 0, 0, 0, 0,
						6, 0, 218, 26, 0, 16, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0},
				{16, 150, 0, 1, 3, 0, 4, 0,
						0, 240, 80, 238, 0, 0, 0, 0,
						8, 24, 0, 0, 0, 0, 0, 0,
						8, 25, 160, 0, 0, 0, 0, 0,
						3, 6, 120, 234, 0, 0, 0, 0,
						4, 0, 43, 84, 0, 32, 0, 0,
						4, 1, 196, 84, 0, 32, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0}
		};
		delay = 0;
		minX = 0;
		maxX = 0;
		minY = 0;
		maxY = 0;
		moveStep = 0;
		extraStep = 0;
		darkBackground = 0;
		playerIndex = -1;
		objectCount = 0;
		targetCount = 0;
		// Sized to ten, while a row holds six records, so neither array can overflow during
		// loading.
		stageTargets = new int[10];
		stageObjects = new int[10][10];
		targetIndex = -1;
		resultCode = -1;
		// screen is assigned just before loadStage, which needs it for audio.
		this.screen = screen;
		loadStage(stage);
	}

	/**
	 * Copies the header into fields, builds the objects from the six records and then switches
	 * audio. It relies on targetCount and objectCount being 0 beforehand, which the constructor
	 * ensures.
	 */
	private void loadStage(int stage) {
		stageIndex = stage;
		imageSet = stageData[stage][2];
		// The path lists give how many images each set uses.
		String[][] stageImages = {{"q04/chara_mini_00.gif", "q04/chara_mini_01.gif", "q04/bg_00.gif", "q04/bg_01.gif", "q04/bg_02.gif"}, {"q05/03.gif", "q05/window.gif", "q05/brain.gif", "q05/obj_02.gif"}, {"q05/03.gif", "q05/window.gif", "q05/obj_02.gif", "q05/obj_03.gif"}, {"q00/00.gif", "q00/A_obj_01.gif", "q00/A_obj_00.gif"}, {"q06/omae_00.gif", "q06/obj_00.gif", "q06/00.gif"}, {"q00/00.gif", "q00/A_obj_01.gif", "q00/A_obj_00.gif"}, {"q04/chara_mini_00.gif", "q04/chara_mini_01.gif", "q04/chara_mini_02.gif", "q04/bg_03.gif", "q04/kin_00.gif"}, {"q17/omae_01.gif", "q17/bg_03.gif", "q17/bg_02.gif", "q17/effect_00.gif", "q17/obj_02.gif"}, {"q06/omae_01.gif", "q06/obj_01.gif"}, {"q01/logo.gif", "title.gif"}, {"q05/omae_00.gif", "q05/bg.gif", "q05/obj_00.gif"}, {"q24/omae_01.gif", "q24/hito_01.gif", "q24/bg_01.gif"}, {"q11/omae_01.gif", "q11/hito_00.gif", "q11/bg_00.gif", "q11/bg_01.gif", "q11/hito_01.gif"}, {"q11/omae_01.gif", "q02/hitoA_00.gif", "q02/obj_01.gif", "q02/obj_00.gif", "q02/hitoA_02.gif", "q02/hitoB_00.gif", "q02/obj_02.gif"}, {"q05/03.gif", "q05/window.gif", "q05/brain.gif", "q05/obj_02.gif"}, {"q05/03.gif", "q05/window2.gif", "q05/brain.gif", "q05/obj_02.gif"}};
		int[][] imageIds = {{189, 190, 184, 185, 186}, {175, 242, 177, 179}, {175, 182, 179, 180}, {232, 235, 234}, {173, 171, 170}, {232, 235, 234}, {189, 190, 191, 187, 198}, {89, 78, 77, 80, 86}, {174, 172}, {229, 5}, {181, 176, 178}, {24, 22, 18}, {143, 140, 137, 138, 141}, {143, 216, 223, 222, 218, 219, 224}, {175, 182, 177, 179}, {175, 243, 177, 179}};
		// For example, image set 9 has two entries, so slots 0 and 1 get 229 and 5, and slots 2 to
		// 6 keep -1.
		for (int i = 0; i < stageImages[imageSet].length; i++) {
			spriteHandles[i] = imageIds[imageSet][i];
		}
		// remain and timer both start from header [1], so the countdown shown on screen and the
		// time limit match at the start.
		this.remain = stageData[this.stageIndex][1];
		// Header [0] is 16 in every row, so the records begin right after the two 8-int header
		// blocks.
		int base = stageData[this.stageIndex][0];
		this.timer = stageData[this.stageIndex][1];
		this.darkBackground = stageData[this.stageIndex][3];
		this.moveStep = stageData[this.stageIndex][4];
		this.extraStep = stageData[this.stageIndex][6];
		this.delay = stageData[this.stageIndex][7];
		this.minX = stageData[this.stageIndex][8];
		this.maxX = stageData[this.stageIndex][9];
		this.minY = stageData[this.stageIndex][10];
		this.maxY = stageData[this.stageIndex][11];
		this.objectCount = 0;
		int n = 0;
		// Record n starts at base + 8n, so the six records sit at offsets 16, 24, 32, 40, 48 and
		// 56.
		while (n < 6) {
			int pos = (this.stride * n) + base;
			switch (stageData[this.stageIndex][pos]) {
				case 3:
					addObject(this.objectCount, 3, stageData[this.stageIndex][pos + 1], stageData[this.stageIndex][pos + 2], stageData[this.stageIndex][pos + 3], stageData[this.stageIndex][pos + 4], stageData[this.stageIndex][pos + 5]);
					// If a row held more than one type 3 record, the last one would become the
					// player.
					this.playerIndex = this.objectCount;
					this.objectCount++;
					break;
				case 4:
				case 5:
				case 6:
					addObject(this.objectCount, stageData[this.stageIndex][pos], stageData[this.stageIndex][pos + 1], stageData[this.stageIndex][pos + 2], stageData[this.stageIndex][pos + 3], stageData[this.stageIndex][pos + 4], stageData[this.stageIndex][pos + 5]);
					this.stageTargets[this.targetCount] = this.objectCount;
					this.targetCount++;
					this.objectCount++;
					break;
				// Type 0 records are empty and add nothing; objectCount grows only for added
				// objects, so stageObjects stays packed without gaps.
				default:
					break;
				case 8:
					addObject(this.objectCount, 8, stageData[this.stageIndex][pos + 1], stageData[this.stageIndex][pos + 2], stageData[this.stageIndex][pos + 3], stageData[this.stageIndex][pos + 4], stageData[this.stageIndex][pos + 5]);
					this.objectCount++;
					break;
			}
			n++;
		}
		// Any running music is stopped first. Then music id [0] takes priority over the one-shot
		// sound [2]; for example, row 5 has [0] = -1 and [2] = 52, so only sound 52 plays.
		this.screen.stopBgm();
		if (stageSounds[this.stageIndex][0] != -1) {
			this.screen.playBgm(stageSounds[this.stageIndex][0]);
			this.screen.resumeBgm();
		} else if (stageSounds[this.stageIndex][2] != -1) {
			playSound(stageSounds[this.stageIndex][2]);
		}
	}

	private void playSound(int i) {
		this.screen.playSound(i);
	}

	/**
	 * Field [5] sets how many frames the animation loops over; 0 keeps frame [4] fixed at its
	 * loaded value.
	 */
	private void addObject(int index, int type, int sprite, int x, int y, int frame, int radius) {
		stageObjects[index][0] = type;
		stageObjects[index][2] = x;
		stageObjects[index][3] = y;
		stageObjects[index][1] = sprite;
		stageObjects[index][4] = frame;
		stageObjects[index][6] = radius;
		stageObjects[index][5] = 0;
		// The player always loops over 4 frames; a few scenery sprite ids get their own lengths,
		// and all other sprites stay still.
		if (type == 3) {
			stageObjects[index][5] = 4;
		} else if (sprite == 47) {
			stageObjects[index][5] = 4;
		} else if (sprite == 46) {
			stageObjects[index][5] = 4;
		} else if (sprite == 82) {
			stageObjects[index][5] = 8;
		} else if (sprite == 90) {
			stageObjects[index][5] = 8;
		} else if (sprite == 95) {
			// A length of 3000 lets the frame count far past the 7-step table that paintObject
			// uses for sprite 95, and that table clamps its index.
			stageObjects[index][5] = 3000;
		}
	}

	/**
	 * Called once per frame. It advances animations, then either moves the player toward a caught
	 * target or handles pulls, hits and keys, and then advances the timer. It returns 0 while
	 * running, and then resultCode on every call after the timer has passed.
	 */
	public final int update(int key, int keyStates) {
		for (int i = 0; i < this.objectCount; i++) {
			if (stageObjects[i][0] == 3) {
				stageObjects[i][4]++;
				// Wraps the frame to 0 on reaching the cycle length; with a length of 4 the frame
				// runs 0, 1, 2, 3, 0.
				if (stageObjects[i][5] <= stageObjects[i][4]) {
					stageObjects[i][4] = 0;
				}
			} else if (stageObjects[i][5] > 0) {
				stageObjects[i][4]++;
				if (stageObjects[i][5] <= stageObjects[i][4]) {
					stageObjects[i][4] = 0;
				}
			}
		}
		// After a hit, the player moves one pixel per axis per frame toward the target's position,
		// ignoring keys and bounds.
		if (this.targetIndex >= 0) {
			if (stageObjects[this.playerIndex][2] < stageObjects[this.targetIndex][2]) {
				stageObjects[this.playerIndex][2]++;
			} else if (stageObjects[this.playerIndex][2] > stageObjects[this.targetIndex][2]) {
				stageObjects[this.playerIndex][2]--;
			}
			if (stageObjects[this.playerIndex][3] < stageObjects[this.targetIndex][3]) {
				stageObjects[this.playerIndex][3]++;
			} else if (stageObjects[this.playerIndex][3] > stageObjects[this.targetIndex][3]) {
				stageObjects[this.playerIndex][3]--;
			}
		} else if (this.playerIndex >= 0) {
			boolean reached = false;
			if (this.targetCount > 0) {
				for (int n = 0; n < this.targetCount; n++) {
					int target = stageTargets[n];
					// A type 5 target pulls the player one pixel per axis toward itself on every
					// frame, before the keyed move of the same frame is added.
					if (stageObjects[target][0] == 5) {
						if (stageObjects[this.playerIndex][2] < stageObjects[target][2]) {
							stageObjects[this.playerIndex][2]++;
						} else if (stageObjects[this.playerIndex][2] > stageObjects[target][2]) {
							stageObjects[this.playerIndex][2]--;
						}
						if (stageObjects[this.playerIndex][3] < stageObjects[target][3]) {
							stageObjects[this.playerIndex][3]++;
						} else if (stageObjects[this.playerIndex][3] > stageObjects[target][3]) {
							stageObjects[this.playerIndex][3]--;
						}
					}
					// Hit test: the sum of the two axis differences must be below the target's
					// radius. Example with row 1: player at (180,110) and target at (176,102)
					// gives 4 + 8 = 12 < 40, so it counts as a hit.
					if (GameScreen2.abs(stageObjects[this.playerIndex][2] - stageObjects[target][2]) + GameScreen2.abs(stageObjects[this.playerIndex][3] - stageObjects[target][3]) < stageObjects[target][6]) {
						if (stageObjects[target][0] != 6) {
							this.targetIndex = target;
							// A target's sprite field decides the outcome: above 0 succeeds with
							// resultCode 1, and 0 fails with -1. In row 1, the target at (176,102)
							// has sprite 1 and the one at (56,102) has sprite 0.
							if (stageObjects[target][1] > 0) {
								playSound(stageSounds[this.stageIndex][4]);
								// Example: row 21 has delay 28, so a hit at frameCount 50 sets
								// timer to 78; a row with delay 0 would set it to 58.
								if (this.delay == 0) {
									this.timer = this.frameCount + 8;
								} else {
									this.timer = this.frameCount + this.delay;
								}
								this.resultCode = 1;
								reached = true;
								// Clearing targetCount stops the loop at once and turns off all
								// later hit checks.
								this.targetCount = 0;
							} else {
								playSound(stageSounds[this.stageIndex][4]);
								this.timer = this.frameCount + 8;
								this.resultCode = -1;
								reached = true;
								this.targetCount = 0;
							}
						} else if (key == 16 || key == 5) {
							playSound(stageSounds[this.stageIndex][4]);
							this.timer = this.frameCount + 8;
							this.resultCode = 1;
							reached = true;
							this.targetCount = 0;
							// Setting playerIndex to -1 leaves targetIndex at -1, so later updates
							// skip both movement branches.
							this.playerIndex = -1;
						}
					}
				}
			}
			// The keyed move is skipped on the frame of a hit.
			if (!reached) {
				int step = 0;
				if (this.moveStep != 0) {
					step = this.extraStep;
				}
				// Right is checked before left, and up before down, so with both keys of a pair
				// held only the first one counts.
				if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
					stageObjects[this.playerIndex][2] += step;
				} else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
					stageObjects[this.playerIndex][2] -= step;
				}
				if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
					stageObjects[this.playerIndex][3] -= step;
				} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
					stageObjects[this.playerIndex][3] += step;
				}
				// The player is clamped after moving. Example, row 13: bounds y 88..88 keep y at
				// 88 whatever the up or down keys do.
				if (stageObjects[this.playerIndex][2] < this.minX) {
					stageObjects[this.playerIndex][2] = this.minX;
				}
				if (this.maxX < stageObjects[this.playerIndex][2]) {
					stageObjects[this.playerIndex][2] = this.maxX;
				}
				if (stageObjects[this.playerIndex][3] < this.minY) {
					stageObjects[this.playerIndex][3] = this.minY;
				}
				if (this.maxY < stageObjects[this.playerIndex][3]) {
					stageObjects[this.playerIndex][3] = this.maxY;
				}
			}
		}
		// frameCount advances only while timer is positive. Example: with timer 80, the call that
		// raises frameCount to 81 is the first to return resultCode, which is -1 if nothing was
		// hit.
		if (this.timer > 0) {
			this.frameCount++;
			if (this.timer < this.frameCount) {
				return this.resultCode;
			}
			return 0;
		}
		// If the time limit is 0, as in row 0, frameCount never advances and update returns 0 on
		// every call.
		return 0;
	}

	public final void paint(Graphics g) {
		// Flag 1 fills a 240 by 300 area with dark grey before any objects are drawn.
		if (this.darkBackground == 1) {
			GameScreen2.setColorRgb(g, 64, 64, 64);
			g.fillRect(0, 0, 240, 300);
		}
		// Only player and scenery objects are drawn, in record order, so earlier records end up
		// beneath later ones; targets are never drawn.
		for (int i = 0; i < this.objectCount; i++) {
			switch (stageObjects[i][0]) {
				case 3:
					paintObject(g, stageObjects[i][1], stageObjects[i][2], stageObjects[i][3], stageObjects[i][4]);
					break;
				case 8:
					paintObject(g, stageObjects[i][1], stageObjects[i][2], stageObjects[i][3], stageObjects[i][4]);
					break;
			}
		}
		// The number is drawn first and decremented afterwards, so the first paint shows the full
		// time limit.
		this.screen.drawSmallNumber(g, this.remain);
		this.remain--;
	}

	/**
	 * kind is an object's sprite id. Some ids draw one image region, others call this method again
	 * with other ids and offsets, and frame drives the animation. Ids with no matching case draw
	 * nothing.
	 */
	private void paintObject(Graphics g, int kind, int x, int y, int frame) {
		switch (kind) {
			case 0:
				// (frame / 2) % 2 * 32 changes value every two frames: frames 0 and 1 give 0,
				// frames 2 and 3 give 32.
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 16, y - 64, (frame / 2) % 2 * 32, 0, 32, 64);
				return;
			case 1:
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 16, y - 64, (frame / 2) % 2 * 32, 64, 32, 64);
				return;
			case 2:
				// Cases 2 to 5 combine kind 0 with a second kind, shifted sideways, and both use
				// the same frame.
				paintObject(g, 0, x - 11, y, frame);
				paintObject(g, 7, x + 16, y, frame);
				return;
			case 3:
				paintObject(g, 0, x - 11, y, frame);
				paintObject(g, 8, x + 16, y, frame);
				return;
			case 4:
				paintObject(g, 0, x - 11, y, frame);
				paintObject(g, 9, x + 16, y, frame);
				return;
			case 5:
				paintObject(g, 0, x - 8, y, frame);
				paintObject(g, 12, x + 12, 8 + y, frame);
				return;
			case 6:
				// Adding 64 gives 64 or 96 in place of 0 or 32.
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 16, y - 64, 64 + ((frame / 2) % 2 * 32), 0, 32, 64);
				return;
			case 7:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, (frame / 2) % 2 * 32, 0, 32, 64);
				return;
			case 8:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, (frame / 2) % 2 * 32, 64, 32, 64);
				return;
			case 9:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, (frame / 2) % 2 * 32, 128, 32, 64);
				return;
			case 10:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, 64 + ((frame / 2) % 2 * 32), 64, 32, 64);
				return;
			case 11:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, 64 + ((frame / 2) % 2 * 32), 0, 32, 64);
				return;
			case 12:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, 64 + ((frame / 2) % 2 * 32), 0, 32, 64);
				return;
			case 13:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x - 16, y - 64, 64, 128, 32, 64);
				return;
			case 14:
				// Draws kind 10 five times, 8 pixels apart going down (n << 3 is n * 8), with each
				// copy one frame further along.
				for (int n = 0; n < 5; n++) {
					paintObject(g, 10, x, y + (n << 3), frame + n);
				}
				return;
			case 15:
				this.screen.drawSprite(g, spriteHandles[0], x, y, 0, 0, 21, 28);
				return;
			case 16:
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 8, y - 8, 96, 0, 16, 16);
				return;
			case 20:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 80, 96);
				this.screen.drawCenteredSprite(g, spriteHandles[2], x + 16, y + 16, 0, (frame << 5) + 96, 48, 32);
				return;
			case 21:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 80, 0, 80, 96);
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y + 16, 80, (frame << 5) + 96, 48, 32);
				return;
			case 22:
				this.screen.drawCenteredSprite(g, spriteHandles[3], x, y, 0, 0, 80, 96);
				return;
			case 23:
				this.screen.drawCenteredSprite(g, spriteHandles[3], x, y, 80, 0, 80, 96);
				return;
			case 24:
				this.screen.drawCenteredSprite(g, spriteHandles[3], x, y, 0, 96, 80, 96);
				return;
			case 25:
				this.screen.drawCenteredSprite(g, spriteHandles[3], x, y, 80, 96, 80, 96);
				return;
			case 26:
				this.screen.drawCenteredSprite(g, spriteHandles[4], x, y, 0, 0, 64, 80);
				return;
			case 27:
				this.screen.drawCenteredSprite(g, spriteHandles[4], x, y, 64, 0, 64, 80);
				return;
			case 30:
				this.screen.drawSprite(g, spriteHandles[1], x, y, 0, 0, 215, 199);
				// A frame above 0 adds a second strip whose y offset is 208 + (frame - 1) * 32, so
				// frame 1 gives 208 and frame 2 gives 240.
				if (frame > 0) {
					this.screen.drawSprite(g, spriteHandles[1], x, y, 0, 208 + ((frame - 1) << 5), 215, 32);
					return;
				}
				return;
			case 31:
				this.screen.drawSprite(g, spriteHandles[2], x + 33, y + 30, 0, 0, 142, 162);
				// frame * 64 gives 0, 64, 128 and so on for frames 0, 1, 2.
				this.screen.drawSprite(g, spriteHandles[3], (x + 33) + 16, (y + 30) + 26, 0, frame * 64, 128, 64);
				return;
			case 32:
				this.screen.drawSprite(g, spriteHandles[3], x + 27, y + 32, 0, frame * 64, 160, 160);
				return;
			case 33:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y, 0, 0, 80, 80);
				return;
			case 34:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 128, 32);
				return;
			case 40:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 240, 11);
				return;
			case 41:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y, frame * 48, 0, 48, 112);
				return;
			case 43:
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 24, y - 42, 0, 0, 48, 64);
				return;
			case 45: {
				int[] frames = new int[]{0, 1, 2, 1, 0};
				// frames[frame % 5] << 5 goes through 0, 32, 64, 32, 0 as frame runs from 0 to 4.
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 16, y - 8, frames[frame % frames.length] << 5, 128, 32, 16);
				return;
			}
			case 46: {
				int[] frames = new int[]{0, 1, 2, 1, 0};
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 16, y - 8, frames[frame % frames.length] << 5, 112, 32, 16);
				return;
			}
			case 47: {
				// Ten x,y pairs at fixed screen positions that ignore x and y. Each copy of kind
				// 46 gets frame + n, so the copies are out of step with each other.
				int[] points = new int[]{112, 19, 104, 36, 85, 53, 73, 75, 63, 94, 55, 112, 72, 133, 118, 182, 132, 202, 149, 220};
				for (int n = 0; n < points.length / 2; n++) {
					paintObject(g, 46, points[n << 1], points[(n << 1) + 1], frame + n);
				}
				return;
			}
			case 50:
				this.screen.drawCenteredSprite(g, spriteHandles[0], x, y, 0, 0, 64, 32);
				return;
			case 51:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y, 0, 0, 48, 48);
				return;
			case 52:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 48, 208);
				return;
			case 53:
				this.screen.drawCenteredSprite(g, spriteHandles[3], x, y, frame * 80, 0, 80, 80);
				return;
			case 54:
				this.screen.drawCenteredSprite(g, spriteHandles[4], x, y, 0, 0, 64, 32);
				return;
			case 60:
				this.screen.drawCenteredSprite(g, spriteHandles[0], x, y, 0, 0, 80, 176);
				return;
			case 61:
				GameScreen2.setColorRgb(g, 64, 64, 64);
				g.fillRect(x, y, 72, 300);
				g.fillRect((x + 240) - 72, y, 72, 300);
				g.fillRect(x, y, 240, 80);
				g.fillRect(x, (y + 300) - 140, 300, 140);
				this.screen.drawCenteredSprite(g, spriteHandles[1], x + 80, y + 88, 0, 0, 80, 64);
				return;
			case 65:
				GameScreen2.setColorRgb(g, 255, 0, 0);
				GameScreen2.drawText(g, "（Ｃ）Ｅｘａｍｐｌｅ", x, y + 12);
				return;
			case 66:
				// This passes the literal 5 rather than a slot. Row 21, the row that uses sprite
				// 66, loads image set 9, whose second id is also 5.
				this.screen.drawSprite(g, 5, x, y, 0, 16, 48, 160);
				return;
			case 70:
				this.screen.drawCenteredSprite(g, spriteHandles[0], x - 16, y - 16, 0, 0, 32, 32);
				return;
			case 71:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y - 8, 0, 0, 240, 80);
				this.screen.drawCenteredSprite(g, spriteHandles[2], x + 48, y + 56, 0, 0, 32, 144);
				this.screen.drawCenteredSprite(g, spriteHandles[2], x + 160, y + 56, 32, 0, 32, 144);
				return;
			case 75: {
				this.screen.drawCenteredSprite(g, spriteHandles[0], x, y, 0, 0, 64, 96);
				// This uses frameCount, not frame. The offset grows 0, 4, 8, 12, 16 over the first
				// frames and then stays at 16, so kind 76 slides from x + 54 to x + 38.
				int offset = this.frameCount << 2;
				if (16 < offset) {
					offset = 16;
				}
				paintObject(g, 76, (x + 38) + 16 - offset, y + 49, frame);
				return;
			}
			case 76:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y, 48 * ((frame / 2) % 2), 0, 48, 48);
				return;
			case 77:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 176, 48);
				return;
			case 80: {
				int[] frames = new int[]{0, 1, 2, 1, 0};
				// Sprite 82 sets a frame cycle of 8, so frame / 2 runs 0 to 3 and selects 0, 1, 2,
				// 1 from the table.
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, frames[(frame / 2) % frames.length] * 80, 48, 80, 64);
				return;
			}
			case 81:
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 80, 48);
				return;
			case 82:
				paintObject(g, 80, x, y, frame);
				paintObject(g, 81, x + 42, y + 21, frame);
				this.screen.drawSprite(g, spriteHandles[4], x + 17, y + 13, 0, 0, 80, 80);
				return;
			case 83:
				this.screen.drawSprite(g, spriteHandles[3], x, y, 0, 0, 240, 32);
				return;
			case 90: {
				// Frame % 8 selects the spread. For example, frame 3 gives 48, which puts the two
				// one-pixel lines at x + 40 and x + 136.
				int[] spread = new int[]{24, 32, 40, 48, 56, 64, 72, 80};
				GameScreen2.setColorRgb(g, 64, 64, 64);
				g.fillRect((x + 88) - spread[frame % 8], y, 1, 240);
				g.fillRect(x + 88 + spread[frame % 8], y, 1, 240);
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y, 0, 0, 176, 300);
				this.screen.drawCenteredSprite(g, spriteHandles[3], x + 128, y, 0, 0, 112, 300);
				return;
			}
			case 91:
				this.screen.drawCenteredSprite(g, spriteHandles[4], x, y, 0, 0, 32, 96);
				return;
			case 92:
				this.screen.drawSprite(g, spriteHandles[0], x - 24, y - 24, 0, 0, 48, 48);
				return;
			case 93:
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y + 60, 48, 0, 48, 80);
				return;
			case 95: {
				this.screen.drawCenteredSprite(g, spriteHandles[2], x, y + 48, 0, 0, 240, 146);
				this.screen.drawCenteredSprite(g, spriteHandles[3], x, y + 16, 0, 0, 240, 36);
				// Slot 6 is drawn at the fixed position (154, 48), not relative to x and y. Only
				// image set 13, used by row 18, fills slot 6.
				this.screen.drawCenteredSprite(g, spriteHandles[6], 154, 48, 0, 0, 80, 80);
				this.screen.drawCenteredSprite(g, spriteHandles[1], x + 196, y + 55, 48, 0, 48, 144);
				this.screen.drawCenteredSprite(g, spriteHandles[1], x + 156, y + 54, 48, 0, 48, 144);
				this.screen.drawCenteredSprite(g, spriteHandles[1], x + 116, y + 55, 48, 0, 48, 144);
				this.screen.drawCenteredSprite(g, spriteHandles[1], x + 35, y + 54, 48, 0, 48, 144);
				this.screen.drawCenteredSprite(g, spriteHandles[1], x, y + 55, 48, 0, 48, 144);
				// index is frame / 2, clamped to the last entry, so from frame 12 onward the value
				// stays at 2, which gives a region offset of 96.
				int[] frames = {0, 1, 0, 1, 0, 1, 2};
				int index = frame / 2;
				if (frames.length <= index) {
					index = frames.length - 1;
				}
				this.screen.drawCenteredSprite(g, spriteHandles[4], x + 76, y + 55, frames[index] * 48, 0, 48, 144);
				return;
			}
			case 97:
				// Slot 5, like slot 6, is filled only by image set 13, the set row 18 loads along
				// with sprite 97.
				this.screen.drawSprite(g, spriteHandles[5], x, y, 64, 0, 64, 64);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets up nothing: the tables stay null and no stage is loaded, so update and paint depend on
	 * the two-argument constructor having run.
	 */
	public Stage() {
	}
}
