/*
 * Runs one stage of the game as a scripted scene, backed by static per-stage tables. loadStage
 * hands a stage's layout rows and command rows to a ScriptPlayer and picks that stage's sprite ids
 * and sound slots. update advances the shared frame counter and the runner. setData turns command
 * arrays into audio calls on the engine, and drawRegion draws one element id at a time. Each id
 * handled in drawRegion appears as the third value of a type-0 row in STAGE_LAYOUTS, and paint
 * clears the screen, renders through the runner and updates a countdown number.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏场景及数据；
 */
public final class GameScreen implements Painter, Scene
{

  /** 当前关卡数； */
  private int stage;

  private GameScreen2 engine;
  /**
   * Sound and music ids, indexed by setData's command[1] and by element 26. Slot 2 holds the
   * background track for command 0, and slot 7 holds the checkpoint sound. Slots a stage does not
   * preset stay 0.
   */
  private final int[] slots;
  /** 游戏循环计次器；超过65535后归零；用于脚本和绘制； */
  private int frame;
  /** 绘制脚本引擎； */
  private ScriptPlayer scriptRunner;

  /** 进度格对应的帧数； */
  private int[] checkpoints;
  /** 传给drawSmallNumber的计数，每次绘制递减； */
  private int countdown;

  /** 关卡素材列表；编号0起始； */
  private static final String[][] RESOURCE_PATHS = {
      {
          "q20/hito_01.gif", "q20/obj_00.gif", "q20/omae_01.gif", "q18/hito_00.gif", "q15/ef_04.gif", "q15/ef_01.gif",
          "q25/hito_02.gif", },
      {"q25/bg_00.gif", "q25/obj_05.gif",},
      {"q25/hito_01.gif", "q25/hito_02.gif", "q25/obj_01.gif", "q25/obj_03.gif",},
      new String[0]};
  /** 关卡素材编号； */
  private static final int[][] RESOURCE_IDS = {{52, 54, 57, 70, 240, 110, 9}, {6, 14}, {8, 9, 11, 12}, new int[0]};

  /**
   * 当前关卡的素材编号；
   */
  private final int[] spriteIds = {-1, -1, -1, -1, -1, -1, -1};

  /**
   * 关卡绘制元素表；每行5项；
   */
  private static final int[][][] STAGE_LAYOUTS = {
      {{0, 1, 10, 0, 0}, {0, 1, 12, 0, 0}, {0, 0, 11, 0, 0}, {0, 0, 13, 0, 0}, {0, 1, 14, 0, 0},
          {0, 1, 15, 0, 0}, {0, 1, 16, 0, 0}, {1, 0, 0, 32, 300}, {1, 0, 0, 4, 200}},
      {{0, 1, 21, 0, 0}, {0, 0, 22, 0, 0}, {0, 0, 23, 0, 0}, {0, 0, 24, 0, 0}, {0, 0, 25, 0, 0}, {0, 0, 26, 0, 0},
          {0, 0, 20, 0, 0}, {1, 0, 0, 256, 300}},
      {{0, 1, 35, 0, 0}, {0, 0, 36, 0, 0}, {0, 0, 30, 0, 0}, {0, 0, 31, 0, 0}, {0, 0, 32, 0, 0}, {0, 0, 33, 0, 0},
          {0, 0, 37, 0, 0}, {0, 1, 34, 0, 0}, {1, 0, 0, 1, 300}, {1, 0, 0, 2, 400}, {1, 0, 0, 3, 500},
          {1, 0, 0, 4, 600},},
  };
  /**
   * 关卡脚本；
   */
  private static final short[][][] STAGE_SCRIPTS = {
      {{0, 32, 2, 0, 0}, {10, 10, 2}, {20, 10, 3}, {20, 32, 2, 3, 6}, {30, 20, 1, 1, 0, 0, 220, 0, 30},
          {30, 20, 2, 1, 0, 0, 220, 0, 30}, {30, 20, 3, 1, 0, 0, 220, 0, 30}, {60, 10, 7}, {60, 10, 8},
          {100, 13, 1}, {100, 31, 0, -1}, {100, 40}, {200, 13, 1}, {200, 20, 3, 1, 220, 0, 260, 0, 10},
          {200, 20, 4, 1, 220, 0, 260, 0, 10}, {200, 20, 5, 1, 220, 0, 260, 0, 10},
          {200, 20, 6, 1, 220, 0, 260, 0, 10}, {224, 13, 1}, {224, 31, 0, -1}, {224, 40}, {300, 13, 1},
          {300, 20, 3, 1, 220, 0, 180, 0, 10}, {300, 20, 4, 1, 220, 0, 180, 0, 10},
          {300, 20, 5, 1, 220, 0, 180, 0, 10}, {300, 20, 6, 1, 220, 0, 180, 0, 10}, {324, 13, 1}, {324, 31, 0, 1},
          {324, 40},},
      {{0, 32, 2, 0, 1}, {2, 10, 5}, {80, 32, 1, 5}, {82, 32, 2, 3, 5}, {88, 10, 1}, {88, 10, 2}, {98, 10, 3},
          {98, 10, 7}, {140, 13, 1}, {140, 31, 0, -1}, {140, 40}, {300, 13, 1}, {300, 32, 2, 3, 4}, {300, 11, 5},
          {300, 10, 6}, {308, 11, 2}, {308, 11, 3}, {315, 10, 4}, {332, 13, 1}, {332, 31, 0, 1}, {332, 40},},
      {{0, 32, 2, 0, 2}, {60, 11, 0}, {70, 10, 1}, {70, 10, 6}, {70, 10, 8}, {70, 10, 9}, {70, 10, 10},
          {70, 10, 11}, {200, 13, 1}, {200, 31, 0, -1}, {200, 40}, {300, 13, 1}, {300, 10, 2}, {324, 13, 1},
          {324, 31, 0, -1}, {324, 40}, {400, 13, 1}, {400, 10, 3}, {424, 13, 1}, {424, 31, 0, 1}, {424, 40},
          {500, 13, 1}, {500, 10, 4}, {524, 13, 1}, {524, 31, 0, 1}, {524, 40}, {600, 13, 1}, {600, 10, 5},
          {624, 13, 1}, {624, 31, 0, 1}, {624, 40},},
  };
  /**
   * Vertical offset added to every stage 2 drawing position. It is static, so all instances share
   * it, and nothing in this class changes it.
   */
  private static int scrollY = 60;

