package main;

import gmode.framework.GmApplication;
import unnamed.SceneCanvas;

public class KukiYomi_MIDP20_X extends GmApplication
{

  private GameScreen2 engine;

  protected final void initGame()
  {
    // The screen gets a reference to this application, then is shown at startup.
    engine = new GameScreen2(this);
    engine.show();
  }

  protected void pauseApp()
  {
    // Static flag shared by all SceneCanvas users; nothing in this class clears it.
    SceneCanvas.hidden = true;
  }

}
