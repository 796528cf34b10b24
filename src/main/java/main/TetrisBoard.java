/*
 * Runs one stage of a falling-block puzzle on a grid 14 cells wide, with cells 12 pixels square.
 * loadStage turns a map string into the cells array and the pieces table. update advances every
 * piece by its mode and timer, moves the active piece left or right from input, and detects when
 * it reaches the goal cell or lands. paint draws the board and pieces, or, once the end sequence
 * passes phase 3, a picture placed relative to the Ｒ mark. All three share cells and pieces;
 * update stamps finished pieces into cells so that paint shows them as board tiles, and update
 * returns 0 until frameCounter passes deadline.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The public update and paint are the per-frame entry points; update's nonzero return (1 clear, -1
 * miss) is the stage result.
 */
public final class TetrisBoard implements Scene
{
    /**
     * Each string is one stage, read one character per cell in rows of 14, so 238 characters give
     * 17 rows; loadStage ignores any character it does not match.
     */
    private String[] levelMaps = new String[] {
            "\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25c6\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\uff32\u30fb\u00d7\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u250f\u4f53\u25a1\u25a1\u2513\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u30fb\u25a0\u25a0\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1",
            "\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25b2\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\uff32\u30fb\u25c7\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u250f\u4f53\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u00d7\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u30fb\u25a1\u25a1\u25a1\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u25a1\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u30fb\u25a0\u25a0\u25a1\u25a1\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u30fb\u25a0\u25a0\u25a1\u25a1\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u30fb\u25a0\u25a0\u25a1\u25a1\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u30fb\u25a0\u25a0\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1\u25a1"
    
    };
private GameScreen2 view; // メインビュー クラスへの参照
    private int stage; //面番号
    /**
     * loadStage replaces this with an array sized to the map string; any value above 0 counts as
     * solid in the collision and landing checks.
     */
    private int[] cells = new int[238]; // マス配列
    private int cellCount; // マス数。
    // 横14　縦17
    private int frameCounter = 0; //累計フレーム数。
    /**
     * update returns resultState only once frameCounter exceeds this; loadStage sets 100, a clear
     * sets frameCounter+16, a miss frameCounter+15.
     */
    private int deadline = 0; //中断タイミング。
    /**
     * Set to 93 by the constructor and decremented once per paint call, not per update.
     */
    private int introTimer = 0; //タイマー。描画のたびに減る。
    /**
     * loadStage leaves the last falling piece found in map order here; only this piece takes keys
     * or can clear the stage.
     */
    private int activePiece = 0; //OBJ[]のうち、プレイヤーが操作しているOBJのインデックス。衝突判定に使う。
    private int pieceCount = 0; //OBJ[]の長さ。
    /**
     * Reset to -1 after a clear so the goal triggers only once.
     */
    private int targetCell = -1; //ゴール地点をセットされていれば cells[] におけるインデックス。
    private int resultState = 0; //結果状態。 0=継続,1=クリア,-1=ミス
    /**
     * One row per piece: [0] type (7 tall, 8 single, 0 fixed), [1] mode, [2] and [3] pixel x and
     * y, [4] updates spent in the mode, [5] limit, [6] and [7] per-update x and y step, [8] mode
     * to switch to when [4] reaches [5]. cellCount is still 0 here, so loadStage allocates the
     * real rows.
     */
    private int[][] pieces = new int[cellCount][10];
    /**
     * Set to 0 on a clear and then incremented on every update.
     */
    private int phase = -1; // -1 以外なら終了演出を進める
    /**
     * Pixel offset of the Ｒ cell; only paint's picture view after the clear uses it.
     */
    private int offsetX = 0; //Ｒの位置。
    private int offsetY = 0; //Ｒの位置。
    
    /**
     * loadStage runs inside the constructor and starts music through view, so view must already be
     * usable here.
     */
    TetrisBoard(GameScreen2 view, int stageIndex) {
        // メインビュークラスへの参照を設定
        this.view = view;

        this.introTimer = 93;
        // With two maps, any index of 2 or more selects stage 0.
        if (stageIndex < levelMaps.length) {
            this.stage = stageIndex;
        } else {
            this.stage = 0;
        }
        this.loadStage(this.stage);
    }


