/*
 * Drives the splash, the main menu and its screens with key presses, then checks which row is
 * highlighted or whether the screen's pixels change. Row positions come from mainRow, and a row
 * counts as highlighted when selectedRow finds its placeholder colour. The last test instead boots
 * a real GameMIDlet on its own thread and polls it.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start, the main menu and the screens it opens, as a player reaches them with the keys.
 */
public class MenuTest extends GameTest
{
    /**
     * The colour read at the screen centre while the splash shows.
     */
    static final int SPLASH = 0x28285A;

    // main menu row i starts at y 42 + 20 i
    static int mainRow(int i)
    {
        // For example, row 2 starts at y 82 and row 6 at y 162.
        return 42 + 20 * i;
    }

    @Test
    public void splashShowsEighteenFramesThenTheMainMenu()
    {
        // After 18 frames the splash still shows; the 19th draws the menu with row 0 highlighted.
        e.frames(18);
        assertEquals(SPLASH, e.pixel(88, 100));
        e.frames(1);
        assertEquals(mainRow(0), e.selectedRow());
    }

    @Test
    public void aKeySkipsTheSplash() throws Exception
    {
        e.frames(3);
        // DOWN pressed during the splash only ends it, so the cursor stays on row 0 instead of
        // moving.
        e.press(DOWN);
        assertEquals("the key only ends the splash", mainRow(0), e.selectedRow());
    }

    @Test
    public void cursorWrapsAndSkipsLoadWithoutASave() throws Exception
    {
        // With no save, DOWN from row 0 skips the load row and lands on row 2, and UP from row 0
        // wraps to row 6, the last of seven rows.
        e.press(FIRE, DOWN);
        assertEquals(mainRow(2), e.selectedRow());
        e.press(UP);
        assertEquals(mainRow(0), e.selectedRow());
        e.press(UP);
        assertEquals(mainRow(6), e.selectedRow());
        e.press(DOWN);
        assertEquals(mainRow(0), e.selectedRow());

        // A one-byte save, then a new Emulator on the same stores, as a restarted MIDlet would see
        // them.
        new SaveStorage().write(new byte[] { 1 });
        e = new Emulator();
        e.press(FIRE, DOWN);
        assertEquals("with a save the load entry is reachable", mainRow(1), e.selectedRow());
    }

    @Test
    public void settingsConfirmKeepsAndBackThrowsAway()
    {
        // FIRE, DOWN and FIRE open settings from row 2, and DOWN moves to the sound-off row, which
        // lies below the on row.
        int off = e.press(FIRE, DOWN, FIRE, DOWN).selectedRow();
        int on = e.press(UP).selectedRow();
        assertTrue(off > on);
        e.press(DOWN, FIRE);
        assertEquals("confirm goes back to the main menu", mainRow(2), e.selectedRow());
        assertEquals("sound off was kept", off, e.press(FIRE).selectedRow());
        // UP moves to on, and SOFT_RIGHT leaves without confirming.
        e.press(UP, SOFT_RIGHT);
        assertEquals(mainRow(2), e.selectedRow());
        assertEquals("the move to on was thrown away", off, e.press(FIRE).selectedRow());
    }

    @Test
    public void helpOpensATopicAndPagesItsText()
    {
        // Rows 0, 2 and 3: the help entry.
        e.press(FIRE, DOWN, DOWN, FIRE);
        int topics = e.selectedRow();
        // UP from the first topic wraps to one 60 pixels lower, so there are three topics 20
        // pixels apart.
        assertEquals(topics + 60, e.press(UP).selectedRow());
        // Two DOWNs from the third topic wrap to the first and then reach the second, which
        // SOFT_LEFT opens and back later highlights.
        e.press(DOWN, DOWN, SOFT_LEFT);
        assertEquals("a topic is open", -1, e.selectedRow());
        int[] page1 = e.pixels();
        e.press(DOWN);
        int[] page2 = e.pixels();
        assertFalse(Arrays.equals(page1, page2));
        e.press(DOWN);
        assertArrayEquals("the gameplay text has two pages", page2, e.pixels());
        e.press(UP);
        assertArrayEquals(page1, e.pixels());
        e.press(SOFT_RIGHT);
        assertEquals(topics + 20, e.selectedRow());
        e.press(SOFT_RIGHT);
        assertEquals(mainRow(3), e.selectedRow());
    }

    @Test
    public void highScoresShowWhatScoreStorageHolds() throws Exception
    {
        // Three UPs from row 0 pass rows 6 and 5 and reach row 4, the high scores.
        e.press(FIRE, UP, UP, UP, FIRE);
        int[] zeros = e.pixels();
        assertEquals(-1, e.selectedRow());
        e.press(SOFT_RIGHT);
        assertEquals(mainRow(4), e.selectedRow());

        ScoreStorage storage = new ScoreStorage();
        int[] games = { 40, 1234, 7, 500, 1234, 90 };
        for ( int i = 0; i < games.length; i++ ) {
            // Six games go in; of the seven and the two 1234s, only the 7 falls out of the top
            // five.
            storage.addScore(games[i]);
        }
        assertArrayEquals("the five best, highest first", new int[] { 1234, 1234, 500, 90, 40 },
            storage.readScores());
        e.press(FIRE);
        assertFalse("the stored scores are drawn", Arrays.equals(zeros, e.pixels()));
    }

    @Test
    public void aboutHasTwoPages()
    {
        e.press(FIRE, UP, UP, FIRE);
        int[] page1 = e.pixels();
        e.press(DOWN);
        assertFalse(Arrays.equals(page1, e.pixels()));
        e.press(UP);
        assertArrayEquals(page1, e.pixels());
        e.press(SOFT_RIGHT);
        assertEquals(mainRow(5), e.selectedRow());
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception
    {
        // This test uses the emulator's own MIDlet launch with a live Display, unlike the
        // paint-driven Emulator the other tests use.
        Emulator.boot("GameMIDlet");
        Emulator.common.initMIDlet(true);
        GameMIDlet midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
        // Waits up to 50 × 100 ms, five seconds, for the MIDlet to set its screen.
        for ( int i = 0; i < 50 && Display.getDisplay(midlet).getCurrent() == null; i++ ) {
            Thread.sleep(100);
        }
        GameCanvas canvas = (GameCanvas)Display.getDisplay(midlet).getCurrent();
        assertTrue(canvas.running);
        // FIRE ends the splash, UP wraps to row 6 and FIRE chooses it; the keys go through the
        // display access as presses only.
        int[] keys = { FIRE, UP, FIRE };
        for ( int i = 0; i < keys.length; i++ ) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keys[i]);
        }
        for ( int i = 0; i < 50 && canvas.running; i++ ) {
            Thread.sleep(100);
        }
        assertFalse("the game loop stopped", canvas.running);
        // Once the MIDlet has ended, the emulator no longer reports it as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
