/*
 * Drives the game without a window or a game thread, so tests can step it one frame at a time.
 * boot starts MicroEmulator's headless Common once per JVM, with record stores kept in memory.
 * Each new Emulator then clears the static object fields of the shared game classes and builds a
 * GameCanvas that paints into a 176 x 204 Image. Tests move it with press, hold and frames. They
 * read the result back through pixel, pixels, count and selectedRow, or through reflection with
 * field. boot must run before any RecordStore call or Image creation, which is why every entry
 * point calls it first.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
    /**
     * Compared against the low 24 bits of a pixel, so the alpha channel never affects the match.
     */
    static final int SELECTED = 0xE6C83C; // the colour of the selected menu row's placeholder

    /**
     * Shared by every Emulator in the JVM, and null until the first boot.
     */
    static Common common;

    /**
     * A call with MIDlet names builds a new Common even when one exists, which is how
     * exitEndsTheMIDlet launches a real GameMIDlet; a call without them only initializes once.
     */
    static synchronized void boot(String... midlet) throws Exception
    {
        if ( common == null || midlet.length > 0 ) {
            // Takes the Common that a Headless instance keeps in its private field "emulator".
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            common = (Common)f.get(new Headless());
            // Memory record stores vanish with the JVM, so only clearStores and the tests decide
            // what a phone holds; the system class loader keeps the game classes the same ones the
            // tests load and reset.
            ArrayList params = new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
            // Empty on a plain boot(), so only the options are passed.
            params.addAll(Arrays.asList(midlet));
            common.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
    }

    // A new phone: no saved game, no scores.
    static void clearStores() throws Exception
    {
        boot();
        // MIDP returns null rather than an empty array when no store exists, hence the null test
        // in the loop.
        String[] stores = RecordStore.listRecordStores();
        for ( int i = 0; stores != null && i < stores.length; i++ ) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    final GameCanvas canvas;
    final Image screen;

    /**
     * Starts the game on the stores as they are, as a restarted MIDlet would: its classes' static
     * fields (the shared game, images and layouts) begin unset, as in a newly loaded MIDlet.
     */
    Emulator() throws Exception
    {
        boot();
        // Only static, non-final, non-primitive fields are set to null; finals and primitive
        // statics keep whatever the previous test left in them.
        Class[] shared = { Sprite.class, Enemy.class, Projectile.class, PurchaseScreen.class };
        for ( int i = 0; i < shared.length; i++ ) {
            Field[] fields = shared[i].getDeclaredFields();
            for ( int j = 0; j < fields.length; j++ ) {
                int m = fields[j].getModifiers();
                if ( Modifier.isStatic(m) && !Modifier.isFinal(m) && !fields[j].getType().isPrimitive() ) {
                    fields[j].setAccessible(true);
                    fields[j].set(null, null);
                }
            }
        }
        // The size is repeated in pixels and selectedRow and implied by the 88 centre column, so
        // all of them must change together.
        screen = Image.createImage(176, 204);
        // The canvas is never shown on a Display here, so it advances only when frames paints it.
        canvas = new GameCanvas(new GameMIDlet());
    }

    // a private field of an object, or a static one of a class
    static Object field(Object owner, String name) throws Exception
    {
        boolean isStatic = owner instanceof Class;
        // getDeclaredField sees only the named class's own fields, not inherited ones, and throws
        // NoSuchFieldException for an unknown name.
        Field f = (isStatic ? (Class)owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(isStatic ? null : owner);
    }

    // what the canvas shows, as GameTest names it
    int shows() throws Exception
    {
        // The int matches GameTest's MENU, BRIEFING, PLAY, PAUSE, WEAPON and POPUP.
        return ((Integer)field(canvas, "screen")).intValue();
    }

    // slot i of the SpriteManager: 0 from the right, 1 from the left, 2 the plane's bomb, 3 the explosion
    Sprite sprite(int i) throws Exception
    {
        return ((Sprite[])field(canvas.spriteManager, "sprites"))[i];
    }

    Enemy enemy(int i)
    {
        return canvas.obstacles.obstacles[i];
    }

    /**
     * A quiet stretch of level: no items, and the enemies one screen apart from x, so that only
     * the first is on screen.
     */
    Emulator quiet(int x, int type, int variant)
    {
        // Enemies land at x, x + 400 and x + 800, so x = 120 gives 120, 520 and 920, and only the
        // first falls inside the 176-pixel width.
        canvas.spriteManager.clearAll();
        for ( int i = 0; i < 3; i++ ) {
            enemy(i).spawn(x + i * 400, 0, type, variant);
        }
        return this;
    }

    // Counts the on-screen pixels of a colour.
    int count(int rgb)
    {
        int[] all = pixels();
        int n = 0;
        for ( int i = 0; i < all.length; i++ ) {
            // Drops alpha so that an opaque pixel equals its plain RGB value.
            if ( (all[i] & 0xFFFFFF) == rgb ) {
                n++;
            }
        }
        return n;
    }

    Emulator frames(int n)
    {
        // One Graphics serves all n paints, each of which is one game frame.
        Graphics g = screen.getGraphics();
        for ( int i = 0; i < n; i++ ) {
            canvas.paint(g);
        }
        return this;
    }

    // Each key is pressed, released, and followed by one frame.
    Emulator press(int... keyCodes)
    {
        for ( int i = 0; i < keyCodes.length; i++ ) {
            canvas.keyPressed(keyCodes[i]);
            // The key is released before the frame is painted, unlike hold, which keeps it down
            // across its frames.
            canvas.keyReleased(keyCodes[i]);
            frames(1);
        }
        return this;
    }

    // From the splash to the first briefing page of a new game.
    Emulator newGame()
    {
        // The first FIRE only ends the splash, as aKeySkipsTheSplash shows; the second picks main
        // menu row 0.
        return press(GameTest.FIRE, GameTest.FIRE);
    }

    // A new game, through level 1's five briefing pages into play.
    Emulator play()
    {
        int fire = GameTest.FIRE;
        // One FIRE per briefing page; the fifth leaves the briefing for play.
        return newGame().press(fire, fire, fire, fire, fire);
    }

    Emulator hold(int keyCode, int frames)
    {
        canvas.keyPressed(keyCode);
        frames(frames);
        // The release comes after the last frame, with no frame painted after it.
        canvas.keyReleased(keyCode);
        return this;
    }

    int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    int[] pixels()
    {
        // Row-major with a scan length of 176, so pixel (x, y) is element y * 176 + x.
        int[] rgb = new int[176 * 204];
        screen.getRGB(rgb, 0, 176, 0, 0, 176, 204);
        return rgb;
    }

    // The top row of the selected menu entry, or -1 when no menu entry is selected on screen.
    int selectedRow()
    {
        // Scans the centre column from the top down, so the first match is the row's top edge.
        for ( int y = 0; y < 204; y++ ) {
            if ( pixel(88, y) == SELECTED ) {
                return y;
            }
        }
        return -1;
    }
}
