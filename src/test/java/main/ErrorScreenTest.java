/*
 * Breaks a running question by nulling GameScreen2's private currentScene through reflection,
 * waits until the MIDlet shows a MessageScene, then checks that the left soft key ends the MIDlet.
 */
package main;

import org.junit.Test;

import unnamed.MessageScene;

import static org.junit.Assert.*;

public class ErrorScreenTest {

	@Test
	public void anExceptionInAFrameShowsTheErrorScreenAndLeftSoftQuits() throws Exception {
		GameScreen2 game = Phone.toFirstQuestion();
		java.lang.reflect.Field scene = GameScreen2.class.getDeclaredField("currentScene");
		scene.setAccessible(true);
		scene.set(game, null); // the next frame fails
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.midlet.getCurrentScreen() instanceof MessageScene;
			}
		});
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitDestroyed();
	}
}
