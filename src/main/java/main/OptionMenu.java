/*
 * Builds an option menu from one row of itemTable, one FrameCycler per item id, and lets the
 * player move a cursor over the enabled items, change the volume item and confirm an item to get
 * the next screen state. updateState must run after construction and whenever the flags in
 * canvas.saveData change, because it fills the enabled flags that handleKey and paintItems both
 * read. The volume item keeps its level in saveData[2] and pushes it to canvas.setBgmVolume as a
 * percentage.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu
{

/**
 * Menu id given to the constructor; updateState switches on it to pick which flags decide item
 * visibility.
 */
private int state;
/**
 * Rows indexed by menu id; each entry is an item id that becomes the FrameCycler start value and
 * picks both the sprite and the confirm action.
 */
private static int[][] itemTable;

private FrameCycler[] items;
private GameScreen2 canvas;
private int selected;
private int itemCount;
/**
 * Set only by the menu 4 and menu 5 branches of updateState; paint uses it to center the visible
 * rows.
 */
private int enabledCount;

/**
 * One flag per item index; the longest row in itemTable has 9 items, so 10 slots cover every menu.
 */
private boolean[] enabled = new boolean[10];

public OptionMenu( GameScreen2 screen, int menuId )
{
	canvas = screen;
	selected = 0;
	// buildItems reads only menuId, so assigning state afterwards does not affect it.
	buildItems( menuId );
        state = menuId;
        
}

private void buildItems( int menuId )
{
	itemCount = itemTable[menuId].length;
	items = new FrameCycler[itemCount];

	for ( int i = 0; i < itemCount; i++ )
	{
		int item = itemTable[menuId][i];
		int currentVal = 0;
		int maxVal = 0;

		switch ( item )
		{
			case 11:
				// Item 11 is the volume slider with 5 steps, starting full, so the music is set to
				// 100% as soon as the menu is built.
				currentVal = maxVal = 5;
				applyVolume( currentVal, maxVal );
				break;
		}

		// Every other item gets a limit of 0, which handleKey treats as an item that is confirmed
		// rather than adjusted.
		items[i] = new FrameCycler( item, 0, currentVal, maxVal, 0, 0 );
	}
}

private void applyVolume( int value, int max )
{
	// Integer percentage of the limit, e.g. value 3 of max 5 gives 300 / 5 = 60; a max of 0 would
	// divide by zero.
	int p = ( value * 100 ) / max;

	canvas.setBgmVolume( p );
}

