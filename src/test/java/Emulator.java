import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * MicroEmulator's headless device, set up once per JVM with its record stores in memory, and a
 * GameCanvas driven by hand on it: device keys in, one game frame per paint into an Image.
 */
public class Emulator
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
        SOFT_RIGHT = -7;
    static final int SELECTED = 0xE6C83C; // the colour of the selected menu row's placeholder

    static Common common;

    static synchronized void boot(String... midlet) throws Exception
    {
        if ( common == null || midlet.length > 0 ) {
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            common = (Common)f.get(new Headless());
            ArrayList params = new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
            params.addAll(Arrays.asList(midlet));
            common.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
    }

    // A new phone: no saved game, no scores.
    static void clearStores() throws Exception
    {
        boot();
        String[] stores = RecordStore.listRecordStores();
        for ( int i = 0; stores != null && i < stores.length; i++ ) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    final GameCanvas canvas;
    final Image screen;

    // Starts the game on the stores as they are, as a restarted MIDlet would.
    Emulator() throws Exception
    {
        boot();
        screen = Image.createImage(176, 204);
        canvas = new GameCanvas(new GameMIDlet());
    }

    Graphics frames(int n)
    {
        Graphics g = screen.getGraphics();
        for ( int i = 0; i < n; i++ ) {
            canvas.paint(g);
        }
        return g;
    }

    // Each key is pressed, released, and followed by one frame.
    Emulator press(int... keyCodes)
    {
        for ( int i = 0; i < keyCodes.length; i++ ) {
            canvas.keyPressed(keyCodes[i]);
            canvas.keyReleased(keyCodes[i]);
            frames(1);
        }
        return this;
    }

    // From the splash to the first briefing page of a new game.
    Emulator newGame()
    {
        return press(FIRE, FIRE);
    }

    int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    int[] pixels()
    {
        int[] rgb = new int[176 * 204];
        screen.getRGB(rgb, 0, 176, 0, 0, 176, 204);
        return rgb;
    }

    // The top row of the selected menu entry, or -1 when no menu entry is selected on screen.
    int selectedRow()
    {
        for ( int y = 0; y < 204; y++ ) {
            if ( pixel(88, y) == SELECTED ) {
                return y;
            }
        }
        return -1;
    }
}