    // 面読み込み
    private void loadStage( int levelIndex) {
        
        // マスの数を決める
        cellCount = levelMaps[levelIndex].length();
        // マスの配列を確保
        cells = new int[ cellCount];

        // 落下ブロックの配列を確保
        pieces = new int[ cellCount][10];
        
        // A row is used only for the two falling-piece symbols, so rows past pieceCount stay zero
        // and update and paint skip them.
        int piece = 0; // OBJ[]におけるローカルインデックス。
        // 盤面マップを走査する
        for (int i=0; i < cellCount; ++i)
        {
            // Column is i % 14 and row i / 14, each times 12 for pixels; e.g. i = 103 gives x =
            // 5*12 = 60, y = 7*12 = 84.
            String ch=levelMaps[levelIndex].substring(i,i+1);
            
            // 空白
            if ( ch.equals("・"))
            {
                continue;
            }
            // Ｒ
            if ( ch.equals("Ｒ"))
            {
                // Ｒの位置を記録する
                offsetX = (i % 14) * 12;
                // The Ｒ cell itself stays 0, so the mark is only a reference point, not a tile.
                offsetY = (i / 14) * 12;
            }
            // ブロック
            else if ( ch.equals("■"))
            {
                cells[i] = 1;
            }
            // 縦長の絵（右）
            else if ( ch.equals( "┓"))
            {
                cells[i] = 5;
            } // 縦長の絵（左）
            else if ( ch.equals( "┏"))
            {
                cells[i] = 4;
            } // 見えない壁
            else if ( ch.equals( "□"))
            {
                cells[i] = 2;
            } // 大きな絵
            else if ( ch.equals( "体"))
            {
                cells[i] = 3;
            }// 1マスの絵
            else if ( ch.equals( "◇"))
            {
                cells[i] = 6;
            } 
            // ゴール地点
            else if ( ch.equals( "×"))
            {
                // The goal cell stays 0 (empty), so a piece can move into it.
                targetCell = i;
            } // 縦長の落下ブロック
            else if ( ch.equals( "▲"))
            {
                // A tall piece's y is its bottom cell; paint and update's stamping extend it three
                // cells upward.
                initPiece( piece, 7, 1,
                        (i % 14) * 12, (i / 14) * 12 );
                // Each later falling piece overwrites this.
                this.activePiece = piece;
                ++piece;
            } // 1マスの落下ブロック
            else if ( ch.equals( "◆"))
            {
                initPiece( piece, 8, 1,
                        (i % 14) * 12, (i / 14) * 12 );
                this.activePiece = piece;
                ++piece;
            }
            
        }
        this.pieceCount = piece;
        this.deadline = 100;
        // Track 13 starts for every stage, whichever map is loaded.
        this.view.playBgm(13);
        this.view.resumeBgm();
    }
    
    private void playSound( int num)
    {
        this.view.playSound( num);
    }

    /**
     * Converts pixel coordinates with cellIndex first, so callers pass piece positions directly.
     */
    private void setCell( int x, int y, int num)
    {
        this.cells[ cellIndex( x, y)] = num;
    }

    /**
     * Mode 1 has no step and a limit of 4, then goes to 2. Mode 2 steps 12 px down with a limit of
     * 0, so on the next update it moves once and returns to 1. Together a piece falls one cell
     * every five updates. Mode 3 zeroes both steps and falls through to share mode 4's limit 10
     * and successor 4.
     */
    private void initPiece( int piece, int type, int mode, int x, int y)
    {
        this.pieces[piece][0] = type; 
        this.pieces[piece][2] =  x;
        this.pieces[piece][3] =  y;
        switch (mode)
        {
            case 0: // 不動
                this.pieces[piece][1] = mode;
                this.pieces[piece][6] =  0; this.pieces[piece][7] =  0;
                this.pieces[piece][4] =  0; this.pieces[piece][5] =  0;
                this.pieces[piece][8] = mode;
                break;
            
            case 1: // 操作受付
                this.pieces[piece][7] =  0;
                this.pieces[piece][4] =  0; 
                this.pieces[piece][5] =  4;
                this.pieces[piece][8] =  2;
                break;
            
            case 2: // 降下
                this.pieces[piece][7] =  12; // 1フレームの落下量
                this.pieces[piece][4] =  0;  this.pieces[piece][5] =  0;
                this.pieces[piece][8] =  1;  // 操作受付に移行
                break;
            
            case 3: // 停止して待機に入る
                this.pieces[piece][6] =  0;
                this.pieces[piece][7] =  0;
            case 4: // 待機
                this.pieces[piece][5] =  10; // 待機時間
                this.pieces[piece][8] =  4;  // 待機を繰り返す
                break;

            default:
                break;
        }
        // Written after the switch, so every mode, including those that only reach default, ends
        // up in [1].
        this.pieces[piece][1] = mode;
    }

