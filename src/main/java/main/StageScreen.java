/*
 * Plays timing rounds in which a sweep crosses a row of fifteen 16-pixel columns, and a key press
 * must land as the sweep passes column 7. Each tick, update advances the sweep, the column
 * animations and the press check. It returns 0 while a round runs, 1 for a round that passes and
 * -1 for failure. paint draws the columns and an optional 32-pixel marker from the state that
 * update leaves. Stage 0 plays three practice rounds, while any other stage keeps making random
 * rounds until one fails.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class StageScreen implements Scene {
	private String[] imagePaths = {
		"q00/00.gif",
		"q00/01.gif",
	};
	/**
	 * Source x base, source y, width and height of a column sprite; the width 16 also makes
	 * columnCount 240/16 = 15.
	 */
	private final int[] spriteOffsets = {0, 64, 16, 40};
	private final int columnCount = 240/ spriteOffsets[2];
	private GameScreen2 view;
	private int mode = 0;
	private int roundCount = 0;
	private int goodCount = 0;
	private int elapsed = 0;
	private int duration = 0;
	private int fromY = 0;
	private int toY = 240;
	private int direction = 0;
	private int backgroundY = 0;
	private final int[] frameDelays = {1, 2, 3, 5, 6, 7};
	private int[] columnActive = new int[columnCount];
	private int[] columnFrame = new int[columnCount];
	private boolean pending = false;
	private int animTimer = 0;
	private int animFrame = 0;
	private int endFlag = 0;
	private int targetColumn = -1;
	private int[][] stageTable = {
		{1, -1, -1, -1, 23, -1},
		{15, -1, -1, -1, 23, -1},
	};
	private int markerX = 0;

	private void resetColumns() {
		for (int i = 0; i < this.columnCount; ++i) {
			this.columnActive[i] = 0;
			this.columnFrame[i] = 0;
		}

	}

	/**
	 * stage indexes stageTable, whose rows hold a music track in column 0, a fallback sound in
	 * column 2 and a milestone sound in column 4.
	 */
	StageScreen(GameScreen2 view, int stage) {
		this.view = view;
		this.backgroundY = 143;
		if (stage != 0) {
			this.mode = 1;
		}

		this.roundCount = 0;
		this.goodCount = 0;
		this.startScroll(25, 0);
		this.view.stopBgm();
		if (this.stageTable[stage][0] != -1) {
			this.view.playBgm(this.stageTable[stage][0]);
			this.view.resumeBgm();
		} else if (this.stageTable[stage][2] != -1) {
			this.playSound(this.stageTable[stage][2]);
		}

	}

	private void startScroll(int startTime, int direction) {
		// Starting below zero delays the sweep, since update only moves it once elapsed passes 0.
		this.elapsed = -5 - GameScreen2.randomScaled(5);
		this.duration = startTime;
		this.pending = true;
		this.direction = direction;
		if (direction == 0) {
			this.fromY = 240;
			this.toY = 0;
		} else {
			this.fromY = 0;
			this.toY = 240;
		}

	}

	public final int update(int key, int keyStates) {
		++this.elapsed;
		this.markerX = -100;
		int targetX;
		if (this.elapsed > 0) {
			// Linear sweep position: with direction 0 and duration 25, elapsed 10 gives 240 -
			// 240*10/25 = 144. That activates columns 9 to 14, because i<<4 is a column's left
			// edge.
			targetX = this.fromY + (this.toY - this.fromY) * this.elapsed / this.duration;
			this.markerX = targetX;

			for (int i = 0; i < this.columnCount; ++i) {
				if (this.columnActive[i] == 0) {
					if (direction == 0) {
						if (targetX <= i << 4) {
							columnActive[i] = 1;
						}
					} else {
						if (targetX >= i << 4) {
							columnActive[i] = 1;
						}
					}

				} else {
					columnActive[i]++;
					// An active column moves to its next frame once its tick count passes that
					// frame's delay, so frames run from 0 to 6 at most one step per tick.
					if (columnFrame[i] < this.frameDelays.length && columnActive[i] > this.frameDelays[columnFrame[i]]) {
						columnFrame[i]++;
					}
				}
			}
		}

		if (this.animTimer > 0) {
			++this.animTimer;
			if (this.animFrame < this.frameDelays.length && this.animTimer > this.frameDelays[this.animFrame]) {
				++this.animFrame;
				if (this.animFrame >= this.frameDelays.length) {
					this.animTimer = 0;
					this.animFrame = 0;
				}
			}
		} else if (key == 12 || key == 2) {
			this.animTimer = 1;
			this.animFrame = 0;
			// pending allows only one scored press per round, and only after the sweep has
			// started.
			if (this.elapsed > 0 && this.pending) {
				this.pending = false;
				targetX = this.mode == 0 ? 3 : 2;
				int dir0;
				int dir1;
				if (this.direction == 0) {
					dir0 = 8;
					dir1 = 6;
				} else {
					dir0 = 6;
					dir1 = 8;
				}

				// The sweep must have reached the neighbour it meets first (column 8 when moving
				// left). The far neighbour must have been active for fewer than 3 ticks in
				// practice, or fewer than 2 otherwise.
				if (this.columnActive[dir0] > 0 && this.columnActive[dir1] < targetX) {
					++this.goodCount;
				} else if (this.mode != 0) {
					this.endFlag = 2;
				}
			}
		}

		// With duration 25 the round ends once elapsed passes 40, since 625/1000 is 0 in integer
		// division.
		if (this.elapsed > this.duration + 15 + this.duration * this.duration / 1000) {
			++this.roundCount;
			if (this.mode != 0) {
				if (this.pending) {
					this.endFlag = 2;
				}

				if (this.endFlag == 2) {
					return -1;
				}

				this.resetColumns();
				this.startScroll(22 + GameScreen2.randomScaled(6), GameScreen2.randomScaled(2));
				this.targetColumn = -1;
				if (this.roundCount > 0 && this.roundCount % 25 == 0) {
					int[] enemyList = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
					// Every 25th round picks the next marker in order, so round 50 gives index 1;
					// past the end of the list a random entry is used.
					targetX = this.roundCount / 25 - 1;
					if (enemyList.length <= targetX) {
						targetX = GameScreen2.randomScaled(enemyList.length);
					}

					this.targetColumn = enemyList[targetX];
					this.playSound(this.stageTable[this.mode][4]);
				}

				this.pending = true;
				return 1;
			} else if (this.roundCount > 2) {
				// Practice ends after three rounds and passes only with at least two good presses.
				return this.goodCount > 1 ? 1 : -1;
			} else {
				this.resetColumns();
				this.startScroll(25, 0);
				this.pending = true;
				return 0;
			}
		} else {
			return 0;
		}
	}

	public final void paint(Graphics g) {
		GameScreen2.setColor(g, 16777215);
		g.fillRect(0, 0, 240, 300);
		if (this.mode == 0) {
			this.view.drawSmallNumber(g, this.backgroundY);
			// Counts down once per paint call, not once per update.
			--this.backgroundY;
		}

		int i;
		int animationFrame;
		for (i = 0; i < this.columnCount; ++i) {
			if (i != 7) {
				animationFrame = this.columnFrame[i];
				// Frames 4 to 6 fold back to 2 to 0, so a column rises and falls through
				// 0,1,2,3,2,1,0.
				if (animationFrame >= 4) {
					animationFrame = 6 - animationFrame;
				}

				if (animationFrame < 0) {
					animationFrame = 0;
				}

				this.view.drawSprite(g, 232, i * this.spriteOffsets[2], 150, this.spriteOffsets[0] + animationFrame * this.spriteOffsets[2], this.spriteOffsets[1], this.spriteOffsets[2], this.spriteOffsets[3]);
			} else {
				animationFrame = this.animFrame;
				if (animationFrame >= 4) {
					animationFrame = 6 - animationFrame;
				}

				if (animationFrame < 0) {
					animationFrame = 0;
				}

				// Column 7 follows the press animation instead of the sweep and reads its frames
				// from source x 64.
				this.view.drawSprite(g, 232, i * this.spriteOffsets[2], 150, 64 + animationFrame * this.spriteOffsets[2], this.spriteOffsets[1], this.spriteOffsets[2], this.spriteOffsets[3]);
			}
		}

		if (this.targetColumn >= 0) {
			int[] bobTable = {0, -2, -5, -3, -1, 0, 1, 0, -2, 0, -2, 0, 1, 0, -2, -4, -1};
			i = this.targetColumn;
			if (this.direction == 0) {
				this.markerX = this.markerX - 14 + 48 - 22;
			} else {
				this.markerX = this.markerX - 48 + 20;
				// Right-moving sweeps use marker sprites 21 cells later in the sheet.
				i = this.targetColumn + 21;
			}

			if (this.elapsed >= 0) {
				// The marker bobs by the table entry for elapsed and is read from a grid of
				// 32-pixel cells, 7 per row.
				this.view.drawSprite(g, 233, this.markerX, 128 + bobTable[this.elapsed % bobTable.length], i % 7 << 5, i / 7 << 5, 32, 32);
			}
		}
	}

	private void playSound(int type) {
		this.view.playSound(type);
	}
}
