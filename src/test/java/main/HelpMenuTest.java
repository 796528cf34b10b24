/*
 * From a save with an exam finished, opens the help menu, lowers the volume from 5 to 4, then
 * declines and confirms the reset in turn. Confirming must clear record byte 3 while the volume
 * byte keeps 4, both in the store and in saveData.
 */
package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class HelpMenuTest {

	@Test
	public void volumeIsKeptAndResetAsksFirst() throws Exception {
		GameScreen2 game = Phone.toMenu(Phone.save(3));
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN); // 学习模式, 更多游戏, 帮助
		}
		Phone.press(Phone.FIRE);
		Phone.waitStage(83);
		Phone.press(Phone.LEFT); // volume 5 -> 4
		Phone.press(Phone.DOWN); // 初始化
		Phone.press(Phone.FIRE);
		Phone.waitStage(122); // 你要初始化游戏数据？ 否 is chosen
		Phone.press(Phone.FIRE);
		Phone.waitStage(83);
		assertEquals(1, Phone.record()[3]);

		Phone.press(Phone.FIRE);
		Phone.waitStage(122);
		Phone.press(Phone.UP); // 是
		Phone.press(Phone.FIRE);
		Phone.waitStage(33);
		byte[] record = Phone.record();
		assertEquals(0, record[3]);
		assertEquals(4, record[2]); // the volume stays
		assertEquals(4, game.saveData[2]);
	}
}
