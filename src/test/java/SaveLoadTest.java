/*
 * Drives the in-game menu, pause, '#' saving and loading a save through a second Emulator. The
 * checks use screen state, pixels and selected rows, and read the canvas's fields directly.
 * aSavedGameGoesOnInTheNextRun sets up a game that differs from a fresh one, saves it, and
 * compares seen() across two Emulators.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The in-game menu, pause, and a game saved in one run of the canvas and loaded in the next.
 */
public class SaveLoadTest extends GameTest
{
    static final int LABEL = 0x7878A0; // the menu labels' placeholder

    // the main menu has a seventh row, the in-game menu six
    boolean inGameMenu() throws Exception
    {
        // Pixel (88, 170) shows LABEL only where the main menu's seventh row is drawn. A different
        // colour there, plus some selected row, marks the in-game menu.
        return e.shows() == MENU && e.pixel(88, 170) != LABEL && e.selectedRow() >= 0;
    }

    @Test
    public void theInGameMenuResumesAndLeavesTheGame() throws Exception
    {
        e.play().hold(RIGHT, 3);
        int scroll = c.player.scrollOffset;
        e.press(SOFT_LEFT);
        assertTrue(inGameMenu());
        e.press(FIRE);
        assertEquals("继续游戏", PLAY, e.shows());
        assertEquals(scroll, c.player.scrollOffset);

        e.press(SOFT_LEFT, DOWN, DOWN, FIRE, FIRE);
        assertTrue("settings return to the in-game menu", inGameMenu());
        e.press(DOWN, FIRE, SOFT_RIGHT);
        assertTrue("so does help", inGameMenu());
        e.press(DOWN, FIRE);
        // The main menu is reached with row 42 selected, and its seventh row brings back the LABEL
        // colour.
        assertEquals("返回主菜单", 42, e.selectedRow());
        assertEquals(LABEL, e.pixel(88, 170));
        e.press(DOWN);
        assertEquals("no save yet: load is skipped", 82, e.selectedRow());
    }

    @Test
    public void pauseHoldsTheGameUntilTheNextPress() throws Exception
    {
        e.play().quiet(150, 1, 0).press(SOFT_RIGHT);
        assertEquals(PAUSE, e.shows());
        int[] frozen = e.pixels();
        int enemy = e.enemy(0).x;
        // Progress is player x plus scroll offset, so holding RIGHT while paused must change
        // neither.
        int ahead = c.player.x + c.player.scrollOffset;
        e.hold(RIGHT, 5).press(FIRE);
        assertEquals(enemy, e.enemy(0).x);
        assertEquals(ahead, c.player.x + c.player.scrollOffset);
        // The whole frame is compared, so nothing may be redrawn during the pause.
        assertArrayEquals(frozen, e.pixels());
        e.press(SOFT_RIGHT);
        assertEquals(PLAY, e.shows());
        assertTrue(e.enemy(0).x < enemy);
    }

    @Test
    public void poundSavesAndTheMessageGoesBackToPlay() throws Exception
    {
        e.play().press('#');
        assertEquals(POPUP, e.shows());
        // A newly made SaveStorage reports the save, so it is held in storage and not only by this
        // canvas.
        assertTrue(new SaveStorage().hasSave());
        e.press(UP);
        assertEquals(PLAY, e.shows());
    }

    @Test
    public void savingFromTheMenuSkipsItsSaveEntryUntilReopened() throws Exception
    {
        e.play().press(SOFT_LEFT, DOWN, FIRE);
        assertEquals(POPUP, e.shows());
        e.press(RIGHT);
        assertTrue(inGameMenu());
        // Right after saving, DOWN from 42 lands on 82, passing the row at 62. After the menu is
        // reopened, DOWN stops at 62.
        assertEquals(42 + 40, e.press(DOWN).selectedRow());
        e.press(UP, FIRE, SOFT_LEFT, DOWN);
        assertEquals("reopened", 42 + 20, e.selectedRow());
    }

    @Test
    public void aSavedGameGoesOnInTheNextRun() throws Exception
    {
        e.play();
        // Level, score, position, health and a spawned sprite are set to values a new game would
        // not have. Matching them after loading shows they were restored.
        c.level = 2;
        c.score = 470;
        e.hold(RIGHT, 6).quiet(130, 1, 0).frames(4);
        c.player.health = 1;
        e.sprite(0).spawn(150, 3);
        e.press('#');
        Object[] seen = seen(e);

        Emulator next = new Emulator();
        next.press(FIRE, DOWN);
        next.canvas.keyPressed(FIRE);
        assertEquals(PLAY, next.shows());
        // Every value the player would see must match the first run's, enemies and sprites
        // included.
        assertArrayEquals(seen, seen(next));
        assertNotNull("level 2's images are loaded", Projectile.bulletImage);
        next.frames(3);
        // After three frames, enemy 0 is left of where it was saved, so the loaded game is
        // running.
        assertTrue("play goes on", next.enemy(0).x < e.enemy(0).x);
    }

    // what the player sees of a game
    static Object[] seen(Emulator e) throws Exception
    {
        GameCanvas c = e.canvas;
        return new Object[] { c.level, c.score, c.player.lives, c.player.health, c.player.x,
            c.player.y, c.player.scrollOffset, c.hud.scrollX, e.enemy(0).x, e.enemy(0).type,
            e.enemy(1).x, e.enemy(2).x, e.sprite(0).x, e.sprite(0).type, e.sprite(1).x,
            ((int[])Emulator.field(Sprite.class, "boxXs"))[0] };
    }
}
