package main;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu
{

private int state;
private static int[][] itemTable;

private FrameCycler[] items;
private GameScreen2 canvas;
private int selected;
private int itemCount;
private int enabledCount;

private boolean[] enabled = new boolean[10];

public OptionMenu( GameScreen2 sd, int menuId )
{
	canvas = sd;
	selected = 0;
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
				currentVal = maxVal = 5;
				reportProgress( currentVal, maxVal );
				break;
		}

		items[i] = new FrameCycler( item, 0, currentVal, maxVal, 0, 0 );
	}
}

private void reportProgress( int value, int max )
{
	int p = ( value * 100 ) / max;

	canvas.setBgmVolume( p );
}

public final void updateState() {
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
                    items[i].setCurrent( canvas.saveData[2] );
                    reportProgress( items[i].getCurrent(), items[i].getLimit() );
                }
                enabled[i] = true;
            }
            break;
        }
    }//end switch

}

public final int handleKey( int keyCode, int keyAction )
{
	int commandKeyCode = keyCode;

	if ( keyAction == 12 || keyAction == 2 )
	{
		do
		{
			selected--;
			selected = ( selected + itemCount ) % itemCount;
		}
		while ( enabled[selected] == false );
	}
	if ( keyAction == 15 || keyAction == 8 )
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

	if ( keyAction == 13 || keyAction == 4 )
	{
		n = -1;
	}
	if ( keyAction == 14 || keyAction == 6 )
	{
		n = 1;
	}

	if ( keyAction == 16 || keyAction == 17 || keyAction == 5 )
	{
		if ( items[selected].getLimit() == 0 )
		{
			switch ( items[selected].getStart() )
			{
				case 0:
					commandKeyCode = '+';
					break;
                                case 1:
                                        commandKeyCode = '*';
                                        break;
				case 2:
					commandKeyCode = '"';
					break;
				case 3:{
                                    commandKeyCode = 'H';
                                    break;
                                }
				case 4:
					commandKeyCode = 'R';
					break;
				case 5:
					commandKeyCode = 'f';
					break;
				case 14:
					if ( keyCode == 'S' )
						commandKeyCode = ' ';
					else
						commandKeyCode = 'z';
					break;
				case 13:
					commandKeyCode = -1;
					break;
				case 17:
                            case 18:
                            case 19:{
					commandKeyCode = '$';
					break;}
				case 15:
					commandKeyCode = 1;
					break;
				case 16:
					commandKeyCode = -1;
					break;
				case 12:
					commandKeyCode = '|';
					break;
				case 7:
					commandKeyCode = 0x87;
					break;
				case 6:
					commandKeyCode = 0x86;
					break;
                                case 10:
                                    commandKeyCode = '\\';
                                    break;
			}
		}
		else
		{
			n = 1;
		}
	}

	if ( items[selected].getCurrent() != items[selected].advance( n ) )
	{
		if ( items[selected].getStart() == 11 )
		{
			canvas.saveData[2] = (byte) items[selected].getCurrent();
			reportProgress( items[selected].getCurrent(), items[selected].getLimit() );
		}
	}
	else
	{
		items[selected].setCurrent( canvas.saveData[2] );
	}
	return commandKeyCode;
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
	int items = itemCount - enabledCount;

	paintItems( g, 144, 136 + ( items << 4 ) / 2, 16, 0 );
}

public final void paintItems( Graphics g, int x, int y, int itemSpacing, int colorset )
{
	int q = 0;
	for ( int i = 0; i < itemCount; i++ )
	{
		if ( !enabled[i] )
		{
			continue;
		}

		int fn = FrameCycler.spriteOffsets[items[i].getStart()];

		if ( i == selected )
		{
			fn += 1;
		}
		canvas.drawSprite( g, 3, x, y + q * itemSpacing, FrameCycler.spriteRects[fn][0], FrameCycler.spriteRects[fn][1], FrameCycler.spriteRects[fn][2], FrameCycler.spriteRects[fn][3] );

		int l = items[i].getLimit();
		//BGM音量
		if ( l == 5 )
		{
			//描繪底圖(方框)
			GameScreen2.setColorRgb( g, 0, 0, 0 );
			g.fillRect( x + 68, y + q * itemSpacing + 2, 63, 12 );
                        GameScreen2.setColorRgb( g, 255, 255, 255 );
                        g.fillRect( x + 68 + 1, y + q * itemSpacing + 2 + 1, 61, 10 );
			//描繪音量格
                        GameScreen2.setColorRgb( g, 255, 0, 0 );
			for ( int j = 0; j < canvas.saveData[2]; j++ )
			{
				g.fillRect( x + 68 + 2 + j * 12, y + q * itemSpacing + 2 + 2, 11, 8 );
			}
		}
		if ( i == selected )
		{
			canvas.drawIcon( g, x - 16, y + q * itemSpacing );
		}
		q++;
	}
}

static
{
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
