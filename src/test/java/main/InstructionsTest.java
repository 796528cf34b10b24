/*
 * Opens the instructions from the main menu and checks the page counter drawn at the bottom. RIGHT
 * turns forward, LEFT from 1/4 wraps to 4/4, DOWN from 4/4 wraps to 1/4, and right soft returns to
 * the menu.
 */
package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class InstructionsTest {

	static boolean showsPage(String page) {
		return Phone.shows(page, 120, 290, 36, 0x000000, 0xFFFFFF);
	}

	@Test
	public void pagesTurnBothWaysAndWrap() throws Exception {
		Phone.toMenu(null);
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN); // 更多游戏, 帮助, 游戏说明
		}
		Phone.press(Phone.FIRE);
		Phone.waitStage(93);
		assertTrue(showsPage("1/4"));
		Phone.press(Phone.RIGHT);
		Thread.sleep(300);
		assertTrue(showsPage("2/4"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Thread.sleep(300);
		assertTrue(showsPage("4/4"));
		Phone.press(Phone.DOWN);
		Thread.sleep(300);
		assertTrue(showsPage("1/4"));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitStage(33);
	}
}
