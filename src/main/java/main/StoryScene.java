/*
 * Shows one fixed, timed story screen chosen by a stage number. The constructor sets up audio from
 * the `choices` row and unpacks the stage's `scenes` row into `entries` through `loadScene` and
 * `addEntry`. After that, `update` counts frames against the scene's duration. `paint` redraws the
 * background, the texts and the sprites every frame from `entries`, `tick`, `invert` and
 * `textMode`. Text lines appear one after another because `paint` compares each text entry's delay
 * with `tick`, which `update` advances.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class StoryScene implements Scene {
	/**
	 * Used for audio, multiline text and sprite drawing; colour and single-line text go through
	 * static `GameScreen2` methods instead.
	 */
	private GameScreen2 renderer;
	
	/**
	 * Row index into both `scenes` and `choices`, which each hold twenty rows, so valid values are
	 * 0 to 19.
	 */
	private int stage;
	/**
	 * Frame counter raised only by `update`; it starts at 0, so a `paint` before the first
	 * `update` shows no text at all.
	 */
	private int tick = 0;
	/**
	 * Copied from the scene header; `update` reports the scene finished once `tick` exceeds it.
	 */
	private int duration = 0;
	/**
	 * Zero gives a white background with dark text; any other value gives a gray background with
	 * white text.
	 */
	private int invert = 0;
	/**
	 * Zero draws texts with `GameScreen2.drawText`; anything else uses
	 * `renderer.drawMultilineText`.
	 */
	private int textMode = 0;
	
	private static String[] texts = {
		"",
		" 兴趣测试",
		" 看一看你的情况",
		" 哇~~",
		" 真令人期待",
		"今天和女友约会！",
		"明天和女友约会。",
		"明天的考试将",
		"决定我的人生...",
		"祈祷明天在武道馆的第一场",
		"现场演唱会举办成功...",
		"和我",
		"我第一次遇到",
		"什么你还记得第一个问题",
		"请按顺序登",
		"上机器人！",
		"今天是最爱的",
		"偶像A歌星的签名会...",
		"今天和你去吃饭",
		"如果我把最后一个",
		"球都击倒的话...",
		"就请跟我交往吧",
		" 哼...",
		"好哇...",
		"和她来到动物园",
		" 看看你脑",
		" 里的情况",
		"看起来很有趣",
		"  祝你手术顺利成功，",
		"  明天我一定会打出",
		"  全垒打的...",
		"举行偶像B的",
		"开球仪式！",
		"搜索一下超高人",
		"气的自己的情况",
		"特别规划！",
		"看看B或孩子的大脑显示！",
		"　　　真是无聊...",
		"好久没去入侵星球了...",
		" 情感测试",
	};
	/**
	 * Only the first five ints of each stride are read. The offset 16 in every header equals the
	 * four header ints plus the twelve padding ints.
	 */
	private int stride = 8;
	// Per scene: entry offset, duration, invert flag, text mode, padding,
	// then six entries of stride ints: kind, id, x, y, delay.
	private int[][] scenes = {
		{
			16, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 1, 183, 40, 5, 0, 0, 0,
			1, 2, 165, 40, 5, 0, 0, 0,
			1, 3, 90, 82, 15, 0, 0, 0,
			1, 4, 72, 82, 15, 0, 0, 0,
			2, 7, 72, 140, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 5, 55, 70, 0, 0, 0, 0,
			2, 5, 55, 85, 0, 0, 0, 0,
			2, 0, 116, 85, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 5, 55, 70, 0, 0, 0, 0,
			2, 4, 55, 85, 0, 0, 0, 0,
			2, 0, 116, 85, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 5, 55, 70, 0, 0, 0, 0,
			2, 6, 55, 85, 0, 0, 0, 0,
			2, 0, 116, 85, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 40, 1, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			2, 16, 0, 0, 0, 0, 0, 0,
			1, 6, 30, 50, 5, 0, 0, 0,
			1, 7, 80, 110, 10, 0, 0, 0,
			1, 8, 80, 128, 10, 0, 0, 0,
			1, 9, 10, 190, 20, 0, 0, 0,
			1, 10, 10, 208, 20, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 11, 60, 10, 5, 0, 0, 0,
			1, 12, 46, 10, 10, 0, 0, 0,
			1, 13, 32, 10, 15, 0, 0, 0,
			2, 4, 55, 85, 0, 0, 0, 0,
			2, 0, 116, 85, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			2, 1, 80, 105, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 14, 32, 44, 2, 0, 0, 0,
			1, 15, 32, 62, 2, 0, 0, 0,
			2, 0, 55, 175, 0, 0, 0, 0,
			2, 10, 116, 155, 0, 0, 0, 0,
			2, 15, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 39, 183, 40, 5, 0, 0, 0,
			1, 2, 165, 40, 5, 0, 0, 0,
			1, 3, 90, 82, 15, 0, 0, 0,
			1, 4, 72, 82, 15, 0, 0, 0,
			2, 7, 72, 140, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 16, 30, 76, 2, 0, 0, 0,
			1, 17, 30, 94, 2, 0, 0, 0,
			2, 0, 80, 125, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 18, 65, 70, 2, 0, 0, 0,
			2, 3, 55, 85, 0, 0, 0, 0,
			2, 2, 116, 85, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 60, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 19, 184, 45, 2, 0, 0, 0,
			1, 20, 166, 45, 2, 0, 0, 0,
			1, 21, 148, 45, 2, 0, 0, 0,
			1, 22, 70, 60, 18, 0, 0, 0,
			1, 23, 52, 70, 25, 0, 0, 0,
			2, 12, 70, 128, 0, 0, 0, 0,
		},
		{
			16, 20, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 24, 55, 70, 2, 0, 0, 0,
			2, 4, 55, 85, 0, 0, 0, 0,
			2, 0, 116, 85, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 1, 170, 45, 5, 0, 0, 0,
			1, 25, 152, 45, 5, 0, 0, 0,
			1, 26, 134, 45, 5, 0, 0, 0,
			1, 27, 70, 90, 16, 0, 0, 0,
			2, 8, 80, 140, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 40, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 28, 135, 14, 2, 0, 0, 0,
			1, 29, 117, 14, 2, 0, 0, 0,
			1, 30, 99, 14, 2, 0, 0, 0,
			2, 13, 80, 180, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 31, 15, 75, 2, 0, 0, 0,
			1, 32, 15, 93, 2, 0, 0, 0,
			2, 14, 80, 188, 0, 0, 0, 0,
			2, 15, 0, 30, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 1,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 33, 74, 60, 2, 0, 0, 0,
			1, 34, 56, 60, 2, 0, 0, 0,
			2, 9, 80, 160, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 35, 55, 15, 2, 0, 0, 0,
			1, 36, 55, 29, 2, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
		{
			16, 30, 1, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 37, 33, 70, 2, 0, 0, 0,
			1, 38, 33, 88, 2, 0, 0, 0,
			2, 11, 92, 100, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
		},
	};
	/**
	 * Per stage, column 0 holds a value for `playBgm` and column 2 a value for `playSound`, where
	 * -1 means none. Column 0 wins when both are set. This class reads no other column.
	 */
	private int[][] choices = {
		{
			-1, 
			-1,
			-1,
			-1,
			-1,
			-1, 
		},
		{
			8, 
			-1,
			-1,
			-1,
			51, 
			23,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			12, 
			-1,
			-1,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			9,
			-1,
			51, 
			-1,
		},
		{
			8, 
			-1,
			-1,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			-1, 
			-1,
			53,
			-1,
			51, 
			-1,
		},
		{
			21,
			-1, 
			-1,
			-1,
			51,
			-1, 
		},
		{
			-1, 
			-1,
			53, 
			-1,
			51, 
			-1,
		},
		{
			8, 
			-1,
			-1,
			-1,
			51, 
			-1,
		},
		{
			21, 
			-1,
			-1,
			-1,
			51,
			-1, 
		},
		{
			1, 
			-1,
			-1,
			-1,
			51,
			-1, 
		},
		{
			8, 
			-1,
			-1,
			-1,
			51, 
			-1,
		},
		{
			2, 
			-1,
			-1,
			-1,
			51,
			-1, 
		},
		{
			-1, 
			-1,
			24,
			-1,
			51, 
			-1,
		},
	};
	
	/**
	 * Number of filled rows in `entries`; `paint` loops only up to it, so stale rows from nothing
	 * earlier can show.
	 */
	private int count = 0;
	/**
	 * Each filled row holds kind, id, x, y and delay, followed by four zeroed ints. `loadScene`
	 * fills at most six rows.
	 */
	private int[][] entries = new int[10][10];
	
	StoryScene(GameScreen2 renderer, int stage) {
		this.renderer = renderer;
		this.stage = stage;
		
		// Music stops unconditionally, so a stage with -1 in both columns, such as stage 0, runs
		// silent.
		renderer.stopBgm();
		// Example: stage 1 has 8 in column 0 and starts that music. Stage 2 has -1 there and 53 in
		// column 2, so it plays 53 as a sound instead.
		if (choices[stage][0] != -1) {
			renderer.playBgm(choices[stage][0]);
			renderer.resumeBgm();
		}
		else if (choices[stage][2] != -1) {
			renderer.playSound(choices[stage][2]);
		}
		
		// The `choices` lookups above sit outside this try, so a bad stage throws from the
		// constructor. A failure inside `loadScene` is swallowed and keeps the entries already
		// added.
		try {
			loadScene(stage);
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Reads the header, then walks six fixed slots from the offset, copying kind-1 and kind-2
	 * slots in order and packing them from row 0. Example: scene 2 has slot kinds 1, 2, 2, 0, 0,
	 * 0, which gives count 3.
	 */
	private void loadScene(int index) {
		int idx = scenes[index][0];
		
		duration = scenes[index][1];
		invert = scenes[index][2];
		textMode = scenes[index][3];
		
		count = 0;
		// Exactly six slots are read, so a seventh row in a block, as in scene 5, is never loaded.
		for (int i = 0; i < 6; i++) {
			switch (scenes[index][idx + i * stride]) {
			case 1:
				addEntry(count, 1, scenes[index][idx + i * stride + 1], scenes[index][idx + i * stride + 2], scenes[index][idx + i * stride + 3], scenes[index][idx + i * stride + 4]);
				count++;
				break;
			case 2:
				addEntry(count, 2, scenes[index][idx + i * stride + 1], scenes[index][idx + i * stride + 2], scenes[index][idx + i * stride + 3], scenes[index][idx + i * stride + 4]);
				count++;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Overwrites row `idx` completely, so no values survive from an earlier scene; `idx` must stay
	 * below 10.
	 */
	private void addEntry(int idx, int kind, int id, int x, int y, int delay) {
		entries[idx][0] = kind;
		entries[idx][1] = id;
		entries[idx][2] = x;
		entries[idx][3] = y;
		entries[idx][4] = delay;
		entries[idx][5] = 0;
		entries[idx][6] = 0;
		entries[idx][7] = 0;
		entries[idx][8] = 0;
	}
	
	/**
	 * Example with duration 30: calls 1 to 30 return 0, and call 31 and every later call return 2,
	 * since `tick` keeps rising. With duration 0, as in scene 0, the first call already returns 1.
	 */
	public int update(int key, int keyStates) {
		tick++;
		if (duration < tick) {
			if (duration == 0) {
				return 1;
			}
			else {
				return 2;
			}
		}
		return 0;
	}
	
	public void paint(Graphics g) {
		// Any exception abandons the rest of this frame without reaching the caller.
		try {
			if (invert == 0) {
				GameScreen2.setColorRgb(g, 255, 255, 255);
			}
			else {
				GameScreen2.setColorRgb(g, 119, 119, 119);
			}
			// Covers a fixed 240 by 300 area every frame, which erases the previous frame before
			// entries are drawn in row order, each later one over earlier ones.
			g.fillRect(0, 0, 240, 300);
			
			for (int i = 0; i < count; i++) {
				switch (entries[i][0]) {
				case 1:
					// The text colour is chosen to contrast with the background picked above.
					if (invert == 0) {
						GameScreen2.setColorRgb(g, 64, 64, 64);
					}
					else {
						GameScreen2.setColorRgb(g, 255, 255, 255);
					}
					// The test is strict less-than: a delay of 5 shows from tick 6, and a delay of
					// 0 from tick 1.
					if (entries[i][4] < tick) {
						if (textMode == 0) {
							GameScreen2.drawText(g, texts[entries[i][1]], entries[i][2], entries[i][3]);
						}
						else {
							renderer.drawMultilineText(g, texts[entries[i][1]], entries[i][2], entries[i][3]);
						}
					}
					break;
				case 2:
					// Sprites ignore the delay column and appear from the first frame. Each id
					// maps to one fixed image number and four fixed values passed with the entry's
					// x and y.
					switch (entries[i][1]) {
					case 0:
						renderer.drawCenteredSprite(g, 192, entries[i][2], entries[i][3], 0, 0, 80, 128);
						break;
					case 1:
						renderer.drawCenteredSprite(g, 192, entries[i][2], entries[i][3], 80, 0, 80, 128);
						break;
					case 2:
						renderer.drawCenteredSprite(g, 192, entries[i][2], entries[i][3], 0, 128, 80, 128);
						break;
					case 3:
						renderer.drawCenteredSprite(g, 192, entries[i][2], entries[i][3], 80, 128, 80, 128);
						break;
					case 4:
						renderer.drawCenteredSprite(g, 193, entries[i][2], entries[i][3], 0, 0, 64, 128);
						break;
					case 5:
						renderer.drawCenteredSprite(g, 193, entries[i][2], entries[i][3], 64, 0, 64, 128);
						break;
					case 6:
						renderer.drawCenteredSprite(g, 193, entries[i][2], entries[i][3], 128, 0, 64, 128);
						break;
					case 7:
						renderer.drawCenteredSprite(g, 204, entries[i][2], entries[i][3], 0, 0, 80, 84);
						break;
					case 8:
						renderer.drawCenteredSprite(g, 204, entries[i][2], entries[i][3], 80, 0, 80, 84);
						break;
					case 9:
						renderer.drawCenteredSprite(g, 204, entries[i][2], entries[i][3], 160, 0, 80, 84);
						break;
					case 10:
						// Draws the id-0 sprite twice, 60 and 30 to the right and 20 lower, then
						// the 194 sprite last so it lies on top. Example: scene 8's entry at (116,
						// 155) puts the copies at (176, 175) and (146, 175).
						renderer.drawCenteredSprite(g, 192, entries[i][2] + 30 + 30, entries[i][3] + 20, 0, 0, 80, 128);
						renderer.drawCenteredSprite(g, 192, entries[i][2] + 30, entries[i][3] + 20, 0, 0, 80, 128);
						renderer.drawCenteredSprite(g, 194, entries[i][2], entries[i][3], 0, 0, 64, 144);
						break;
					case 11:
						renderer.drawCenteredSprite(g, 194, entries[i][2], entries[i][3], 64, 0, 64, 144);
						break;
					case 12:
						renderer.drawCenteredSprite(g, 195, entries[i][2], entries[i][3], 0, 0, 87, 84);
						break;
					case 13:
						renderer.drawCenteredSprite(g, 196, entries[i][2], entries[i][3], 0, 0, 80, 64);
						break;
					case 14:
						renderer.drawCenteredSprite(g, 196, entries[i][2], entries[i][3], 0, 64, 80, 64);
						break;
					case 15:
						renderer.drawCenteredSprite(g, 202, entries[i][2], entries[i][3], 0, 0, 64, 80);
						break;
					case 16:
						// Passes the same 240 by 300 size as the background fill. Scene 5 lists it
						// first so its later text entries are painted over it.
						renderer.drawCenteredSprite(g, 188, entries[i][2], entries[i][3], 0, 0, 240, 300);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		}
		catch (Exception e) {
		
		}
	}
}
