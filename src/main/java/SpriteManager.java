/*
 * Spawns, draws, scrolls and persists the level's enemies and pickups. Spawning happens inside
 * render: each frame an empty slot may be refilled, slot 0 by distance scrolled and slot 1 by
 * chance, before the slots are drawn. update shifts every slot, the boss and the shared boxes by
 * the scroll distance HudView passes in. On levels other than 1 and 2, reset must run first,
 * because it creates bossSprite, which save, load, update and renderOverlay then use.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A fixed pool of four sprite slots that are reused rather than allocated. Slot 0 comes from the
 * right, slot 1 from the left (x -70), slot 2 is type 6 and slot 3 is the explosion.
 */
public class SpriteManager
{
    private GameCanvas game;
    private Sprite[] sprites;
    private int lastSpawnTick;//上次检查生成时的卷屏位置
    private Random random;
    private Sprite bossSprite;
    public boolean bombDropped;//本轮已触发第三个精灵？

    public SpriteManager(GameCanvas g)
    {
        game = g;
        sprites = new Sprite[4];
        for(int i=0; i<sprites.length; ++i)
        {
            sprites[i] = new Sprite(g);
        }
        random = new Random();
    }

    /**
     * Slots first, then the shared state, then the boss on levels 3-4. load() must read them in
     * the same order.
     */
    public void save( DataOutputStream out ) {
        for ( int i = 0; i < sprites.length; i++ ) {
            sprites[i].save(out);
        }
        Sprite.saveBoxes(out);
        if ( game.level != 1 && game.level != 2 ) {
            bossSprite.save(out);
        }
    }
    public void load( DataInputStream in ) {
        for ( int i = 0; i < sprites.length; i++ ) {
            sprites[i].load(in);
        }
        Sprite.loadBoxes(in);
        if ( game.level != 1 && game.level != 2 ) {
            bossSprite.load(in);
        }
    }

    /**
     * Slot 0 starts at the right edge; other levels get slot 1 of type 2 and a new type-8 boss on
     * each reset, levels 1 and 2 slot 1 of type 7. lastSpawnTick 0 lets slot 0 refill after 300 px
     * of scrolling.
     */
    public void reset()
    {
        sprites[0].spawn(game.SX, randomType());
        if ( game.level != 1 && game.level != 2 ) {
            sprites[1].spawn(-70, 2);
            bossSprite = new Sprite(game);
            bossSprite.spawn(game.SX, 8);
        } else {
            sprites[1].spawn(-70, 7);
        }

        lastSpawnTick = 0;
        bombDropped = false;
    }

    /**
     * The boss is left as it is.
     */
    public void clearAll()
    {
        for(int i=0; i<sprites.length; ++i)
        {
            sprites[i].active = false;
        }
    }

    public void render(Graphics g)
    {
        if(sprites[0].active)
        {
            sprites[0].render(g);
        }
        else if(game.player.scrollOffset-lastSpawnTick > 300)
        {
            // No refill within two screens of the end: with levelLength 10000 and SX 176, nothing
            // spawns past 9648, yet lastSpawnTick still advances.
            if(game.player.scrollOffset < game.hud.levelLength-2*game.SX)
            {
                int type = randomType();
                // Starts 0 to 49 px beyond the right edge.
                sprites[0].spawn(
                    game.SX+Math.abs(random.nextInt()%50), type
                );
            }
            lastSpawnTick = game.player.scrollOffset;
        }
        if ( game.level != 1 && game.level != 2 ) {
            if(sprites[1].active)
            {
                sprites[1].render(g);
            }
            else if(Math.abs(random.nextInt()%30) == 0 )
            {
                // About one frame in thirty refills an empty slot 1 from the left.
                sprites[1].spawn(-70, 2);
            }
            if(sprites[2].active)
            {
                sprites[2].render(g);
            }
        } else {
            if(sprites[1].active)
            {
                sprites[1].render(g);
                // When slot 1 is within 10 px left of the player, slot 2 spawns once. bombDropped
                // is set even when player state 5 stops the spawn, and it clears only when slot 1
                // respawns.
                if(sprites[1].x >= game.player.x-10 &&
                   sprites[1].x < game.player.x &&
                   sprites[2].active == false &&
                   !bombDropped)
                {
                    if(game.player.state != 5)
                    {
                        sprites[2].spawn(game.player.hitX+10, 6);
                    }
                    bombDropped = true;
                }
            }
            else if(Math.abs(random.nextInt()%30) == 0)
            {
                sprites[1].spawn(-70, 7);
                bombDropped = false;
            }
            if(sprites[2].active)
            {
                sprites[2].render(g);
            }
        }
        // The explosion slot is drawn last, above the other slots.
        if (sprites[3].active) {
            sprites[3].render(g);
        }
    }

    public void renderOverlay(Graphics g)
    {
        if ( game.level != 1 && game.level != 2 && bossSprite.active ) {
            bossSprite.render(g);
        }
    }

    public void spawnExplosion(int x)
    {
        sprites[3].spawn(x, 5);
    }

    public void spawnLevelItem(int x) {
        // Overwrites slot 0 whatever it holds.
        sprites[0].spawn(x, 4);
        // The level-end item stops the screen scrolling.
        game.hud.done = true;
    }

    public final void update(int delta)
    {
        for(int i=0; i<sprites.length; ++i)
        {
            // Every slot moves, active or not.
            sprites[i].moveLeft(delta);
        }
        if ( game.level != 1 && game.level != 2 ) {
            bossSprite.moveLeft(delta);
        }
        Sprite.scrollBoxes(delta);
    }

    private final int randomType()
    {
        // variety is 1 to 15. Up to level 2, 1 gives type 1 and the rest type 3; later, 1-2 give
        // type 1, 3-9 type 3 and 10-15 type 2, so variety 12 yields type 2.
        int variety = Math.abs(random.nextInt()%15)+1;//设定各种类型Sprite出现概率
        int type;
        if(game.level <= 2)
        {
            type = variety > 1 ? 3 : 1;
        }
        else
        {
            if(variety >= 3)
            {
                type = variety > 9 ? 2 : 3;
            }
            else
            {
                type = 1;
            }
        }
        return type;
    }
}
