/*
 * Runs one of four short scripted mini-stages chosen by the stage type, moving figures in update
 * and drawing the same state in paint. The constructor clamps the type, seeds the per-stage fields
 * and starts music or a sound. Each update call reads the keys, moves positions kept in tenths of
 * a pixel, and returns 0 to keep running, 1 for a normal exit or -1 once success was reached,
 * stopping music on either exit. paint divides positions by 10 for screen y and resolves poses
 * through poseTable and spriteIds. All drawing, audio and randomness go through the GameScreen2
 * director.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class RunnerStage implements Scene {
   private String[][] spritePaths = new String[][]{{"q13/road.gif", "q13/kasa_R.gif", "q13/kasa.gif"}, {"q13/road.gif", "q13/walk_R.gif", "q13/walk.gif"}, {"q13/road.gif", "q13/speed.gif", "q13/walk.gif", "q13/water.gif"}, {"q04/chara_mini_00.gif", "q04/chara_mini_01.gif", "q04/hito_05.gif", "q04/obj_01.gif"}};
   // Each pose: image slot, source x, source y, width, height
   private int[][] poseTable = new int[][]{{0, 0, 124, 48, 54}, {0, 8, 8, 48, 82}, {0, 0, 96, 32, 28}, {0, 32, 96, 32, 28}, {1, 0, 0, 72, 80}, {1, 72, 0, 72, 80}, {1, 0, 80, 72, 80}, {1, 72, 80, 72, 80}, {1, 0, 0, 32, 64}, {1, 32, 0, 32, 64}, {2, 0, 0, 64, 80}, {2, 64, 0, 64, 80}, {2, 0, 0, 32, 64}, {2, 32, 0, 32, 64}, {2, 64, 0, 32, 64}, {2, 96, 0, 32, 64}, {2, 128, 0, 32, 64}, {1}, {3, 46, 76, 48, 68}, {3, 0, 0, 64, 48}, {3, 0, 48, 44, 48}, {3, 0, 96, 16, 48}, {0, 0, 0, 32, 64}, {0, 32, 0, 32, 64}, {0, 0, 128, 32, 64}, {0, 32, 128, 32, 64}, {1, 64, 0, 32, 64}, {1, 96, 0, 32, 64}, {2}, {3, 0, 0, 16, 16}, {3, 128, 0, 16, 16}};
   private int stageType;
   /**
    * Counts update calls and drives two-frame animation: frameCount / 3 % 2 flips between 0 and 1
    * every three updates.
    */
   private int frameCount;
   /**
    * Positions and speeds are in tenths of a pixel, so a position of 2200 is drawn at y 220.
    */
   private int firstPos;
   private int firstSpeed;
   private int secondPos;
   private int secondSpeed;
   private boolean pressed = false;
   private boolean shaking = false;
   private int lane;
   private boolean rising = false;
   /**
    * Falls by powerLevel per step and is drawn as the indicator's y after dividing by 10.
    */
   private int remainingDistance;
   private int powerLevel;
   /**
    * In stages 0 and 1 it is a countdown before the indicator restarts; in stage 3 it cycles from
    * negative values up to 15 and the message shows only while it is zero or more.
    */
   private int timer;
   private boolean nearEnd = false;
   private int hitCount;
   private boolean success = false;
   private boolean locked = false;
   private int messageIndex;
   private GameScreen2 director;
   /**
    * Drawn and decremented once per paint call, not per update.
    */
   private int transitionTimer = 0;
   /**
    * Read as x,y pairs: shake 2 selects indexes 4 and 5, an offset of (2, -1).
    */
   private final int[] shakeOffsets = new int[]{-2, -1, -2, 1, 2, -1, 2, 1};
   /**
    * One row per stage type; the column is the image slot from poseTable.
    */
   private static int[][] spriteIds = new int[][]{{129, 128, 127}, {129, 132, 131}, {129, 130, 131, 133}, {189, 190, 197, 201}};
   /**
    * One row per stage type: column 0 is music started at entry, column 2 a one-shot sound used
    * only when there is no music, column 4 the event sound and column 5 the countdown-expiry
    * sound; -1 means none.
    */
   private int[][] soundIds = new int[][]{{15, -1, -1, -1, 32, 54}, {-1, -1, -1, -1, 55, 54}, {-1, -1, 54, -1, 33, 54}, {16, -1, -1, -1, 51, -1}};

   RunnerStage(GameScreen2 director, int stageType) {
      this.director = director;
      this.stageType = stageType;
      // Types above 3 fall back to the last stage so every later array lookup stays inside its
      // four rows.
      if (this.stageType > 3) {
         this.stageType = 3;
      }

      this.frameCount = 0;
      this.success = false;
      if (this.stageType == 0) {
         this.transitionTimer = 111;
         this.firstPos = 2000;
         this.firstSpeed = -20;
         this.secondPos = 0;
         this.secondSpeed = 20;
         this.pressed = false;
         this.shaking = false;
         this.remainingDistance = 2400;
         // The indicator waits 10 plus a random randomScaled(10) offset before tickCountdown
         // resets it.
         this.timer = GameScreen2.randomScaled(10) + 10;
      } else if (this.stageType == 1) {
         this.transitionTimer = 121;
         this.secondPos = 0;
         this.secondSpeed = 20;
         this.lane = 0;
         this.rising = false;
         this.remainingDistance = 2400;
         this.timer = GameScreen2.randomScaled(10) + 10;
      } else if (this.stageType == 2) {
         this.transitionTimer = 50;
         this.firstPos = 0;
         this.secondPos = 0;
         this.firstSpeed = 20;
         this.remainingDistance = 2320;
         this.powerLevel = 70;
         this.nearEnd = false;
         this.hitCount = 0;
      } else {
         // This stage runs upward: secondPos starts at 2400 and falls by 20 per update, dropping
         // below 0 after 121 updates.
         this.secondPos = 2400;
         this.secondSpeed = 20;
         this.lane = 0;
         this.rising = false;
         this.locked = false;
         // Starting at -10 hides the message until the timer climbs to 0.
         this.timer = -10;
         this.messageIndex = 0;
      }

      director.stopBgm();
      if (this.soundIds[this.stageType][0] != -1) {
         director.playBgm(this.soundIds[this.stageType][0]);
         director.resumeBgm();
      } else if (this.soundIds[this.stageType][2] != -1) {
         this.playSound(this.soundIds[this.stageType][2]);
      }

   }

   public final int update(int key, int keyStates) {
      // A held right or left key overrides the event key with 14 or 13, the codes the stage logic
      // treats as right and left.
      if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
         key = 14;
      } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
         key = 13;
      }

      ++this.frameCount;
      if (this.stageType == 0) {
         this.tickCountdown();
         this.firstPos += this.firstSpeed;
         this.secondPos += this.secondSpeed;
         this.pressed = key == 14;
         this.shaking = false;
         int gap;
         // The runners close by 40 per update (gap = 2000 - 40n), so the gap lies strictly inside
         // ±80 only on updates 49 to 51 (gap 40, 0, -40). Releasing right during that window sets
         // success, and it stays set.
         if ((gap = this.firstPos - this.secondPos) > -80 && gap < 80 && !this.pressed) {
            this.shaking = true;
            this.success = true;
            this.playSound(this.soundIds[this.stageType][4]);
         }

         // secondPos passes 2200 after 111 updates.
         if (this.secondPos > 2200) {
            if (this.success) {
               return this.exitSpecial();
            }

            return this.exitNormal();
         }
      } else if (this.stageType == 1) {
         this.tickCountdown();
         this.secondPos += this.secondSpeed;
         // The lane steps by one per update toward 5 while rising and toward 0 otherwise.
         if (this.rising && this.lane < 5) {
            ++this.lane;
         } else if (!this.rising && this.lane > 0) {
            --this.lane;
         }

         if (key == 14) {
            this.rising = true;
         } else if (key == 13) {
            this.rising = false;
         }

         // Success latches if the lane is below 5 on any update after secondPos passes 1200, which
         // is from update 61 on.
         if (this.secondPos > 1200 && this.lane < 5) {
            this.success = true;
         }

         if (this.secondPos > 2400) {
            if (this.success) {
               return this.exitSpecial();
            }

            return this.exitNormal();
         }
      } else if (this.stageType == 2) {
         // hitCount counts updates from the one after nearEnd was set, so it is 1 on the first
         // such update.
         if (this.nearEnd) {
            ++this.hitCount;
         }

         this.firstPos += this.firstSpeed;
         if (!this.success) {
            // Once success is set the second figure stops while the first keeps moving.
            this.secondPos += this.firstSpeed;
         }

         // At the starting power of 70, distance goes from 2320 to 570 on update 25, which sets
         // nearEnd and plays its sound once.
         this.remainingDistance -= this.powerLevel;
         if (!this.nearEnd && this.remainingDistance <= 600) {
            this.playSound(this.soundIds[this.stageType][4]);
            this.nearEnd = true;
         }

         // Power changes after this update's subtraction, so a key press affects distance from the
         // next update; up wins when both are held.
         if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
            if (this.powerLevel < 70) {
               this.powerLevel += 5;
            }
         } else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0 && this.powerLevel > 0) {
            this.powerLevel -= 5;
         }

         // hitCount reaches 6 six updates after nearEnd, and secondPos is 20k at update k. Success
         // therefore needs nearEnd by update 45, since 20 × 51 = 1020 is below 1040.
         if (this.hitCount == 6 && this.secondPos < 1040) {
            this.success = true;
         }

         // Ends when the first figure passes 2400 (update 121) or the distance drops below -1100,
         // whichever comes first.
         if (this.firstPos > 2400 || this.remainingDistance < -1100) {
            if (this.success) {
               return this.exitSpecial();
            }

            return this.exitNormal();
         }
      } else {
         ++this.timer;
         if (this.timer > 15) {
            // Restarts the timer at a random negative value, hiding the message again and setting
            // it back to the first string.
            this.timer = -5 - GameScreen2.randomScaled(10);
            this.messageIndex = 0;
         }

         this.secondPos -= this.secondSpeed;
         if (this.rising && this.lane < 11) {
            ++this.lane;
         } else if (!this.rising && this.lane > 0) {
            --this.lane;
         }

         // Once locked, left and right no longer change direction.
         if (!this.locked) {
            if (key == 14) {
               this.rising = true;
            } else if (key == 13) {
               this.rising = false;
            }
         }

         // Positions run 2400 - 20k, so only 760 (update 82) lies in this window; the lane must be
         // 11 on exactly that update.
         if (this.secondPos > 750 && this.secondPos < 780 && this.lane == 11) {
            this.locked = true;
            this.rising = false;
            this.messageIndex = 1;
            this.timer = 0;
            this.playSound(this.soundIds[this.stageType][4]);
         }

         if (this.secondPos < 0) {
            // Being locked at the window turns the ending into a normal exit; otherwise it is the
            // success exit.
            this.success = !this.locked;
            if (this.success) {
               return this.exitSpecial();
            }

            return this.exitNormal();
         }
      }

      return 0;
   }

   private int exitNormal() {
      this.director.stopBgm();
      return 1;
   }

   private int exitSpecial() {
      this.director.stopBgm();
      return -1;
   }

   /**
    * While the timer is positive it counts down, and on reaching 0 it resets the distance to 2400
    * and power to 80. Then the distance falls 80 per update and passes -1100 after 44 updates
    * (2400 - 3520 = -1120), which starts a new random countdown.
    */
   private void tickCountdown() {
      if (this.timer > 0) {
         --this.timer;
         if (this.timer == 0) {
            this.remainingDistance = 2400;
            this.powerLevel = 80;
            this.playSound(this.soundIds[this.stageType][5]);
         }
      } else {
         this.remainingDistance -= this.powerLevel;
         if (this.remainingDistance < -1100) {
            this.timer = GameScreen2.randomScaled(10);
         }
      }
   }

   /**
    * Draws the background for the stage, then its figures, then the transition number, which this
    * call also decrements.
    */
   public final void paint(Graphics g) {
      if (this.stageType == 0 || this.stageType == 1) {
         this.setColor(g, 255, 255, 255);
         g.fillRect(0, 0, 180, 300);
         this.setColor(g, 119, 119, 119);
         g.fillRect(180, 0, 2, 300);
         this.setColor(g, 167, 167, 167);
         g.fillRect(182, 0, 6, 300);
         this.setColor(g, 191, 191, 191);
         g.fillRect(188, 0, 52, 300);
         // Seven road tiles 47 pixels apart cover y 0 to 282.
         for (int row = 0; row < 7; ++row) {
            this.drawSprite(g, 0, row * 47, 0);
         }
      } else if (this.stageType == 2) {
         this.setColor(g, 255, 255, 255);
         g.fillRect(0, 0, 130, 300);
         this.setColor(g, 119, 119, 119);
         g.fillRect(130, 0, 2, 300);
         this.setColor(g, 167, 167, 167);
         g.fillRect(132, 0, 6, 300);
         this.setColor(g, 191, 191, 191);
         g.fillRect(138, 0, 102, 300);
         this.drawSprite(g, 140, 60, 18);
         this.director.drawImageAt(g, spriteIds[this.stageType][1], 198, 140);
      } else {
         this.setColor(g, 255, 255, 255);
         g.fillRect(0, 0, 240, 300);
         this.director.drawCenteredSprite(g, spriteIds[this.stageType][2], 138, 60, 0, 0, -1, -1);
      }

      if (this.stageType == 0) {
         // The figure with the larger position is drawn last, so the one lower on screen is
         // painted over the other.
         if (this.firstPos > this.secondPos) {
            this.paintSecondRunner(g);
            this.paintFirstRunner(g);
         } else {
            this.paintFirstRunner(g);
            this.paintSecondRunner(g);
         }

         this.paintIndicator(g, 190);
      } else if (this.stageType == 1) {
         int step = this.frameCount / 3 % 2;
         // Each lane moves x by 13 pixels and lifts y by the arc table, for example lane 3 gives x
         // 110 and y 4 pixels higher.
         this.drawSprite(g, 71 + this.lane * 13, this.secondPos / 10 - new int[]{0, 2, 4, 4, 2, 0}[this.lane], 8 + step);
         // The +1 puts the second figure's animation out of step with the first.
         step = (this.frameCount + 1) / 3 % 2;
         this.drawSprite(g, 104, this.secondPos / 10, 12 + step);
         this.paintIndicator(g, 190);
      } else if (this.stageType == 2) {
         this.drawSprite(g, 46, this.firstPos / 10, 12 + (this.frameCount + 1) / 3 % 2);
         int pose = 14 + this.frameCount / 3 % 2;
         if (this.success) {
            pose = 16;
         }

         this.drawSprite(g, 78, this.secondPos / 10, pose);
         this.paintIndicator(g, 148);
         if (this.nearEnd && this.hitCount > 0 && this.hitCount < 7) {
            // hitCount 1 to 6 maps to poses 19, 19, 20, 20, 21, 21 through (hitCount - 1) / 2.
            this.drawSprite(g, 87, 60, 19 + (this.hitCount - 1) / 2);
         }

         if (this.powerLevel > 0) {
            // The bar grows up from y 227 with height equal to power, so power 70 puts its top at
            // 157.
            int barTop = 227 - this.powerLevel;
            this.setColor(g, 233, 47, 44);
            g.fillRect(215, barTop, 14, this.powerLevel);
         }
      } else {
         // 22 rows 24 pixels apart start at secondPos / 10 - 264 (y -24 at the start), and only
         // rows whose y lies between -64 and 240 are drawn.
         int rowY = this.secondPos / 10 - 264;

         for (int row = 0; row < 22; ++row) {
            if (rowY > -64 && rowY < 240) {
               this.drawSprite(g, 20, rowY, 26 + (this.frameCount + 1) / 4 % 2);
               // Row 11 holds the player, shifted 6 pixels per lane, and it switches to poses 24
               // and 25 once locked.
               if (row != 11) {
                  this.drawSprite(g, 54, rowY, 26 + this.frameCount / 4 % 2);
               } else {
                  int pose = 22 + this.frameCount / 4 % 2;
                  if (this.locked) {
                     pose += 2;
                  }

                  this.drawSprite(g, 56 + this.lane * 6, rowY, pose);
               }
            }

            rowY += 24;
         }

         String[] messages = new String[]{"   现场演唱会", "等下来他们到了"};
         // The speech bubble and text show only while the timer is zero or more; messageIndex
         // selects the string.
         if (this.timer >= 0) {
            this.drawSprite(g, 103, 36, 29);
            this.setColor(g, 64, 64, 64);
            GameScreen2.drawText(g, messages[this.messageIndex], 110, 45);
            this.drawSprite(g, 220, 36, 30);
         }
      }

      this.director.drawSmallNumber(g, this.transitionTimer);
      --this.transitionTimer;
   }

   private void paintSecondRunner(Graphics g) {
      int basePose = 4;
      if (this.pressed) {
         basePose = 6;
      }

      // Pressed switches to poses 6 and 7 and moves the figure from x 106 to 132.
      int pose = basePose + this.frameCount / 3 % 2;
      int x = 106;
      if (this.pressed) {
         x = 132;
      }

      int y = this.secondPos / 10;
      if (this.shaking) {
         int shake = GameScreen2.randomScaled(4);
         // The random shake index picks one x,y pair from shakeOffsets.
         x += this.shakeOffsets[shake << 1];
         y += this.shakeOffsets[(shake << 1) + 1];
      }

      this.drawSprite(g, x, y, pose);
   }

   private void paintFirstRunner(Graphics g) {
      int pose = 10 + (this.frameCount + 1) / 3 % 2;
      int x = 50;
      int y = this.firstPos / 10;
      if (this.shaking) {
         int shake = GameScreen2.randomScaled(4);
         x = 50 + this.shakeOffsets[shake << 1];
         y += this.shakeOffsets[(shake << 1) + 1];
      }

      this.drawSprite(g, x, y, pose);
   }

   private void paintIndicator(Graphics g, int x) {
      int y = this.remainingDistance / 10;
      this.drawSprite(g, x, y, 1);
      // The second part sits 16 pixels right and 82 below and alternates every four updates.
      this.drawSprite(g, x + 16, y + 82, 2 + this.frameCount / 4 % 2);
   }

   private void setColor(Graphics g, int red, int green, int blue) {
      GameScreen2.setColorRgb(g, red, green, blue);
   }

   private void drawSprite(Graphics g, int x, int y, int pose) {
      // Resolves the pose to this stage's image via its slot, then passes the pose's source x, y,
      // width and height to the director.
      this.director.drawCenteredSprite(g, spriteIds[this.stageType][this.poseTable[pose][0]], x, y, this.poseTable[pose][1], this.poseTable[pose][2], this.poseTable[pose][3], this.poseTable[pose][4]);
   }

   private void playSound(int soundId) {
      this.director.playSound(soundId);
   }
}
