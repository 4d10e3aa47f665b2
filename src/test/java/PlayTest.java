/*
 * Plays a new game through GameCanvas, one painted frame at a time, and checks the fields and
 * pixels that the moves leave behind. Most tests enter play with play(), then use quiet to place
 * enemies of a chosen type and variant while clearing the items. Enemies, health, timers and
 * levels are set directly where waiting would be slow. endLevel is the shared way out of a level,
 * and it relies on the weapon screen that follows a level's end.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * A new game played through GameCanvas: its briefings, the frame it steps and draws, shooting,
 * enemies, items, death and the way from one level to the next.
 */
public class PlayTest extends GameTest
{
    // placeholder colours
    static final int GROUND = 0x465A3C, FRONT = 0x1E461E, HUD = 0x323232, PLAYER = 0x0078FF,
        ENEMY = 0xDC1E1E, EXPLOSION = 0xFFB400, KNIFE = 0xDCDCDC;

    @Test
    public void newGameBriefsThenPlaysLevelOne() throws Exception
    {
        e.newGame();
        assertEquals(1, c.level);
        assertEquals(0, c.score);
        assertEquals("two lives", 2, c.player.lives);
        assertEquals(2, c.player.health);
        // During the briefing, RIGHT, UP and DOWN leave the page alone, and the next four keys
        // turn four of the five pages.
        e.hold(RIGHT, 3).press(UP, DOWN);
        e.press(FIRE, SOFT_LEFT, FIRE, SOFT_LEFT);
        assertEquals("only fire and the left soft key turn the five pages", BRIEFING, e.shows());
        e.press(FIRE);
        assertEquals(PLAY, e.shows());
        int start = c.player.scrollOffset;
        e.hold(RIGHT, 5);
        // Each held frame scrolls the ground 8 pixels, so 5 frames add 40.
        assertEquals(start + 5 * 8, c.player.scrollOffset);
    }

    @Test
    public void aFrameDrawsTheGroundFirstAndTheHudLast() throws Exception
    {
        // One type-1 enemy at x 110, with the next two a screen away.
        e.play().quiet(110, 1, 0).frames(1);
        assertEquals(GROUND, e.pixel(30, 100));
        assertEquals("the level-1 front layer over the ground", FRONT, e.pixel(100, 100));
        assertEquals("the enemy over the front layer", ENEMY, e.pixel(e.enemy(0).x + 10, 170));
        assertEquals(PLAYER, e.pixel(c.player.x + 10, 170));
        assertEquals(HUD, e.pixel(110, 2));
        int strip = e.pixel(2, 200);
        // Compares only the blue byte, so the strip pixel must be less blue than the ground.
        assertTrue("the purchase strip darkens the ground", strip != GROUND && (strip & 0xFF) < (GROUND & 0xFF));
    }

    @Test
    public void arrowsAndNumberKeysMoveThePlayer() throws Exception
    {
        // Enemies start at 1000, well off screen, so nothing interferes with the movement checks.
        e.play().quiet(1000, 1, 0);
        // The digit characters serve as key codes, the second row mirroring the arrows in the same
        // order.
        int[][] keys = { { RIGHT, LEFT, UP, DOWN }, { '6', '4', '2', '8' } };
        for ( int k = 0; k < keys.length; k++ ) {
            // The player's position is x plus scrollOffset, because moving right may scroll the
            // ground instead of moving x.
            int ahead = c.player.x + c.player.scrollOffset;
            e.hold(keys[k][0], 2);
            assertEquals(1, c.player.direction);
            assertTrue(c.player.x + c.player.scrollOffset > ahead);
            int x = c.player.x;
            e.hold(keys[k][1], 2);
            assertEquals(2, c.player.direction);
            assertTrue(c.player.x < x);
            e.hold(keys[k][2], 1);
            assertTrue("jumped", c.player.y < 0);
            // y is negative in the air; 12 frames bring the player back to the ground at 0.
            e.frames(12);
            assertEquals(0, c.player.y);
            e.hold(keys[k][3], 1);
            // State 4 is squatting and state 1 is standing.
            assertEquals("squats", 4, c.player.state);
            e.press(keys[k][2]);
            assertEquals("up stands up again", 1, c.player.state);
        }
    }

    @Test
    public void theKnifeHitsAndTheSecondHitKills() throws Exception
    {
        e.play().quiet(120, 1, 0);
        // The knife needs two frames to reach the enemy at 120, which takes its hp from 2 to 1.
        e.press(FIRE).frames(2);
        assertEquals(1, e.enemy(0).hp);
        e.press(FIRE).frames(2);
        assertEquals("fire during the cooldown throws nothing", 1, e.enemy(0).hp);
        // Five more frames end the cooldown, and '5' throws just as FIRE does.
        e.frames(5).press('5').frames(2);
        assertEquals(0, e.enemy(0).hp);
        assertEquals("a killed enemy adds its score", 10, c.score);
        assertEquals("dying", 3, e.enemy(0).state);
    }