public final void updateState() {
    // Recomputes the enabled flags from save data; items with ids not checked in a branch keep
    // their previous flag.
    switch(state){
        case 5:{
            enabledCount = 0;
            for (int i = 0; i < itemCount; i++)
            {
                //多重鍵碼確認
                if (items[i].getStart() == 17){
                    if (canvas.saveData[4] == 1){
                        enabled[i] = true;
                        enabledCount++;
                    }else{
                        enabled[i] = false;
                    }
                }
                if (items[i].getStart() == 18){
                    if (canvas.saveData[5] == 1){
                        enabled[i] = true;
                        enabledCount++;
                    }else{
                        enabled[i] = false;
                    }
                }
                if (items[i].getStart() == 19){
                    if (canvas.saveData[6] == 1){
                        enabled[i] = true;
                        enabledCount++;
                    }else{
                        enabled[i] = false;
                    }
                }
            }//end for

            //游標位置初始化
            for (; ;){
            // Menu 5 holds items 17, 18, 19 at indexes 0 to 2, matching flags saveData[4] to [6],
            // so the first set flag gives the cursor row; if none is set, selected is left
            // unchanged.
            if (canvas.saveData[4] == 1){
                selected = 0;
                break;
            }
            if (canvas.saveData[5] == 1){
                selected = 1;
                break;
            }
            if (canvas.saveData[6] == 1){
                selected = 2;
                break;
            }
            // The loop body always ends in a break, so it runs at most once and only serves as a
            // breakable block.
            break;
            }//end for
            break;
        }//end case 5
        //副選單選項有效性
        case 4:{
            enabledCount = 0;
            for (int i = 0; i < itemCount; i++)
            {
                //自動回復
                if (items[i].getStart() == 1){
                    if (canvas.saveData[230] == 1){
                        enabled[i] = true;
                        enabledCount++;
                    }else{
                        enabled[i] = false;
                    }
                }
                //物理攻擊
                if (items[i].getStart() == 0){
                    enabled[i] = true;
                    enabledCount++;
                }
                //魔法
                if (items[i].getStart() == 2){
                    // Item 2 is shown when any of saveData[4], [5], [6] is 1; j reaching 3 means
                    // the loop found none.
                    int j;
                    for (j = 0; j < 3; j++){
                        if (canvas.saveData[j + 4] == 1){
                            enabled[i] = true;
                            enabledCount++;
                            break;
                        }
                    }
                    if (j == 3) enabled[i] = false;
                }
                //自動攻擊
                if (items[i].getStart() == 3){
                    if (canvas.saveData[3] == 1){
                        enabled[i] = true;
                        enabledCount++;
                    }else{
                        enabled[i] = false;
                    }
                }
                //按鍵設定
                if (items[i].getStart() == 4){
                    enabled[i] = true;
                    enabledCount++;
                }
                //事件
                if (items[i].getStart() == 5){
                    if (canvas.saveData[3] == 1){
                        enabled[i] = true;
                        enabledCount++;
                    }else{
                        enabled[i] = false;
                    }
                }
                //魔法切換
                if (items[i].getStart() == 6){
                    enabled[i] = true;
                    enabledCount++;
                }
                //全圖
                if (items[i].getStart() == 7){
                    enabled[i] = true;
                    enabledCount++;
                }
                //進階
                if (items[i].getStart() == 10){
                    enabled[i] = true;
                    enabledCount++;
                }
            }//end for
            // In menu 4, index 0 is item 1, which depends on saveData[230], and index 1 is item 0,
            // which is always enabled, so the cursor starts on a row that is shown.
            if (canvas.saveData[230] == 0){
                selected = 1;
            }else{
                selected = 0;
            }
            break;
        }//end case 4

        default:{
            for (int i = 0; i < itemCount; i++)
            {
                //BGM音量
                if (items[i].getStart() == 11){
                    // The volume step is reloaded from saveData[2] and reapplied so the slider and
                    // music match the saved level.
                    items[i].setCurrent( canvas.saveData[2] );
                    applyVolume( items[i].getCurrent(), items[i].getLimit() );
                }
                // Every item in these menus is shown; enabledCount is not touched in this branch.
                enabled[i] = true;
            }
            break;
        }
    }//end switch

}

/**
 * Returns currentState unless a confirm key hits an item with a mapped action; the value change
 * and saving of the volume item happen in the same call.
 */
public final int handleKey( int currentState, int key )
{
	int nextState = currentState;

	if ( key == 12 || key == 2 )
	{
		do
		{
			selected--;
			// Wraps below zero, e.g. selected 0 with 4 items gives (-1 + 4) % 4 = 3; the do-while
			// then keeps stepping past disabled rows.
			selected = ( selected + itemCount ) % itemCount;
		}
		while ( enabled[selected] == false );
	}
	if ( key == 15 || key == 8 )
	{
		do
		{
			selected++;
			//選項位置
			selected = ( selected + itemCount ) % itemCount;
		}
		while ( enabled[selected] == false );
	}

	int n = 0;

	// n is the step passed to the selected item's advance: -1 for left keys, 1 for right keys, 0
	// otherwise.
	if ( key == 13 || key == 4 )
	{
		n = -1;
	}
	if ( key == 14 || key == 6 )
	{
		n = 1;
	}

	if ( key == 16 || key == 17 || key == 5 )
	{
		// A limit of 0 marks an action item; items with a limit treat confirm like a right press.
		if ( items[selected].getLimit() == 0 )
		{
			switch ( items[selected].getStart() )
			{
				case 0:
					nextState = 43;
					break;
                                case 1:
                                        nextState = 42;
                                        break;
				case 2:
					nextState = 34;
					break;
				case 3:{
                                    nextState = 72;
                                    break;
                                }
				case 4:
					nextState = 82;
					break;
				case 5:
					nextState = 102;
					break;
				// Item 14 leads to state 32 when called from state 83 and to 122 from anywhere
				// else.
				case 14:
					if ( currentState == 83 )
						nextState = 32;
					else
						nextState = 122;
					break;
				case 13:
					// Items 13 and 16 both return -1; ids without a case leave nextState at
					// currentState.
					nextState = -1;
					break;
				case 17:
                            case 18:
                            case 19:{
					nextState = 36;
					break;}
				case 15:
					nextState = 1;
					break;
				case 16:
					nextState = -1;
					break;
				case 12:
					nextState = 124;
					break;
				case 7:
					nextState = 135;
					break;
				case 6:
					nextState = 134;
					break;
                                case 10:
                                    nextState = 92;
                                    break;
			}
		}
		else
		{
			n = 1;
		}
	}

	// getCurrent is evaluated before advance, so the old value is compared with what advance
	// returns; only a change on item 11 is saved to saveData[2] and applied.
	if ( items[selected].getCurrent() != items[selected].advance( n ) )
	{
		if ( items[selected].getStart() == 11 )
		{
			canvas.saveData[2] = (byte) items[selected].getCurrent();
			applyVolume( items[selected].getCurrent(), items[selected].getLimit() );
		}
	}
	else
	{
		// When advance gives back the same value, the item's current value is reloaded from
		// saveData[2].
		items[selected].setCurrent( canvas.saveData[2] );
	}
	return nextState;
}

