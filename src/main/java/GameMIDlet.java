/*
 * Starts the game only once: the null check makes a later startApp reuse the existing canvas and
 * its thread. destroyApp ends the game loop only by clearing running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game canvas full screen and runs its loop until 退出游戏 ends the MIDlet.
 */
public class GameMIDlet extends MIDlet
{
    private GameCanvas canvas;

    protected void startApp()
    {
        if ( canvas == null ) {
            canvas = new GameCanvas(this);
            canvas.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        if ( canvas != null ) {
            canvas.running = false;
        }
    }
}