    @Test
    public void anEnemyShotHurtsAStandingPlayerAndASquatDodgesIt() throws Exception
    {
        e.play().quiet(130, 1, 0);
        // Five frames carry the shot to the player, taking health from 2 to 1.
        e.enemy(0).timer = 15; // attacks on its next tick
        e.frames(5);
        assertEquals(1, c.player.health);
        e.frames(6);
        // DOWN is pressed and never released, so the player stays squatting while the enemy is
        // reset to fire again.
        c.keyPressed(DOWN);
        e.enemy(0).state = 1;
        e.enemy(0).timer = 15;
        e.frames(6);
        assertEquals("the shot was spent on the squatting player", 0,
            ((Vector)Emulator.field(c, "projectiles")).size());
        assertEquals(1, c.player.health);
    }

    @Test
    public void standingEnemiesHurtOnlyWhileTheyAttack() throws Exception
    {
        // Only the first pass starts a game; later passes reuse it, restoring health and clearing
        // the blink so an earlier hit cannot shield the player.
        for ( int type = 2; type <= 4; type++ ) {
            c.player.resetHealth();
            c.player.blinkTimer = 0;
            if ( type == 2 ) {
                e.play();
            }
            e.quiet(60, type, 0).frames(5);
            assertEquals("waiting", 2, c.player.health);
            e.frames(15);
            assertEquals("attacked once", 1, c.player.health);
            // After its attack, the enemy's variant reads -1.
            assertEquals(-1, e.enemy(0).variant);
        }
    }

    @Test
    public void theExplodingKindBlowsUpWhenKilledAndKillsOnTouch() throws Exception
    {
        // Variant 2 is the exploding kind; dropping its hp to 1 lets one knife kill it.
        e.play().quiet(120, 1, 2);
        e.enemy(0).hp = 1;
        e.press(FIRE).frames(5);
        assertEquals("killed, and its ring slot respawned far off", 20, c.score);
        assertTrue(e.enemy(0).x > 176);
        assertTrue("its explosion", e.count(EXPLOSION) > 0);

        // Ten frames let the explosion fade, then a new exploding enemy at 100 reaches the player:
        // health goes from 2 to 0 and lives from 2 to 1.
        e.frames(10).quiet(100, 1, 2).frames(15);
        assertEquals(0, c.player.health);
        assertEquals("a life is gone", 1, c.player.lives);
    }

    @Test
    public void itemsActOnTouch() throws Exception
    {
        e.play().quiet(1000, 1, 0);
        c.player.health = 1;
        // A type-1 item at x 62 touches the player in one frame.
        e.sprite(0).spawn(62, 1);
        e.frames(1);
        assertEquals("the health pack", 2, c.player.health);
        assertFalse(e.sprite(0).active);

        // A blink of 3 frames shields the player from the bomb placed the same frame; three frames
        // later it hits, and the item becomes type 5, the explosion.
        c.player.blinkTimer = 3;
        e.sprite(0).spawn(62, 3);
        e.frames(1);
        assertEquals("the blinking player is safe from the bomb", 2, c.player.health);
        e.frames(3);
        assertEquals("the bomb", 0, c.player.health);
        assertEquals(5, e.sprite(0).type);
        assertTrue("it explodes", e.count(EXPLOSION) > 0);
    }

    @Test
    public void thePlaneDropsABombOnThePlayer() throws Exception
    {
        e.play().quiet(1000, 1, 0);
        // A type-7 item in the from-the-left slot; within 5 frames, slot 2 holds its type-6 bomb,
        // which falls onto the player over 30 frames.
        e.sprite(1).spawn(40, 7);
        e.frames(5);
        assertTrue(e.sprite(2).active);
        assertEquals(6, e.sprite(2).type);
        e.frames(30);
        assertEquals(0, c.player.health);
        assertEquals(1, c.player.lives);
    }