    // 動作モードを切り換える
    private void resetPiece( int piece, int type)
    {
        // Keeps the type and position and reruns initPiece with a new mode; update passes the
        // stored successor [8] when a timer expires.
        initPiece( piece, this.pieces[piece][0], type,
                this.pieces[piece][2], this.pieces[piece][3]);
    }

    // 毎フレーム処理
    public final int update( int key, int keyStates)
    {
        // プロセスの進行
        for (int i = 0; i < this.pieceCount; ++i)
        {
            //移動
            if (this.pieces[i][1] != 0)
            {
                // Only pieces with a nonzero mode move; a fixed piece keeps its position and
                // count.
                this.pieces[i][2] = this.pieces[i][2] + this.pieces[i][6];
                this.pieces[i][3] = this.pieces[i][3] + this.pieces[i][7];
                // 時間で動作モード変更
                this.pieces[i][4] = this.pieces[i][4] + 1;
                // When the count reaches the limit the piece switches to its successor mode; modes
                // 0, 1 and 2 reset the count to 0.
                if (this.pieces[i][5]
                        <= this.pieces[i][4])
                {
                    resetPiece( i, this.pieces[i][8]);
                }
            }
            // Tested after this update's move, so the goal check sees the new position.
            if ( i == this.activePiece)
            {
                // ゴール地点に着いたら面クリア。その位置にブロックが現れる
                if (this.targetCell >= 0)
                {
                    // e.g. x = 36, y = 84 gives cell 3 + 7*14 = 101.
                    if (this.targetCell == cellIndex(
                            this.pieces[i][2], this.pieces[i][3]))
                    {
                        // 停止
                        resetPiece( i, 3);
                        // 見た目の変更
                        if (this.pieces[i][0] == 8)
                        {
                            this.setCell(
                                    this.pieces[i][2], this.pieces[i][3], 6);
                        } else
                        if (this.pieces[i][0] == 7)
                        {
                            // A tall piece stamps four cells: 5 at the top, three rows above y,
                            // and 2 in the three cells below it down to its own cell, so the upper
                            // tile shows and the rest block unseen.
                            this.setCell(
                                    this.pieces[i][2], this.pieces[i][3]-3*12,
                                    5);
                            this.setCell(
                                    this.pieces[i][2], this.pieces[i][3]-2*12,
                                    2);
                            this.setCell(
                                    this.pieces[i][2], this.pieces[i][3]-12,
                                    2);
                            this.setCell(
                                    this.pieces[i][2], this.pieces[i][3],   2);
                        }
                        // エンドフェイズの設定
                        this.deadline = this.frameCounter+16;
                        // 音を鳴らす
                        this.playSound(44);
                        // Starts the end sequence that paint switches on.
                        this.phase = 0;
                        this.targetCell = -1;
                        this.resultState = 1; // クリア
                    }
                }
            }
            // 落下中のブロックが着地したら盤面に固定する。
            if (this.pieces[i][1] == 2)
            {
                // This test runs only in an update where the piece is in mode 2, just before its
                // 12 px step. cellAt gives -1 beyond the end of cells, which is not above 0 and so
                // does not count as ground.
                if (this.cellAt( this.pieces[i][2], this.pieces[i][3]+1*12)
                    > 0) // 下のマスが空白以外なら着地
                {
                    // 見た目の変更
                    if (this.pieces[i][0] == 8)
                    {
                        this.setCell(
                                this.pieces[i][2], this.pieces[i][3],         6);
                    } else
                    if (this.pieces[i][0] == 7)
                    {
                        this.setCell(
                                this.pieces[i][2], this.pieces[i][3]-3*12,                  5);
                        this.setCell(
                                this.pieces[i][2], this.pieces[i][3]-2*12,                  2);
                        this.setCell(
                                this.pieces[i][2], this.pieces[i][3]-12,                  2);
                        this.setCell(
                                this.pieces[i][2], this.pieces[i][3],                     2);
                    }
                    // Type 0 and mode 0 stop further movement and make paint skip the piece, whose
                    // look now lives in cells.
                    initPiece( i, 0, 0, this.pieces[i][2], this.pieces[i][3]);
                    this.deadline = this.frameCounter+15;
                    this.playSound(44);
                    // With +15 instead of a clear's +16, a miss is reported one update sooner.
                    this.resultState = -1; // 失敗
                }
            }
        }
        // キー入力を動作コードに変換
        if (key == -1)
        {
            // key -1 means no key event this frame, so a held key from keyStates is mapped
            // instead, with up taking precedence over down, then left, right and fire.
            if (false
                | (keyStates & GameCanvas.UP_PRESSED) != 0)
            {
                key = 12;
            } else
            if (false
                | (keyStates & GameCanvas.DOWN_PRESSED) != 0)
            {
                key = 15;
            } else
            if (false
                | (keyStates & GameCanvas.LEFT_PRESSED) != 0)
            {
                //left
                key = 13;
            } else
            if (false
                | (keyStates & GameCanvas.RIGHT_PRESSED) != 0)
            {
                //right
                key = 14;
            } else
            if (false
                | (keyStates & GameCanvas.FIRE_PRESSED) != 0)
            {
                key = 16;
            }
        }
        // プレイヤーの移動
        if (this.pieces[this.activePiece][1] == 1)
        {
            // Saved so that a move into a cell above 0 can be undone. Only the cell at the piece's
            // (x, y) is tested, which for a tall piece is its bottom cell, and y never changes
            // here.
            int backupX=this.pieces[this.activePiece][2];
            // Either the mapped code 13 or the raw code 4 moves one cell left; 14 or 6 moves one
            // cell right.
            if (false
                | (key == 13)
                | (key == 4)
                )
            {
                this.pieces[this.activePiece][2] =
                        this.pieces[this.activePiece][2]-12;
            }
            if (false
                | (key == 14)
                | (key == 6)
                )
            {
                this.pieces[this.activePiece][2] =
                        this.pieces[this.activePiece][2]+12;
            }
            // 壁の衝突判定
            if (0 < this.cellAt( this.pieces[this.activePiece][2],
                    this.pieces[this.activePiece][3]))
            {
                // 戻す。
                this.pieces[this.activePiece][2] = backupX;
            }
        }
        // 終了演出
        if (this.phase >= 0)
        {
            // At 3 the music stops and sound 39 plays; from 4 on, paint shows the finished picture
            // instead of the field.
            ++this.phase;
            if (this.phase == 3)
            {
                this.view.stopBgm();
                this.playSound(39);
            }
        }

        ++this.frameCounter;

        // If a clear sets deadline to f+16 while frameCounter is f, this test first passes at
        // frameCounter f+17, the 17th update counting the goal frame.
        if (this.deadline < this.frameCounter)
        {
            return this.resultState;
        } else
        {
            return 0;
        }
    }


