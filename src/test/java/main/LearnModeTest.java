package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class LearnModeTest {

	static int chapter() throws Exception {
		return ((Integer) Phone.get(Phone.game(), "chapterIndex")).intValue();
	}

	@Test
	public void theGridChoosesAChapterThatEndsOnItsResultScreenAndBack() throws Exception {
		Phone.toMenu(Phone.save(3)); // an exam finished
		Phone.press(Phone.DOWN); // 学习模式
		Phone.press(Phone.FIRE);
		Phone.waitStage(73);
		assertEquals(0, chapter());
		Phone.press(Phone.DOWN);
		Phone.waitStage(73);
		assertEquals(1, chapter()); // question id 0: no key fails it

		Phone.press(Phone.FIRE);
		Phone.waitStage(78);
		assertTrue(Phone.showsResult("解读错误"));
		assertTrue(Phone.shows("第1题 台词2", 27, 134, 36, 0xFFFFFF, 0x000000)); // its lines in the box

		// SOFT_RIGHT on the result screen goes back to the grid with the chapter kept.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitStage(73);
		assertEquals(1, chapter());

		// The test waits on stage 73 after each key so that no press lands while the chapter is
		// changing.
		for (int key : new int[] { Phone.RIGHT, Phone.UP, Phone.UP }) {
			Phone.press(key);
			Phone.waitStage(73);
		}
		assertEquals(19, chapter()); // question id 98: its sound, played again at the end of the frame, goes on
		Phone.press(Phone.FIRE);
		Phone.waitStage(76);
		assertTrue(SoundManager.isPlaying(0));
	}
}
