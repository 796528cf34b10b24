/*
 * Runs a ball-hitting scene in three level variants. update advances a per-level state machine
 * driven by tick, moves the ball in tenths of a pixel and passes the key to checkHit each frame;
 * paint draws the current state from the same fields. The constructor clamps level to 2, sets the
 * start position, and starts either background music or a sound from levelTable. update returns 1
 * or -1 once the ball passes x 2600 or -1900, and 0 otherwise. Level 2 instead loops through
 * states 0, 2 and 1 and counts returned shots in shotCount.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class BallGame implements Scene {
	private int[][] levelTable;
	private int[][] spriteFrames;
	private int[] phaseTable;
	private int[][] velocityTable;
	private GameScreen2 screen;
	private int level;
	private int state;
	private int tick;
	private int misses;
	private boolean swung;
	private int hitCount;
	private int posX;
	private int velocityX;
	private int posY;
	private int velocityY;
	private int gravityY;
	private int trailOffset;
	private int trailSpeed;
	private int shotCount;
	private boolean active;
	private int fadeOffset;

	private void playSfx(int id) {
		this.screen.playSound(id);
	}

	BallGame(GameScreen2 screen, int level) {
		// Each row, indexed by level, holds audio ids: column 0 is a music track or -1 for none,
		// and columns 2, 4 and 6 are sounds played at start, at tick 2 of the flight state, and on
		// a hit.
		this.levelTable = new int[][]{{-1, -1, 23, -1, 40, 43, 35}, {-1, -1, 23, -1, 40, 43, 35}, {-1, -1, 23, -1, 40, 43, 35}};
		// {image, srcX, srcY, width, height}
		this.spriteFrames = new int[][]{{0, 16, 0, 48, 16}, {0, 0, 16, 81, 48}, {0, 0, 0, 16, 16}, {1, 0, 0, 80, 56}, {1, 0, 56, 80, 56}, {1, 0, 112, 80, 56}, {1, 0, 168, 80, 56}, {2, 0, 0, 48, 64}, {2, 48, 0, 48, 64}, {2, 96, 0, 48, 64}, {2, 144, 0, 48, 64}, {2, 0, 64, 48, 64}, {2, 48, 64, 48, 64}, {2, 96, 64, 48, 64}, {2, 144, 64, 48, 64}, {2, 0, 128, 48, 64}, {2, 48, 128, 48, 64}, {0, 64, 0, 16, 16}};
		// Level 2 passes phaseTable[shotCount / 3] to randomScaled to pick a velocityTable row, so
		// every three returned shots widen the choice; for example, shotCount 7 gives phase 2 and
		// bound 11.
		this.phaseTable = new int[]{3, 7, 11, 13};
		// Rows are {velocityX, velocityY, gravityY}; in flight, gravityY is added to velocityY
		// every tick.
		this.velocityTable = new int[][]{{80, 0, 0}, {130, 0, 0}, {170, 0, 0}, {140, 0, -3}, {140, 20, -3}, {140, 0, 3}, {140, 20, 3}, {120, -15, 0}, {120, 15, 0}, {110, 25, -5}, {110, -25, 5}, {180, -20, 0}, {180, 20, 0}};
		this.swung = false;
		this.active = true;
		this.fadeOffset = 0;
		this.screen = screen;
		this.level = level;
		// Levels above 2 reuse level 2, so every table lookup by level stays within its three
		// rows.
		if (level > 2) {
			this.level = 2;
		}

		if (this.level == 0) {
			this.fadeOffset = 48;
		}

		this.state = 0;
		this.tick = 0;
		this.swung = false;
		this.hitCount = 0;
		this.misses = 0;
		this.active = true;
		// The ball starts at x 560 with speed 80 on level 0, or at x 420 with speed 40 otherwise;
		// level 2 then overrides the speed with 100.
		this.posX = this.level == 0 ? 560 : 420;
		this.velocityX = this.level == 0 ? 80 : 40;
		if (this.level == 2) {
			this.shotCount = 0;
			this.velocityX = 100;
		}

		this.posY = 1120;
		this.velocityY = 0;
		this.gravityY = 0;
		screen.stopBgm();
		if (this.levelTable[this.level][0] != -1) {
			screen.playBgm(this.levelTable[this.level][0]);
			screen.resumeBgm();
		} else if (this.levelTable[this.level][2] != -1) {
			this.playSfx(this.levelTable[this.level][2]);
		}
	}

	public final int update(int key, int keyStates) {
		// misses grows every tick while velocityX is negative. paint shifts the second ball sprite
		// down 8 pixels per such tick.
		if (this.velocityX < 0) {
			++this.misses;
		}

		++this.tick;
		if (this.level == 0) {
			switch (this.state) {
			case 0:
				// tick reaches 10 on the tenth call, so each wait state lasts ten updates.
				if (this.tick > 9) {
					this.tick = 0;
					this.state = 2;
				}
				break;
			case 1:
			default:
				break;
			case 2:
				if (this.tick == 2) {
					this.playSfx(this.levelTable[this.level][4]);
				}

				// The ball only moves after 10 ticks of flight, while paint plays the wind-up
				// frames.
				if (this.tick > 9) {
					this.posX += this.velocityX;
					this.posY += this.velocityY;
					this.velocityY += this.gravityY;
					// On level 0, passing the far edge returns -1 and coming back past -1900
					// returns 1.
					if (this.posX > 2600) {
						return -1;
					}

					if (this.posX < -1900) {
						return 1;
					}
				}

				this.checkHit(key);
			}
		} else if (this.level == 1) {
			switch (this.state) {
			case 0:
				if (this.tick > 19) {
					this.tick = 0;
					this.state = 1;
				}
				break;
			case 1:
				if (this.tick > 9) {
					this.tick = 0;
					this.state = 2;
					// Seeds the trail that paint uses to draw the ball lagging behind posX.
					this.trailOffset = 15;
					this.trailSpeed = 34;
				}
				break;
			case 2:
				if (this.tick == 2) {
					this.playSfx(this.levelTable[this.level][4]);
				}

				if (this.tick > 9) {
					// While the ball moves forward, trailOffset grows by a shrinking step: 15, 49,
					// 81, 111, and so on.
					if (this.velocityX > 0) {
						this.trailOffset += this.trailSpeed;
						this.trailSpeed -= 2;
					}

					this.posX += this.velocityX;
					this.posY += this.velocityY;
					if (this.posX > 2600) {
						// A forward exit counts as 1 only if checkHit saw a swing, because
						// hitCount only grows after one.
						if (this.hitCount > 0) {
							return 1;
						}

						return -1;
					}

					if (this.posX < -1900) {
						return -1;
					}
				}

				this.checkHit(key);
			}
		} else {
			switch (this.state) {
			case 0:
				if (this.tick > 9) {
					// Shot counts beyond the table reuse its last bound.
					int phase = this.shotCount / 3;
					if (phase >= this.phaseTable.length) {
						phase = this.phaseTable.length - 1;
					}

					int pattern = GameScreen2.randomScaled(this.phaseTable[phase]);
					this.posX = 560;
					this.posY = 1120;
					this.velocityX = this.velocityTable[pattern][0];
					this.velocityY = this.velocityTable[pattern][1];
					this.gravityY = this.velocityTable[pattern][2];
					this.tick = 0;
					this.state = 2;
				}
				break;
			case 1:
				// After ten ticks, resets swing, hit and miss state for the next pitch.
				if (this.tick > 9) {
					this.velocityX = 100;
					this.velocityY = 0;
					this.gravityY = 0;
					this.swung = false;
					this.active = true;
					this.hitCount = 0;
					this.misses = 0;
					this.tick = 0;
					this.state = 0;
				}
				break;
			case 2:
				if (this.tick == 2) {
					this.playSfx(this.levelTable[this.level][4]);
				}

				if (this.tick > 9) {
					this.posX += this.velocityX;
					this.posY += this.velocityY;
					this.velocityY += this.gravityY;
					if (this.posX > 2600 || this.posX < -1900) {
						this.tick = 0;
						this.state = 1;
						if (this.posX > 2600) {
							// active is cleared only when the ball entered the hit zone unswung. A
							// forward exit with active set and no swing returns 1; any other
							// forward exit resets shotCount and returns -1.
							if (this.active && !this.swung) {
								return 1;
							}

							this.shotCount = 0;
							return -1;
						}

						if (this.posX < -1900) {
							// A returned ball counts one more shot toward the next phase.
							++this.shotCount;
							return 1;
						}
					}
				}

				this.checkHit(key);
			}
		}

		return 0;
	}

	private void checkHit(int key) {
		// Key code 16, 5 or 17 latches swung for the rest of the pitch; from then on hitCount
		// counts ticks since the swing.
		if (!this.swung && (key == 16 || key == 5 || key == 17)) {
			this.swung = true;
		}

		if (this.swung) {
			++this.hitCount;
			// Only the 2nd and 3rd ticks after the swing can hit, with the ball inside x
			// 1720..1920 and y 980..1260 (both exclusive). A hit sends the ball back at -200 with
			// vertical speed 20 plus randomScaled(30), negated on tick 3.
			if (this.hitCount > 1 && this.hitCount < 4 && this.posX > 1720 && this.posX < 1920 && this.posY > 980 && this.posY < 1260) {
				this.posX = 1780;
				this.velocityX = -200;
				this.velocityY = GameScreen2.randomScaled(30) + 20;
				this.gravityY = 0;
				this.playSfx(this.levelTable[this.level][6]);
				if (this.hitCount == 3) {
					this.velocityY = -this.velocityY;
				}
			}
		} else if (this.posX > 1720 && this.posX < 1920 && this.posY > 980 && this.posY < 1260) {
			this.active = false;
		}

	}

	/**
	 * Fills a 240 by 300 area with white and draws the two fixed frames. Then, per level and
	 * state, it draws the batter frame at (94, 12), calls drawTimer, and from tick 10 of flight
	 * draws the ball sprites.
	 */
	public final void paint(Graphics g) {
		int red = 255;
		int green = 255;
		int blue = 255;
		GameScreen2.setColorRgb(g, red, green, blue);
		g.fillRect(0, 0, 240, 300);
		this.drawSprite(g, 96, 52, 0);
		this.drawSprite(g, 80, 180, 1);
		if (this.level == 0) {
			switch (this.state) {
			case 0:
				this.drawSprite(g, 94, 12, 7);
				this.drawTimer(g);
				return;
			case 1:
			default:
				break;
			case 2:
				// Level 0 draws fadeOffset, which starts at 48 and drops by one per paint.
				this.screen.drawSmallNumber(g, this.fadeOffset);
				--this.fadeOffset;
				int frame;
				// Steps one frame per 3 ticks from frame 7 and holds at 10; for example, tick 6
				// gives frame 9.
				if ((frame = this.tick / 3 + 7) > 10) {
					frame = 10;
				}

				this.drawSprite(g, 94, 12, frame);
				this.drawTimer(g);
				if (this.tick > 9) {
					// Screen x comes from posY / 10 and screen y from posX / 10. Frame 17 is drawn
					// 15 pixels lower, plus 8 per misses tick on the way back.
					int ballY = this.posX / 10;
					this.drawSprite(g, this.posY / 10, ballY, 2);
					if (this.velocityX > 0) {
						ballY += 15;
					} else {
						ballY += 15 + (this.misses << 3);
					}

					this.drawSprite(g, this.posY / 10, ballY, 17);
				}
			}
		} else if (this.level == 1) {
			switch (this.state) {
			case 0:
				// Alternates frames 15 and 16 every 5 ticks.
				this.drawSprite(g, 94, 12, 15 + this.tick / 5 % 2);
				this.drawTimer(g);
				return;
			case 1:
				this.drawSprite(g, 94, 12, 11);
				this.drawTimer(g);
				return;
			case 2:
				int frame;
				if ((frame = this.tick / 3 + 11) > 14) {
					frame = 14;
				}

				this.drawSprite(g, 94, 12, frame);
				this.drawTimer(g);
				if (this.tick > 9) {
					int ballY = this.posX / 10;
					if (this.velocityX > 0) {
						this.drawSprite(g, this.posY / 10, ballY + 15, 17);
					} else {
						this.drawSprite(g, this.posY / 10, ballY + 15 + (this.misses << 3), 17);
					}

					if (this.velocityX > 0) {
						// On the forward flight, frame 2 is pulled up by trailOffset / 10; for
						// example, 81 moves it 8 pixels.
						ballY -= this.trailOffset / 10;
					}

					this.drawSprite(g, this.posY / 10, ballY, 2);
				}
			}
		} else {
			switch (this.state) {
			case 0:
				this.drawSprite(g, 94, 12, 7);
				this.drawTimer(g);
				return;
			case 1:
				this.drawSprite(g, 94, 12, 10);
				this.drawTimer(g);
				break;
			case 2:
				int frame;
				if ((frame = this.tick / 3 + 7) > 10) {
					frame = 10;
				}

				this.drawSprite(g, 94, 12, frame);
				this.drawTimer(g);
				if (this.tick > 9) {
					int ballY = this.posX / 10;
					this.drawSprite(g, this.posY / 10, ballY, 2);
					if (this.velocityX > 0) {
						ballY += 15;
					} else {
						ballY += 15 + (this.misses << 3);
					}

					this.drawSprite(g, this.posY / 10, ballY, 17);
				}
			}
		}

	}

	private void drawTimer(Graphics g) {
		int frame;
		// Frame 3 plus one per two hitCount ticks, capped at 6; for example, hitCount 5 gives
		// frame 5.
		if ((frame = this.hitCount / 2 + 3) > 6) {
			frame = 6;
		}

		this.drawSprite(g, 56, 164, frame);
	}

	private void drawSprite(Graphics g, int x, int y, int frame) {
		// Column 0 selects image 168, 167 or 166 for values 0, 1 and 2, and columns 1 to 4 give
		// the source rectangle; any other value draws no sprite.
		if (this.spriteFrames[frame][0] == 0) {
			this.screen.drawSprite(g, 168, x, y, this.spriteFrames[frame][1], this.spriteFrames[frame][2], this.spriteFrames[frame][3], this.spriteFrames[frame][4]);
		} else if (this.spriteFrames[frame][0] == 1) {
			this.screen.drawSprite(g, 167, x, y, this.spriteFrames[frame][1], this.spriteFrames[frame][2], this.spriteFrames[frame][3], this.spriteFrames[frame][4]);
		} else if (this.spriteFrames[frame][0] == 2) {
			this.screen.drawSprite(g, 166, x, y, this.spriteFrames[frame][1], this.spriteFrames[frame][2], this.spriteFrames[frame][3], this.spriteFrames[frame][4]);
		}

		String hint = "按确定键击球";
		GameScreen2.setColor(g, 0);
		// Shift binds looser than minus, so x is (240 - text width) / 2, centring the hint on the
		// width; the hint is drawn after every sprite.
		GameScreen2.drawText(g, hint, 240 - GameScreen2.textFont.stringWidth(hint) >> 1, 286);
	}
}