public final void setSelected( int selected )
{
	this.selected = selected;
}

public final int getSelected()
{
	return selected;
}

public final int getEnabledCount()
{
	return enabledCount;
}

public final void paint( Graphics g, int x, int y, int width )
{
	// Rows are pushed down by half a row per hidden item, e.g. 2 hidden rows give 136 + (32 / 2) =
	// 152; the x, y and width arguments are not used.
	int hiddenCount = itemCount - enabledCount;

	paintItems( g, 144, 136 + ( hiddenCount << 4 ) / 2, 16, 0 );
}

public final void paintItems( Graphics g, int x, int y, int itemSpacing, int colorset )
{
	int row = 0;
	for ( int i = 0; i < itemCount; i++ )
	{
		if ( !enabled[i] )
		{
			continue;
		}

		// Sprite frame comes from the item id; the selected item uses the next frame in the table.
		int frame = FrameCycler.spriteOffsets[items[i].getStart()];

		if ( i == selected )
		{
			frame += 1;
		}
		canvas.drawSprite( g, 3, x, y + row * itemSpacing, FrameCycler.spriteRects[frame][0], FrameCycler.spriteRects[frame][1], FrameCycler.spriteRects[frame][2], FrameCycler.spriteRects[frame][3] );

		// Only the volume item has a limit of 5, so this draws its slider next to the label.
		int limit = items[i].getLimit();
		//BGM音量
		if ( limit == 5 )
		{
			//描繪底圖(方框)
			GameScreen2.setColorRgb( g, 0, 0, 0 );
			// A 63x12 black box with a 61x10 white inner area, 68 px right of the label.
			g.fillRect( x + 68, y + row * itemSpacing + 2, 63, 12 );
                        GameScreen2.setColorRgb( g, 255, 255, 255 );
                        g.fillRect( x + 68 + 1, y + row * itemSpacing + 2 + 1, 61, 10 );
			//描繪音量格
                        GameScreen2.setColorRgb( g, 255, 0, 0 );
			// One red 11x8 cell per saved volume step, 12 px apart; at the maximum of 5 the last
			// cell ends at offset 2 + 4*12 + 11 = 61, inside the white area.
			for ( int j = 0; j < canvas.saveData[2]; j++ )
			{
				g.fillRect( x + 68 + 2 + j * 12, y + row * itemSpacing + 2 + 2, 11, 8 );
			}
		}
		if ( i == selected )
		{
			// The cursor icon sits 16 px left of the selected row.
			canvas.drawIcon( g, x - 16, y + row * itemSpacing );
		}
		// row advances only for drawn items, so hidden items leave no gaps.
		row++;
	}
}

static
{
	// Row 0 is empty, row 4 is the 9-item menu handled in updateState case 4, and row 5 holds the
	// three items handled in case 5.
	itemTable = new int[][]
	{
		new int []
		{}
		,
		new int []
		{
			11,
			12,
                        14
		            ,
		}
	,
		new int []
		{
			1,
			11,
 10,
			14
		}
	,
		new int []
		{
			15,
			16
		}
	,
		new int []
                {
			1,
			0,
			2,
			3,
			6,
			4,
			10,
			7,
			5
		}
	,
            new int []
    {
            17,18,19
    }

	};
}
}