  /**
   * The runner must exist before loadStage, because loadStage writes its layout and commands. The
   * listener is set only after the stage data is in place.
   */
  public GameScreen(GameScreen2 engine, int stageIndex)
  {
    slots = new int[12];
    frame = 0;
    // Fourteen frame numbers, in ascending order, read only by element 26. Each one gives a sound
    // on the frame it is reached and a filled cell once it is passed.
    checkpoints = new int[]{20, 27, 32, 35, 37, 39, 40, 41, 42, 43, 45, 48, 67, 70};
    countdown = 0;
    scriptRunner = new ScriptPlayer();
    this.engine = engine;
    this.loadStage(stageIndex);
    this.scriptRunner.setListener(this);
  }

  /**
   * Resets the frame counter and binds the runner to this stage's tables. The index must be valid
   * for STAGE_LAYOUTS and STAGE_SCRIPTS. Each script's first row ends with the stage index itself,
   * for example {0, 32, 2, 0, 1} for stage 1.
   */
  private void loadStage(int stageIndex)
  {
    this.frame = 0;
    this.stage = stageIndex;
    this.scriptRunner.load(STAGE_LAYOUTS[stageIndex]);
    this.scriptRunner.commands = STAGE_SCRIPTS[stageIndex];
    // The length comes from RESOURCE_PATHS, but the values are taken from the matching row of
    // RESOURCE_IDS. The two tables have equal row lengths, and none exceeds the seven entries of
    // spriteIds.
    for (int i = 0; i < GameScreen.RESOURCE_PATHS[this.stage].length; ++i)
    {
      this.spriteIds[i] = GameScreen.RESOURCE_IDS[this.stage][i];
    }

    // Per-stage sound slot presets. Stage 1 also sets the checkpoint sound (slot 7) and starts the
    // countdown, and the other stages leave countdown at 0.
    if (this.stage == 0)
    {
      this.slots[2] = 9;
      this.slots[6] = 10;
      return;
    }
    if (this.stage == 1)
    {
      this.countdown = 140;
      this.slots[2] = 14;
      this.slots[7] = 27;
      this.slots[4] = 22;
      this.slots[5] = 33;
      return;
    }
    if (this.stage == 2)
    {
      this.slots[2] = 14;
    }
  }

