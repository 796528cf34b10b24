/*
 * Pauses the first question with the right soft key and resumes it with FIRE, then pauses again
 * and goes back to the main menu through the confirmation dialog.
 */
package main;

import org.junit.Test;

public class PauseTest {

	@Test
	public void rightSoftPausesAQuestionThatContinuesOrGoesBackToTheMenu() throws Exception {
		Phone.toFirstQuestion();
		Phone.press(Phone.SOFT_RIGHT); // 暂停
		Phone.waitStage(84);
		Phone.press(Phone.FIRE); // 继续游戏
		Phone.waitStage(55);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitStage(84);
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN); // 音量, 游戏说明, 返回主菜单
		}
		Phone.press(Phone.FIRE);
		Phone.waitStage(122); // 是否返回主菜单？
		Phone.press(Phone.FIRE); // 是
		Phone.waitStage(33);
	}
}
