/*
 * Checks the buy-a-life prompt raised by key 7. While it is shown the game stays still under it,
 * and confirming it grants nothing. Closing it with SOFT_RIGHT returns to play, and '#' still
 * saves.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The buy-a-life prompt during play. Its SMS goes through microemu-jsr-120, which never pays.
 */
public class PurchaseTest extends GameTest
{
    PurchaseScreen prompt;

    @Before
    public void playing() throws Exception
    {
        prompt = PurchaseScreen.getInstance();
        e.play().quiet(150, 1, 0);
    }

    @Test
    public void anUnpaidPurchaseGivesNoLifeAndPlayGoesOn()
    {
        // Health is set to 1, so any life bought would show as a change.
        c.player.health = 1;
        e.press('7');
        assertTrue(prompt.isVisible());
        assertEquals("07", prompt.getCode());
        // Enemy 0's x is noted before five frames pass. If it is unchanged afterwards, the game
        // loop is stopped while the prompt shows.
        int enemy = e.enemy(0).x;
        e.frames(5);
        assertEquals("the game waits", enemy, e.enemy(0).x);
        assertEquals("the prompt covers the game", 0, e.pixel(5, 100));
        e.press(FIRE);
        assertFalse(prompt.isVisible());
        assertEquals("nothing was given", 1, c.player.health);
        assertEquals(2, c.player.lives);
        // Once the prompt is gone, the enemy moves left again.
        assertTrue(e.enemy(0).x < enemy);
    }

    @Test
    public void theBackKeyClosesThePromptAndPoundStillSaves() throws Exception
    {
        e.press('7', SOFT_RIGHT);
        assertFalse(prompt.isVisible());
        assertEquals(PLAY, e.shows());
        e.press('#');
        assertFalse(prompt.isVisible());
        assertEquals(POPUP, e.shows());
    }
}