  /**
   * Returns 0 while the runner reports it is still running. Once advance returns false, the music
   * stops and the runner's variable 0 becomes the result, so callers can tell a running frame from
   * a finished one only by a non-zero variable 0.
   */
  public final int update(int key, int keyStates)
  {
    // The test reads the value from before the increment. At 65535 the counter becomes 65536, and
    // on the next call it is set to 0, so frame ranges from 0 to 65536.
    if (this.frame++ > 65535)
    {
      this.frame = 0;
    }

    // 第2关使用第一个位置值，其余关卡使用第二个
    if (this.stage == 2)
    {
      this.scriptRunner.input = key;
    }
    else
    {
      this.scriptRunner.input = keyStates;
    }

    if (this.scriptRunner.advance())
    {
      return 0;
    }
    this.engine.stopBgm();
    return this.scriptRunner.variables[0];
  }

  /**
   * Draws in this order: a white 240x300 background, then the runner's output, then the countdown
   * on top.
   */
  public final void paint(Graphics graphics)
  {
    GameScreen2.setColorRgb(graphics, 255, 255, 255);
    graphics.fillRect(0, 0, 240, 300);
    this.scriptRunner.render(graphics);
    // The value drawn is the one before decrementing, so stage 1 shows 140 on its first paint.
    // This code applies no lower bound, and the counter drops once per paint, not once per update.
    this.engine.drawSmallNumber(graphics, this.countdown);
    this.countdown--;
  }

  /**
   * command[0] selects the action. Value 0 plays the slot 2 track when command[1] is 0, 1 or 2.
   * Values 3 and 4 use command[1] as an index into slots, which must be 0 to 11. Value 5 stops
   * music, and any other value is ignored.
   */
  public final void setData(short[] command)
  {
    switch (command[0])
    {
      case 0:
      {
        if (command[1] == 0)
        {
          this.engine.playBgm(this.slots[2]);
          this.engine.resumeBgm();
        }
        else if (command[1] == 1)
        {
          this.engine.playBgm(this.slots[2]);
          this.engine.resumeBgm();
        }
        else if (command[1] == 2)
        {
          this.engine.playBgm(this.slots[2]);
          this.engine.resumeBgm();
        }
        break;
      }
      case 3:
      {
        // A sound effect, unlike case 4, which starts a track and also resumes it.
        this.engine.playSound(this.slots[command[1]]);
        break;
      }
      case 4:
      {
        this.engine.playBgm(this.slots[command[1]]);
        this.engine.resumeBgm();
        break;
      }
      case 5:
      {
        this.engine.stopBgm();
        break;
      }
    }
  }

