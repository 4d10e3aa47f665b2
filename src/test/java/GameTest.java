/*
 * Base for the game tests: before each test, a JUnit @Before method empties the record stores and
 * builds a new Emulator, exposing it as e and its canvas as c.
 */
import org.junit.Before;

/**
 * What each test starts from: a new phone (no saved game, no scores) with the game started on it.
 */
public abstract class GameTest
{
    // device key codes
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
        SOFT_RIGHT = -7;
    // what the canvas shows
    static final int MENU = 1, BRIEFING = 2, PLAY = 3, PAUSE = 4, WEAPON = 5, POPUP = 6;

    Emulator e;
    GameCanvas c;

    @Before
    public void phone() throws Exception
    {
        Emulator.clearStores();
        e = new Emulator();
        c = e.canvas;
    }
}
