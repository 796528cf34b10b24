/*
 * Pauses the MIDlet through its access bridge while a question plays. The number screen, state 53,
 * must hold past its usual time with a prompt to press fire, and FIRE must clear the prompt before
 * the question resumes.
 */
package main;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class HideTest {

	@Test
	public void hiddenDuringAQuestionItHoldsOnTheNumberScreenUntilFire() throws Exception {
		Phone.toFirstQuestion();
		MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp(); // a call comes in
		Phone.waitStage(53);
		Thread.sleep(4000); // longer than the number screen
		assertEquals(53, Phone.stage());
		assertTrue(Phone.shows("按确定键继续", 120, 160, 33, 0xFFFFFF, 0x000000));

		Phone.press(Phone.FIRE);
		Thread.sleep(1000);
		assertEquals(53, Phone.stage()); // the number screen again
		assertFalse(Phone.shows("按确定键继续", 120, 160, 33, 0xFFFFFF, 0x000000));
		Phone.waitStage(55);
	}
}