    /**
     * ピクセル座標からマス番号を求める
     * @param x ピクセルX
     * @param y ピクセルY
     */
    private static int cellIndex(int x, int y)
    {
        // Integer division maps a pixel to its cell; e.g. (60, 84) gives 5 + 7*14 = 103.
        return x / 12 + y / 12 * 14;
    }

    // マスの値を取得
    private int cellAt(int x, int y)
    {
        int Ci = cellIndex(x, y);
        // An index at or beyond the array length gives -1, which callers treat as not solid, since
        // they test for values above 0.
        if (Ci < this.cells.length)
        {
            return this.cells[Ci];
        } else
        { // マスが無ければ -1 を返す
            return -1;
        }
    }

    // 描画
    public final void paint(Graphics g)
    {
        // Phases -1 through 3 show the play field; paint reads phase as update last left it.
        if (3 >= this.phase)
        {
            int originX = 36, originY = 36, fillX, fillY;
            GameScreen2.setColorRgb( g, 255, 255, 255);
            fillX = originX;
            fillY = originY;
            // The field is 14*12 = 168 by 17*12 = 204 pixels from (36, 36), so it reaches x 204
            // and y 240.
            g.fillRect(fillX, fillY, 14 * 12, 17 * 12);
            for (int i = 0; i < this.cellCount; ++i)
            {
                drawCell( g,
                        this.cells[i],
                                (originX + i%14*12),
                                (originY + i/14*12)
                                );
            }

            // Pieces are drawn after cells so they appear on top; fixed pieces (type 0) hit
            // default and are skipped.
            for (int i = 0; i < this.pieceCount; ++i)
            {
                switch (this.pieces[i][0])
                {
                    case 8:
                        drawCell( g, 8,
                                originX + this.pieces[i][2],
                                originY + this.pieces[i][3]
                                );
                        break;
                        
                    case 7:
                        // Drawing starts 36 px above the bottom cell so the sprite covers all four
                        // cells.
                        drawCell( g, 7,
                                originX + this.pieces[i][2],
                                originY+this.pieces[i][3]-3*12
                                );
                        break;
                        
                    default:
                        break;
                }
            }
        } else
        {
            GameScreen2.setColorRgb( g, 255, 255, 255);
            // Fills the whole 240 by 300 area, hiding the field.
            g.fillRect( 0, 0, 240, 300);
            
            // Ｒの位置を基準に絵を描く
            int originX = 36+this.offsetX, originY = 36+this.offsetY;
            // The picture is built from tiles 6, 3, 4 and 5 at fixed cell offsets from the Ｒ
            // position.
            drawCell( g, 6, originX+12*2, originY+12*0);
            drawCell( g, 3, originX+12*1, originY+12*1);
            drawCell( g, 4, originX+12*0, originY+12*1);
            drawCell( g, 5, originX+12*4, originY+12*1);
        }
        // 最上段パネル
        GameScreen2.setColorRgb( g, 212, 212, 212);
        // The panels are drawn after the field, so the left panel (x 36 to 48) and the bottom
        // panel (from y 228) hide the field's first column and last row.
        g.fillRect( 0, 0, 240, 36);

        // 最下段パネル
        g.fillRect(0, 228, 240, 2*36);

        // 縦パネル左右
        g.fillRect(0, 36, 48, 192);
        // Starts exactly at the field's right edge, 36 + 168 = 204.
        g.fillRect(204, 36, 48, 192);

        // パネルの絵
        view.drawSprite( g, 169, 36, 24, 6*12, 0, 7*12, 9*12);
        view.drawSprite( g, 169, 120, 24, 7*12, 0, 7*12, 9*12);
        view.drawSprite( g, 169, 36, 132, 6*12, 12, 7*12, 9*12);
        view.drawSprite( g, 169, 120, 132, 7*12, 12, 7*12, 9*12);
        
        // タイマー数値
        view.drawSmallNumber( g, this.introTimer);
        // Decremented after drawing, so the first paint shows 93.
        --this.introTimer;
    }
    
    private void drawCell( Graphics g, int id, int x, int y)
    {
        // Each id picks fixed drawSprite arguments with 169; ids 2 and 0 (invisible wall and
        // empty) and any unlisted id draw nothing.
        switch (id)
        {
            case 8:
                // 1マスの落下ブロック
                view.drawSprite( g, 169, x,y, 24,60, 12,12);
                break;
            case 7:
                // 縦長の落下ブロック
                view.drawSprite( g, 169, x, y,     24,12, 12,12*4);
                break;
            case 6:
                // 1マスの絵
                view.drawSprite( g, 169, x, y, 12,60, 12,12);
                break;
            case 5:
                // 縦長の絵（右）
                view.drawSprite( g, 169, x, y, 12,12,  12,12*4);
                break;
            case 4:
                // 縦長の絵（左）
                view.drawSprite( g, 169, x, y,  0,12, 12,12*4);
                break;
            case 3:
                // 大きな絵
                view.drawSprite( g, 169, x, y,  12*3,0,  12*3,12*7);
                break;
            case 1:
                // ブロック
                view.drawSprite( g, 169, x, y, 12,0,  12,12);
                break;
            case 2:
            case 0:
                break;
        }
        return;
    }

    

}
