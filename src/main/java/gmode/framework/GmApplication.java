/*
 * Base MIDlet that runs the game on one background thread. The first startApp call starts that
 * thread, which shows the splash canvas until the splash reports finished, stores the sound
 * choice, calls the subclass initGame, and then updates the current scene about every 90 ms until
 * running is cleared. setScreen swaps the scene shown on the shared SceneCanvas. reportError
 * queues the first failure so the loop can show an error message scene in its place, and
 * destroyApp stops the loop and notifies the platform.
 */
package gmode.framework;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MessageScene;
import unnamed.Scene;
import unnamed.SceneCanvas;

public abstract class GmApplication extends MIDlet implements Runnable {
  
  public static boolean soundDisabled;
  
  /**
   * Key state bits read from the canvas at the top of each loop pass; they are static so every
   * scene reads the same snapshot for the whole frame.
   */
  public static int keyStates = 0;
  
  private static final String[] errorMessages = { "应用程序出错了,请退出！" };
  
  private boolean started;
  
  private boolean paused;
  
  private final String[] appParams;
  
  /**
   * Volatile because stopLoop and destroyApp may clear it from other threads while run and
   * setScreen poll it.
   */
  private volatile boolean running = true;
  
  private long lastFrameTime;
  
  /**
   * Holds at most one throwable; run clears it once the error scene has been shown.
   */
  private Throwable pendingError;
  
  private final SceneCanvas canvas = new SceneCanvas();
  
  private Scene currentScreen;
  
  protected GmApplication() {
    String params;
    Display.getDisplay(this);
    // The Gmode-AppParam property is split on spaces and runs of spaces are skipped, so "a  bc "
    // gives {"a", "bc"}; a missing or empty property gives an empty array.
    if ((params = super.getAppProperty("Gmode-AppParam")) == null
        || params.length() == 0) {
      this.appParams = new String[0];
    } else {
      // split the space-separated application parameters
      Vector vector = new Vector(16);
      StringBuffer sb = new StringBuffer(64);
      int length = params.length();
      char[] chars = params.toCharArray();
      for (int i = 0; i < length;) {
        sb.delete(0, sb.length());
        if (chars[i] != ' ') {
          while (i < length && chars[i] != ' ') {
            sb.append(chars[i++]);
          }
          if (sb.length() > 0) {
            vector.addElement(sb.toString());
          }
        } else {
          i++;
        }
      }
      this.appParams = new String[vector.size()];
      vector.copyInto(this.appParams);
    }
  }
  
  protected final void startApp() {
    // A second call means the MIDlet is resuming and the thread is already running, so only the
    // paused flag is raised (clearPaused lowers it) and the scene's pending input is dropped.
    if (this.started) {
      this.paused = true;
      Scene scene;
      if (null != (scene = this.currentScreen)) {
        scene.clearInput();
      }
    } else {
      this.started = true;
      (new Thread(this)).start();
    }
  }
  
  public final void run() {
    SplashCanvas splash = new SplashCanvas();
    Display.getDisplay(this).setCurrent(splash);
    // Polls every 100 ms because SplashCanvas sets its static finished flag from its own thread.
    while (true) {
      try {
        Thread.sleep(100L);
      } catch (Exception ignored) {
      }
      
      if (SplashCanvas.finished) {
        break;
      }
    }
    GmApplication.soundDisabled = (!SplashCanvas.soundChoice);
    System.gc();
    
    // initGame runs on this loop thread, after the splash has finished and soundDisabled is set.
    initGame();
    
    while (this.running) {
      try {
        keyStates = this.canvas.getKeyStates();
        
        Scene scene = this.currentScreen;
        // A queued error replaces the frame; if even the message scene fails, the loop ends and
        // the app is destroyed.
        if (this.pendingError != null) {
          try {
            (new MessageScene(this, errorMessages)).show();
            this.pendingError = null;
          } catch (Throwable e) {
            this.running = false;
          }
        } else {
          if (scene != null) {
            scene.update();
            // Frame pacing: lastFrameTime starts at 0, so the first frame only yields; after that,
            // an update that takes 30 ms is followed by a 60 ms sleep, keeping frames near 90 ms.
            long time = System.currentTimeMillis() - this.lastFrameTime;
            sleepForFrame(90L - time);
            this.lastFrameTime = System.currentTimeMillis();
          }
        }
      } catch (Throwable e) {
        // Any throwable from a frame is queued rather than rethrown, so the loop keeps running.
        reportError(e);
      }
    }
    destroyApp(true);
  }
  
  /**
   * Sleeps the rest of the frame, capped at 90 ms, or only yields when the frame already took 90
   * ms or more.
   */
  private static void sleepForFrame(long millis) {
    if (millis > 0L) {
      if (millis > 90L) {
        millis = 90L;
      }
      try {
        Thread.sleep(millis);
      } catch (InterruptedException ex) {}
    } else {
      Thread.yield();
    }
  }
  
  public final void reportError(Throwable e) {
    // Only the first error is kept; later ones are dropped until run clears the slot.
    if (this.pendingError == null) {
      this.pendingError = e;
    }
  }
  
  protected void pauseApp() {}
  
  protected final void destroyApp(boolean unconditional) {
    try {
      this.running = false;
    } catch (Throwable ex) {
    }
    
    notifyDestroyed();
  }
  
  public final SceneCanvas getCanvas() {
    return this.canvas;
  }
  
  protected abstract void initGame();
  
  public final boolean isPaused() {
    return this.paused;
  }
  
  public final void clearPaused() {
    this.paused = false;
  }
  
  public final void stopLoop() {
    this.running = false;
  }
  
  /**
   * Null is ignored. The old scene is detached and its input cleared before the new scene is
   * attached. If the canvas is not yet current, the call blocks in 50 ms steps until the canvas is
   * shown or the loop stops, and only then is the new scene recorded as current.
   */
  public final void setScreen(Scene scene) {
    if (scene != null) {
      Display display = Display.getDisplay(this);
      
      if (this.currentScreen != null) {
        this.canvas.clearScene();
        this.currentScreen.clearInput();
      }
      this.canvas.setScene(scene);
      scene.clearInput();
      Displayable nextDisplayable;
      if (display.getCurrent() != (nextDisplayable = this.canvas)) {
        display.setCurrent(nextDisplayable);
        while (!nextDisplayable.isShown()) {
          if (!this.running) {
            break;
          }
          try {
            Thread.sleep(50L);
          } catch (Throwable e) {}
        }
      }
      
      this.currentScreen = scene;
    }
  }
  
  public final Scene getCurrentScreen() {
    return this.currentScreen;
  }
  
  public final void onSoundChoice(boolean flag) {}
}