  /**
   * Most cases restore white as the drawing colour before returning, so the next element starts
   * from the same colour. Cases 13 and 14 break instead of returning and go on to the shared
   * drawing at the end. x and y offset only some elements, and counter is read only by element 20.
   */
  public final void drawRegion(Graphics graphics, int elementId, int x, int y, int counter)
  {
    switch (elementId)
    {
      case 10:
      {
        this.engine.drawSprite(graphics, this.spriteIds[2], 0, 30, 0, 0, 240, 240);
        // Frames with a remainder of 8 to 14 show this sprite, so it is visible 7 of every 15
        // frames.
        if (this.frame % 15 > 7)
        {
          this.engine.drawSprite(graphics, this.spriteIds[1], 20, 50, 0, 0, 56, 16);
        }

        this.engine.drawSprite(graphics, this.spriteIds[1], 190, 50, 0, 16, 56, 16);
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        // Formats frame as a stopwatch with 60 frames to a unit and adds a zero pad below 10. For
        // example, frame 65 gives "00 : 01 : 05" and frame 130 gives "00 : 02 : 10". Frames from
        // 180 up stay in the last branch.
        if (this.frame < 10)
        {
          GameScreen2.drawText(graphics, new StringBuffer("00 : 00 : 0").append(this.frame).toString(), 24, 250);
        }
        else if (this.frame < 60)
        {
          GameScreen2.drawText(graphics, new StringBuffer("00 : 00 : ").append(this.frame).toString(), 24, 250);
        }
        else if (this.frame < 70)
        {
          GameScreen2.drawText(graphics, new StringBuffer("00 : 01 : 0").append(this.frame - 60).toString(), 24, 250);
        }
        else if (this.frame < 120)
        {
          GameScreen2.drawText(graphics, new StringBuffer("00 : 01 : ").append(this.frame - 60).toString(), 24, 250);
        }
        else if (this.frame < 130)
        {
          GameScreen2.drawText(graphics, new StringBuffer("00 : 02 : 0").append(this.frame - 120).toString(), 24, 250);
        }
        else
        {
          GameScreen2.drawText(graphics, new StringBuffer("00 : 02 : ").append(this.frame - 120).toString(), 24, 250);
        }

        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 11:
      {
        // Cases 11 and 12 take two stacked regions of the same sprite, rows 0 to 47 and 48 to 127.
        this.engine.drawCenteredSprite(graphics, this.spriteIds[0], x + 28, y + 86, 0, 0, 176, 48);
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        GameScreen2.drawText(graphics, "\u51c6\u5907\uff0c\u6444\u5f71\u5f00\u59cb\u4e86\uff01", x + 45, y + 110);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 12:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[0], x + 28, (y + 56) + 78, 0, 48, 176, 80);
        return;
      }
      case 13:
      {
        // Five copies spaced 32 px apart, from x-88 to x+40.
        this.engine.drawCenteredSprite(graphics, this.spriteIds[5], x - 88, y + 144, 0, 0, 32, 56);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[5], x - 56, y + 144, 0, 0, 32, 56);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[5], x - 24, y + 144, 0, 0, 32, 56);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[5], x + 8, y + 144, 0, 0, 32, 56);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[5], x + 40, y + 144, 0, 0, 32, 56);
        break;
      }
      case 14:
      {
        break;
      }
      case 15:
      {
        // Draws the same two sprites as the shared tail of cases 13 and 14, but without the
        // animated effect.
        this.engine.drawCenteredSprite(graphics, this.spriteIds[3], x - 140, y + 120, 0, 0, 60, 100);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[6], x - 240, y + 150, 0, 0, 64, 64);
        return;
      }
      case 16:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[6], x - 240, y + 150, 0, 0, 64, 64);
        return;
      }
      case 21:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[0], 0, 0, 0, 0, 240, 208);
        return;
      }
      case 22:
      {
        return;
      }
      case 35:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[2], 20, 16 + GameScreen.scrollY, 0, 0, 192, 64);
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        GameScreen2.drawText(graphics, "\u73b0\u5728\uff0c\u5982\u679c\u7b54\u5bf9", 68, 43 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\u5c06\u83b7\u5f97100\u4e07\u5143\u3002", 68, 61 + GameScreen.scrollY);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 26:
      {
        GameScreen2.setColorRgb(graphics, 112, 112, 112);
        int i = 0;
        // Cell i is placed at y = 159 - 8*i, so the cells stack upward: i=0 at 159, i=13 at 55.
        // The sound plays only on the exact matching frame, for example frame 20 for cell 0, and
        // the cell fills from frame 21.
        while (i < this.checkpoints.length)
        {
          if (this.frame == this.checkpoints[i])
          {
            this.engine.playSound(this.slots[7]);
          }

          if (this.frame > this.checkpoints[i])
          {
            GameScreen2.fillHighlight(graphics, 198, 159 - (i << 3), 28, 8);
          }

          ++i;
        }

        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 36:
      {
        // The question text is drawn last, after white is set. So this element ends with white
        // already active, without a separate restore.
        GameScreen2.setColorRgb(graphics, 0, 0, 0);
        GameScreen2.drawText(graphics, "\u5bcc\u58eb\u5c71", 48, 214 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\u30b3\u30ed\u30c3\u30b1", 152, 214 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\u30e1\u30f3\u30c1\u30ab\u30c4", 48, 239 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\u30cf\u30e0\u30ab\u30c4", 152, 239 + GameScreen.scrollY);
        GameScreen2.setColorRgb(graphics, 230, 0, 17);
        GameScreen2.drawText(graphics, "\uff11.", 28, 214 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\uff12.", 132, 214 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\uff13.", 28, 239 + GameScreen.scrollY);
        GameScreen2.drawText(graphics, "\uff14.", 132, 239 + GameScreen.scrollY);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        GameScreen2.drawText(graphics, "\u95ee\u9898\uff1a\u5728\u65e5\u672c\u6700\u9ad8\u7684\u5c71\uff1f", 60, 180 + GameScreen.scrollY);
        return;
      }
      case 37:
      {
        // Four 96x32 answer boxes in a 2x2 grid from source (0,0). Elements 30 to 33 overlay the
        // 96-offset frame on one box each: 30 top-left, 31 top-right, 32 bottom-left, 33
        // bottom-right.
        this.engine.drawSprite(graphics, this.spriteIds[3], 20, 184 + GameScreen.scrollY, 0, 0, 96, 32);
        this.engine.drawSprite(graphics, this.spriteIds[3], 20, 209 + GameScreen.scrollY, 0, 0, 96, 32);
        this.engine.drawSprite(graphics, this.spriteIds[3], 124, 184 + GameScreen.scrollY, 0, 0, 96, 32);
        this.engine.drawSprite(graphics, this.spriteIds[3], 124, 209 + GameScreen.scrollY, 0, 0, 96, 32);
        return;
      }
      case 34:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[0], 32, 64 + GameScreen.scrollY, 0, 0, 64, 96);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[0], 144, 64 + GameScreen.scrollY, 64, 0, 64, 96);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[1], 64, 0 + GameScreen.scrollY, 0, 0, 64, 64);
        this.engine.drawCenteredSprite(graphics, this.spriteIds[1], 112, 0 + GameScreen.scrollY, 64, 0, 64, 64);
        GameScreen2.setColorRgb(graphics, 117, 117, 117);
        // A grey band from y 220 (160 plus scrollY 60) over the full 240 width.
        graphics.fillRect(0, 160 + GameScreen.scrollY, 240, 80);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 33:
      {
        // Draws only on even frames, so the highlighted box blinks every frame.
        if (this.frame % 2 == 0)
        {
          this.engine.drawSprite(graphics, this.spriteIds[3], 124, 209 + GameScreen.scrollY, 96, 0, 96, 32);
        }

        return;
      }
      case 32:
      {
        if (this.frame % 2 == 0)
        {
          this.engine.drawSprite(graphics, this.spriteIds[3], 20, 209 + GameScreen.scrollY, 96, 0, 96, 32);
        }

        return;
      }
      case 31:
      {
        if (this.frame % 2 == 0)
        {
          this.engine.drawSprite(graphics, this.spriteIds[3], 124, 184 + GameScreen.scrollY, 96, 0, 96, 32);
        }

        return;
      }
      case 30:
      {
        if (this.frame % 2 == 0)
        {
          this.engine.drawSprite(graphics, this.spriteIds[3], 20, 184 + GameScreen.scrollY, 96, 0, 96, 32);
        }

        return;
      }
      case 24:
      {
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        GameScreen2.drawText(graphics, "\u8fd8\u5dee\u4e00\u5206\u5c31\u8fc7\u5173\u54e6", 15, 92);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 25:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[1], 14, 95, 0, 0, 144, 16);
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        GameScreen2.drawText(graphics, "\u606d\u559c\u4f60\u8fc7\u5173\u5566\uff01", 30, 92);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 23:
      {
        this.engine.drawCenteredSprite(graphics, this.spriteIds[1], 14, 95, 0, 0, 144, 16);
        GameScreen2.setColorRgb(graphics, 64, 64, 64);
        GameScreen2.drawText(graphics, "\u81ea\u5df1\u4e00\u4e2a\u4eba\u8868\u6f14\u7684\u5417\uff1f", 5, 74);
        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      case 20:
      {
        // Switches between red and grey on each change in counter's parity.
        if (counter % 2 == 0)
        {
          GameScreen2.setColorRgb(graphics, 232, 63, 61);
        }
        else
        {
          GameScreen2.setColorRgb(graphics, 112, 112, 112);
        }

        int i = 0;
        // Fills one more cell than element 26 can, so i reaches 14 at y 47, the full column above
        // cell 13.
        while (i < this.checkpoints.length + 1)
        {
          GameScreen2.fillHighlight(graphics, 198, 159 - (i << 3), 28, 8);
          ++i;
        }

        GameScreen2.setColorRgb(graphics, 255, 255, 255);
        return;
      }
      default:
      {
        return;
      }
    }

    // 元素13、14共用的人物及特效绘制
    if (this.frame % 2 == 0)
    {
      // Two-frame animation: even frames use source x 0 and odd frames source x 100 of a 100x160
      // strip.
      this.engine.drawFixedSprite(graphics, this.spriteIds[4], x - 155, y + 95, 0, 0, 100, 160);
    }
    else
    {
      this.engine.drawFixedSprite(graphics, this.spriteIds[4], x - 155, y + 95, 100, 0, 100, 160);
    }

    // Runs for both 13 and 14, so these two elements differ only in the row of five sprites that
    // 13 draws first.
    this.engine.drawCenteredSprite(graphics, this.spriteIds[3], x - 140, y + 120, 0, 0, 60, 100);
    this.engine.drawCenteredSprite(graphics, this.spriteIds[6], x - 240, y + 150, 0, 0, 64, 64);
  }
}