    @Test
    public void losingBothLivesShowsTheHeadlineAndStoresTheScore() throws Exception
    {
        e.play().quiet(1000, 1, 0);
        c.score = 345;
        // Zero health takes a life on the next frame, leaving 1 of 2.
        c.player.health = 0;
        e.frames(1);
        assertEquals(1, c.player.lives);
        e.hold(RIGHT, 3);
        assertEquals("the dying player ignores keys", 0, c.player.moveSpeed);
        // One frame of dying plus the three held frames put the fall on frame 4; nine more frames
        // end it with a respawn.
        assertEquals("the fall steps through the death frames", 4, Emulator.field(c.player, "frame"));
        e.frames(9);
        assertEquals("respawned", 1, c.player.state);
        assertEquals(2, c.player.health);
        assertTrue("blinking", c.player.blinkTimer > 0);

        // With the last life gone, 10 frames bring the headline, and its two pages lead to the
        // menu, with 345 stored as the best score.
        c.player.health = 0;
        e.frames(10);
        assertEquals(BRIEFING, e.shows());
        e.press(FIRE);
        assertEquals("the headline has two pages", BRIEFING, e.shows());
        e.press(FIRE);
        assertEquals(MENU, e.shows());
        assertEquals(345, new ScoreStorage().readScores()[0]);
    }

    // Kills enemy 0 past the level's end and walks to the item it leaves.
    void endLevel() throws Exception
    {
        e.quiet(120, 1, 0);
        // A level length of 0 puts the player past the end, so the kill stops the scrolling and
        // leaves a type-4 item.
        c.hud.levelLength = 0;
        e.enemy(0).hp = 1;
        e.press(FIRE).frames(14);
        assertTrue("scrolling stopped", c.hud.done);
        assertEquals(4, e.sprite(0).type);
        int score = c.score;
        // Eight frames of walking reach the item, which adds 500 and opens the weapon screen.
        e.hold(RIGHT, 8);
        assertEquals(score + 500, c.score);
        assertEquals(WEAPON, e.shows());
    }

    @Test
    public void theLevelEndItemLeadsToTheNextLevel() throws Exception
    {
        e.play();
        endLevel();
        // FIRE closes the weapon screen onto level 2's single briefing page, and the next FIRE
        // starts play.
        e.press(FIRE);
        assertEquals(2, c.level);
        assertEquals(BRIEFING, e.shows());
        e.press(FIRE);
        assertEquals(PLAY, e.shows());
        assertFalse(c.hud.done);
        assertEquals(Projectile.bulletImage.getWidth(), 47);
    }

    @Test
    public void afterLevelFourTheSuccessIsToldAndTheScoreStored() throws Exception
    {
        e.play();
        // The number of briefing pages for levels 2, 3 and 4, turned here with SOFT_LEFT.
        int[] briefingPages = { 1, 1, 2 };
        for ( int level = 1; level < 4; level++ ) {
            endLevel();
            e.press(FIRE);
            for ( int i = 0; i < briefingPages[level - 1]; i++ ) {
                e.press(SOFT_LEFT);
            }
            assertEquals(level + 1, c.level);
            assertEquals(PLAY, e.shows());
        }
        endLevel();
        // One FIRE closes the weapon screen and five more turn pages, so the sixth page is still
        // showing; the next FIRE reaches the menu.
        e.press(FIRE, FIRE, FIRE, FIRE, FIRE, FIRE);
        assertEquals("six pages of success", BRIEFING, e.shows());
        e.press(FIRE);
        assertEquals(MENU, e.shows());
        assertEquals(c.score, new ScoreStorage().readScores()[0]);
    }

    @Test
    public void levelThreeBringsTheBossAndFire() throws Exception
    {
        e.play();
        // With the level set to 2, endLevel leads to level 3; FIRE closes the weapon screen and a
        // second FIRE turns its one briefing page.
        c.level = 2;
        endLevel();
        e.press(FIRE, FIRE);
        assertEquals(3, c.level);
        Sprite boss = (Sprite)Emulator.field(c.spriteManager, "bossSprite");
        int x = boss.x;
        e.quiet(1000, 1, 0).frames(5);
        assertEquals("the boss walks", x - 10, boss.x);
        e.hold(RIGHT, 2);
        // The boss walks 2 pixels per frame: 5 frames give x − 10, and 2 more give − 4, while 2
        // frames of scrolling at 8 pixels each shift it another 16.
        assertEquals("and keeps its place on the scrolling ground", x - 14 - 16, boss.x);

        // A type-2 item from the left is the fire; it costs one health and starts the blink.
        e.sprite(1).spawn(40, 2);
        e.frames(5);
        assertEquals("the fire", 1, c.player.health);
        assertTrue(c.player.blinkTimer > 0);

        // After '#', a new Emulator on the same stores reaches the now-enabled load row with FIRE
        // and DOWN and chooses it with a bare keyPressed.
        e.press('#');
        Emulator next = new Emulator();
        next.press(FIRE, DOWN);
        next.canvas.keyPressed(FIRE);
        assertEquals("the saved game keeps the boss", boss.x,
            ((Sprite)Emulator.field(next.canvas.spriteManager, "bossSprite")).x);
    }
}
