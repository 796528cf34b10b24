/*
 * Starts with no save and checks that the splash screen shows while no game screen exists yet. The
 * left soft key must record the sound choice and hand the display to a SceneCanvas running a 240
 * by 320 GameScreen2.
 */
package main;

import gmode.framework.SplashCanvas;
import unnamed.SceneCanvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {

	@Test
	public void splashTakesTheSoundChoiceAndHandsOverToTheGame() throws Exception {
		Phone.start(null);
		Phone.waitSplash();
		assertNull(Phone.midlet.getCurrentScreen());

		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.midlet.getCurrentScreen() != null;
			}
		});
		assertTrue(SplashCanvas.soundChoice);
		assertTrue(Phone.game() instanceof GameScreen2);
		assertTrue(Phone.display().getCurrent() instanceof SceneCanvas);
		assertEquals(240, Phone.game().getWidth());
		assertEquals(320, Phone.game().getHeight());
	}
}
