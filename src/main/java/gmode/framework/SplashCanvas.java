/*
 * Full-screen startup canvas driven by its own thread. It shows the game logo for 1.6 s, asks
 * whether to enable sound through soft keys or taps on the yes/no corners, then plays a 34-frame
 * logo animation with an optional MIDI jingle. The answer goes to the static soundChoice and the
 * end is signalled by the static finished flag, which GmApplication polls before it reads
 * soundChoice. The flags showWelcomePic, showGmStartSound_Animate and inAnimate choose what paint
 * draws, and run clears them in that order. Images and the player are released in run's finally
 * block.
 */
package gmode.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SplashCanvas extends Canvas implements Runnable {

	public static boolean soundChoice;

	/**
	 * Static, and set true again on either answer; run clears it after the last frame, which ends
	 * the animation loop.
	 */
	private static boolean inAnimate = true;

	/**
	 * Set only in run's finally block, so it also becomes true when the splash thread fails.
	 */
	public static boolean finished;

	private boolean showWelcomePic = true;

	private boolean showGmStartSound_Animate = true;

	/**
	 * GM动画的当前帧索引
	 */
	private int gmAnimate_curFrameIndex = 0;

	/**
	 * 声音选择：确定按键
	 */
	private int yesKeyCode = -6;

	/**
	 * 声音选择：取消按键
	 */
	private int noKeyCode = -7;

	private int screenWidth;

	private int screenHeight;

	private Image background;

	private Image gamelogoImg;

	private Image gstarImg;

	private Image soundAskImg;

	private Image lineImg;

	private Image yesImg;

	private Image noImg;

	private Image[] logoAnimateImgs;

	private Image logo51Image = null;

	private Image logo52Image = null;

	private Player soundPlayer;

	/**
	 * Horizontal offsets from the screen center for the three drawing slots; image ids 3 and 4
	 * override the slot with the left and right offsets.
	 */
	private int[] logoOffsetsX = { -52, 0, 52 };

	/**
	 * Vertical offsets from the screen center used as frame offsets; entry 6 (2 px) is the resting
	 * position.
	 */
	private int[] xPositions = { 16, 14, 5, 1, -3, -2, 2 };

	/**
	 * Offset codes for image id 5: paint compares the offset with these to pick logo51 (18), logo
	 * image 5 (15) or logo52 (-2); 0 matches none of them, so nothing is drawn.
	 */
	private int[] xAnchors = { 18, 15, -2, 0 };

	// each frame: three (image index, offset) pairs followed by the frame delay
	private int[][] animFrames = new int[34][];
	{

		// The initializer can read frameInterval although it is declared further down, because
		// that field is static and already 40 when this runs. Elements left unset stay 0, so frame
		// 0 draws image 2, image 0 and image 1 in slots 0 to 2.
		animFrames[0] = new int[7];
		animFrames[0][0] = 2;
		animFrames[0][1] = xPositions[6];
		animFrames[0][3] = xPositions[6];
		animFrames[0][4] = 1;
		animFrames[0][5] = xPositions[6];
		animFrames[0][6] = 500;

		animFrames[1] = new int[7];
		animFrames[1][0] = 2;
		animFrames[1][1] = xPositions[2];
		animFrames[1][3] = xPositions[2];
		animFrames[1][4] = 1;
		animFrames[1][5] = xPositions[2];
		animFrames[1][6] = frameInterval;

		animFrames[2] = new int[7];
		animFrames[2][0] = 2;
		animFrames[2][1] = xPositions[1];
		animFrames[2][3] = xPositions[1];
		animFrames[2][4] = 1;
		animFrames[2][5] = xPositions[1];
		animFrames[2][6] = frameInterval;

		animFrames[3] = new int[8];
		animFrames[3][0] = 2;
		animFrames[3][1] = xPositions[0];
		animFrames[3][3] = xPositions[0];
		animFrames[3][4] = 1;
		animFrames[3][5] = xPositions[0];
		animFrames[3][6] = frameInterval;
		animFrames[3][7] = 2;

		animFrames[4] = new int[] { -1, xAnchors[0], -1, xAnchors[0], -1, xAnchors[0], frameInterval };

		animFrames[5] = new int[] { -1, xAnchors[0], 5, xAnchors[0], -1, xAnchors[0], frameInterval };

		// For example, frame 6 draws only slot 1: id 5 with offset 15 selects logo image 5
		// centered on screen, and slots 0 and 2 hold -1 and are skipped.
		animFrames[6] = new int[] { -1, xAnchors[0], 5, xAnchors[1], -1, xAnchors[0], frameInterval };

		animFrames[7] = new int[] { -1, xAnchors[0], 5, xAnchors[2], -1, xAnchors[0], frameInterval };

		animFrames[8] = new int[] { -1, xAnchors[0], 5, xAnchors[3], -1, xAnchors[0], frameInterval };

		animFrames[9] = new int[] { -1, xAnchors[0], 5, xAnchors[0], -1, xAnchors[0], frameInterval };

		animFrames[10] = new int[] { -1, xAnchors[0], 5, xAnchors[1], 5, xAnchors[0], frameInterval, 1 };

		animFrames[11] = new int[] { -1, xAnchors[0], 5, xAnchors[2], 5, xAnchors[1], frameInterval };

		animFrames[12] = new int[] { 5, xAnchors[0], 5, xAnchors[3], 5, xAnchors[2], frameInterval };

		animFrames[13] = new int[] { 5, xAnchors[1], 5, xAnchors[0], 5, xAnchors[3], frameInterval };

		animFrames[14] = new int[] { 5, xAnchors[2], 5, xAnchors[1], 5, xAnchors[0], frameInterval };

		animFrames[15] = new int[] { 5, xAnchors[3], 5, xAnchors[2], 5, xAnchors[1], frameInterval };

		animFrames[16] = new int[] { 5, xAnchors[0], 5, xAnchors[3], 5, xAnchors[2], frameInterval };

		animFrames[17] = new int[] { 5, xAnchors[1], 5, xAnchors[0], 5, xAnchors[3], frameInterval };

		animFrames[18] = new int[] { 5, xAnchors[2], 2, xPositions[0], 5, xAnchors[0], frameInterval };

		animFrames[19] = new int[] { 5, xAnchors[3], 2, xPositions[1], 5, xAnchors[1], frameInterval };

		animFrames[20] = new int[] { 5, xAnchors[0], 2, xPositions[2], 5, xAnchors[2], frameInterval };

		animFrames[21] = new int[] { 5, xAnchors[1], 2, xPositions[3], 5, xAnchors[3], frameInterval };

		animFrames[22] = new int[] { 5, xAnchors[2], 2, xPositions[4], 5, xAnchors[0], frameInterval };

		animFrames[23] = new int[] { 5, xAnchors[3], 2, xPositions[5], 5, xAnchors[1], frameInterval };

		animFrames[24] = new int[] { 3, xPositions[0], 2, xPositions[6], 5, xAnchors[2], frameInterval };

		animFrames[25] = new int[] { 3, xPositions[1], 2, xPositions[6], 5, xAnchors[3], frameInterval };

		animFrames[26] = new int[] { 3, xPositions[2], 2, xPositions[6], 5, xAnchors[0], frameInterval };

		animFrames[27] = new int[] { 3, xPositions[3], 2, xPositions[6], 5, xAnchors[1], frameInterval };

		animFrames[28] = new int[] { 3, xPositions[4], 2, xPositions[6], 5, xAnchors[2], frameInterval };

		animFrames[29] = new int[] { 3, xPositions[5], 2, xPositions[6], 5, xAnchors[3], frameInterval };

		animFrames[30] = new int[] { 4, xPositions[0], 2, xPositions[6], 3, xPositions[6], frameInterval };

		animFrames[31] = new int[] { 4, xPositions[1], 2, xPositions[6], 3, xPositions[6], frameInterval };

		animFrames[32] = new int[] { 4, xPositions[2], 2, xPositions[6], 3, xPositions[6], frameInterval };

		// The last frame holds the final layout for 1000 ms: image 3 on the left, 2 in the center
		// and 4 on the right, each 2 px below center.
		animFrames[33] = new int[] { 4, xPositions[6], 2, xPositions[6], 3, xPositions[6], 1000 };

	};

	/**
	 * End time of the previous frame; 0 means no frame has been drawn yet, which skips the extra
	 * pacing sleep.
	 */
	private long lastFrameTimeMillis = 0;

	private static int frameInterval = 40;

	private volatile Thread thread;

	/**
	 * 绘制x坐标
	 */
	private int drawX;

	/**
	 * Per-slot horizontal nudge, applied only to logo51 and logo52.
	 */
	private int[] jitterX = { 0, -1, -1 };

	/**
	 * Sizes are read after full-screen mode is enabled so they cover the whole display. A missing
	 * sound resource leaves soundPlayer null. The animation thread starts right away.
	 */
	public SplashCanvas() {
		setFullScreenMode(true);
		this.screenWidth = getWidth();
		this.screenHeight = getHeight();
		loadImages();
		try {
			this.soundPlayer = Manager.createPlayer(getClass().getResourceAsStream("/logo/sound.mid"), "audio/midi");
			this.soundPlayer.realize();
		} catch (Exception ex) {
		}
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * A failed load stops the remaining loads and leaves those images null; the six animation
	 * frames come from logo0.png to logo5.png.
	 */
	private void loadImages() {
		try {
			this.gamelogoImg = Image.createImage("/logo/gamelogo.png");
			this.gstarImg = Image.createImage("/logo/gstar.png");
			this.soundAskImg = Image.createImage("/logo/soundask.png");
			this.lineImg = Image.createImage("/logo/line.png");
			this.yesImg = Image.createImage("/logo/yes.png");
			this.noImg = Image.createImage("/logo/no.png");
			this.background = Image.createImage("/logo/bg.png");
			this.logoAnimateImgs = new Image[6];
			for (int i = 0; i < 6; i++) {
				this.logoAnimateImgs[i] = Image.createImage(new StringBuffer().append("/logo/logo").append(i)
						.append(".png").toString());
			}
			this.logo51Image = Image.createImage("/logo/logo51.png");
			this.logo52Image = Image.createImage("/logo/logo52.png");
		} catch (Exception ex) {
		}
	}

	/**
	 * Only the soft keys with codes -6 (yes) and -7 (no) answer the sound question, and only while
	 * it is shown; other keys and any later presses are ignored.
	 */
	public final void keyPressed(int keyCode) {
		if (this.showGmStartSound_Animate) {
			if (keyCode == this.yesKeyCode) {
				soundChoice = true;
				inAnimate = true;
				this.showGmStartSound_Animate = false;
			} else if (keyCode == this.noKeyCode) {
				soundChoice = false;
				inAnimate = true;
				this.showGmStartSound_Animate = false;
			}
		}
	}

	/**
	 * A tap in the bottom-left box the size of the yes image plus 5 px counts as yes, and a tap in
	 * the matching bottom-right box of the no image counts as no; both go through keyPressed, so
	 * the same state rules apply.
	 */
	protected final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if ((x > 0) && (x < this.yesImg.getWidth() + 5) && (y > this.screenHeight - this.yesImg.getHeight() - 5)
				&& (y < this.screenHeight)) {
			keyPressed(this.yesKeyCode);
			return;
		}
		if ((x > this.screenWidth - this.noImg.getWidth() - 5) && (x < this.screenWidth)
				&& (y > this.screenHeight - this.noImg.getHeight() - 5) && (y < this.screenHeight))
			keyPressed(this.noKeyCode);
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		// The anchors are standard Graphics combinations: 3 centers the image, 17 is top-center,
		// 33 bottom-center, 36 bottom-left and 40 bottom-right.
		if (this.showWelcomePic) {
			g.setColor(0);

			g.fillRect(0, 0, this.screenWidth, this.screenHeight);

			g.drawImage(this.gamelogoImg, this.screenWidth >> 1, this.screenHeight >> 2, 3);

			g.drawImage(this.gstarImg, this.screenWidth >> 1, this.screenHeight >> 1, 17);
		} else {
			if (this.showGmStartSound_Animate) {
				g.setColor(0);

				g.fillRect(0, 0, this.screenWidth, this.screenHeight);

				g.drawImage(this.gamelogoImg, this.screenWidth >> 1, this.screenHeight >> 2, 3);

				g.drawImage(this.gstarImg, this.screenWidth >> 1, this.screenHeight >> 1, 17);

				// The question and its divider sit above the yes/no images, which sit 2 px in from
				// the bottom corners.
				g.drawImage(this.soundAskImg, this.screenWidth >> 1, this.screenHeight - this.yesImg.getHeight()
						- this.lineImg.getHeight() - 15, 33);

				g.drawImage(this.lineImg, this.screenWidth >> 1, this.screenHeight - this.yesImg.getHeight() - 10, 33);

				g.drawImage(this.yesImg, 0, this.screenHeight - 2, 36);

				g.drawImage(this.noImg, this.screenWidth - 2, this.screenHeight - 2, 40);
			} else if (inAnimate) {
				g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());

				g.setColor(0);

				g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

				g.drawImage(this.background, g.getClipWidth() >> 1, g.getClipHeight() >> 1, 3);

				for (int i = 0; i < 3; i++) {
					// Each slot reads its pair at 2*i (the image id, or -1 to skip the slot) and
					// 2*i+1 (the offset).
					if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1)] == -1) {
						continue;
					}

					this.drawX = this.logoOffsetsX[i];

					if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1)] == 3) {
						this.drawX = this.logoOffsetsX[0];
					}

					if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1)] == 4) {
						this.drawX = this.logoOffsetsX[2];
					}

					// drawX becomes absolute; for example, a slot holding id 3 is drawn at width/2
					// - 52.
					this.drawX += (this.screenWidth >> 1);

					// For id 5 the offset is a code matched against xAnchors, not a y offset.
					if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1)] == 5) {
						if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1) + 1] == this.xAnchors[0]) {
							g.drawImage(this.logo51Image, this.drawX + this.jitterX[i], (this.screenHeight >> 1) - 30,
									17);
						} else if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1) + 1] == this.xAnchors[1]) {
							g.drawImage(this.logoAnimateImgs[this.animFrames[this.gmAnimate_curFrameIndex][(i << 1)]],
									this.drawX, this.screenHeight >> 1, 3);
						} else if (this.animFrames[this.gmAnimate_curFrameIndex][(i << 1) + 1] == this.xAnchors[2]) {
							g.drawImage(this.logo52Image, this.drawX + this.jitterX[i], (this.screenHeight >> 1) - 31,
									17);
						}
					} else {
						// Other ids are centered at drawX, with the offset added to the vertical
						// center.
						g.drawImage(this.logoAnimateImgs[this.animFrames[this.gmAnimate_curFrameIndex][(i << 1)]],
								this.drawX, this.animFrames[this.gmAnimate_curFrameIndex][(i << 1) + 1]
										+ (this.screenHeight >> 1), 3);
					}
				}
			} else {
				// Once the animation has ended, only black is drawn while run winds down.
				g.setColor(0);

				g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			}
		}
	}

	private synchronized void stopThread() {
		if (this.thread != null)
			this.thread = null;
	}

	public final void run() {
		try {
			// Shows the welcome picture once, painted synchronously, for 1600 ms before the sound
			// question appears.
			if (this.showWelcomePic) {
				repaint();
				serviceRepaints();
				Thread.sleep(1600L);
				this.showWelcomePic = false;
			}
			// wait for the sound choice, then play the logo animation
			while (true) {
				// Until an answer arrives, the question is repainted every 200 ms and the screen
				// size is re-read each time.
				if (!this.showGmStartSound_Animate) {
					while (true) {
						if (!inAnimate)
							break;
						this.screenWidth = getWidth();
						this.screenHeight = getHeight();
						// Sound is set up once, on the first frame: yes starts the MIDI at volume
						// 60, and no stops, closes and drops the player. Player errors are
						// swallowed so the animation goes on.
						if (this.gmAnimate_curFrameIndex == 0) {
							try {
								if (soundChoice) {
									if (this.soundPlayer != null) {
										this.soundPlayer.start();
									}
									VolumeControl vc = (VolumeControl) this.soundPlayer.getControl("VolumeControl");

									if (vc != null)
										vc.setLevel(60);
								} else {
									this.soundPlayer.stop();

									this.soundPlayer.close();

									this.soundPlayer = null;
								}
							} catch (Exception ex) {
							}
						}
						repaint();
						serviceRepaints();
						// Element 6 of each frame is how long it stays on screen; the check below
						// only adds a sleep when less than frameInterval (40 ms) has passed since
						// the previous frame ended.
						Thread.sleep(this.animFrames[this.gmAnimate_curFrameIndex][6]);

						this.gmAnimate_curFrameIndex += 1;

						long drawTime = System.currentTimeMillis();
						if (this.lastFrameTimeMillis != 0L) {
							long frameTime = drawTime - this.lastFrameTimeMillis;
							if (frameTime < frameInterval) {
								Thread.sleep(frameInterval - frameTime);
							}
						}
						this.lastFrameTimeMillis = System.currentTimeMillis();
						// After frame 33 the index reaches 34, inAnimate is cleared and both loops
						// exit.
						if (this.gmAnimate_curFrameIndex >= this.animFrames.length) {
							inAnimate = false;
						}
					}
					break;
				}

				this.screenWidth = getWidth();
				this.screenHeight = getHeight();

				repaint();
				serviceRepaints();
				Thread.sleep(200L);
			}
		} catch (Exception ignored) {
		} finally {
			// Runs after a normal end and after exceptions, so GmApplication's polling loop still
			// sees finished.
			stopThread();
			finished = true;
			releaseResources();
		}
	}

	/**
	 * Drops the image references so they can be collected, and stops and closes the player if it
	 * still exists.
	 */
	private void releaseResources() {
		this.gamelogoImg = null;
		this.gstarImg = null;
		this.soundAskImg = null;
		this.lineImg = null;
		this.yesImg = null;
		this.noImg = null;
		this.background = null;
		this.logoAnimateImgs = null;
		this.logo51Image = null;
		this.logo52Image = null;
		if (this.soundPlayer != null)
			try {
				this.soundPlayer.stop();
				this.soundPlayer.close();
				this.soundPlayer = null;
			} catch (MediaException ex) {
			}
	}
}
