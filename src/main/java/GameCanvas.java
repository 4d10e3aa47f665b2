/*
 * Runs the game's one screen. A loop thread asks for a repaint about every 80 ms, and paint draws
 * the current view according to the screen field. During play, paint also runs one game tick into
 * an offscreen image and then copies it to the display. Key presses are translated by toKey and
 * sent to whichever view the screen field names. Menus send string commands through showScreen,
 * and briefings end through onBriefingDone, which reads pendingState. A save holds level and
 * score, followed by each subsystem's own data in a fixed order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The game's canvas and loop. Each painted frame draws the current screen, and during play also
 * steps the game by one tick. Device keys are turned into the codes the screens read.
 */
public class GameCanvas extends Canvas implements Runnable
{
    public final int SX = 176;//屏幕宽度
    public final int SY = 204;//屏幕高度

    // what the canvas shows
    private final int stateMenu = 1;//主菜单和游戏菜单
    private final int stateBriefing = 2;//关卡简报和结果
    private final int statePlay = 3;
    private final int statePause = 4;
    private final int stateWeapon = 5;//游戏画面上的武器升级简报
    private final int statePopup = 6;//存档提示
    /**
     * Every change of view is a plain assignment to this field, so a new state must be handled in
     * both paint and keyPressed.
     */
    private int screen = stateMenu;
    /**
     * Set just before the view switches to statePopup, and restored by the 保存进度返回 command.
     */
    private int popupReturn;//存档提示关闭后回到的界面

    public int level;//关卡 1..4
    public int score;
    public int pendingState;//简报结束后的状态: 2 开始游戏, 3 进入下一关, 4 返回主菜单
    public boolean bonusAwarded;//关底道具已拾取
    private int deathTimer;//主角倒下后的帧数

    public Player player;
    public HudView hud;
    public ObstacleManager obstacles;
    public SpriteManager spriteManager;
    private BriefingScreen briefing;
    private GameMenuCanvas menu;
    private MessagePopup popup;
    private PurchaseScreen purchase = PurchaseScreen.getInstance();
    /**
     * Holds shots from the player and from enemies alike. fireBullet appends to it, and playFrame
     * drops each shot that has turned inactive.
     */
    private Vector projectiles = new Vector();
    /**
     * Created once at SX by SY. playFrame draws every tick into it, and the pause, weapon and
     * popup views show it again as a still backdrop.
     */
    private Image frame;//最近的游戏画面，暂停和武器简报时显示
    private GameMIDlet midlet;
    /**
     * Volatile because destroyApp clears it on the MIDlet's thread while run keeps reading it on
     * the loop thread.
     */
    public volatile boolean running = true;

    public GameCanvas(GameMIDlet m)
    {
        midlet = m;
        frame = Image.createImage(SX, SY);
        // The subsystems get this canvas and reach one another through its public fields, such as
        // game.player and game.hud.
        player = new Player(this);
        hud = new HudView(this);
        obstacles = new ObstacleManager(this);
        spriteManager = new SpriteManager(this);
        briefing = new BriefingScreen(this);
        menu = new GameMenuCanvas(this);
        popup = new MessagePopup(this);
    }

    public void run()
    {
        while ( running ) {
            // serviceRepaints waits until paint has finished, so each pass advances play by
            // exactly one tick. With the 80 ms sleep that is at most 12.5 ticks a second.
            repaint();
            serviceRepaints();
            try {
                // An interrupt only cuts this pause short; the loop still ends only when running
                // is false.
                Thread.sleep(80);
            } catch ( InterruptedException ex ) {
            }
        }
    }

    protected void paint(Graphics g)
    {
        // the device screen may be taller than the game's; the rest stays black
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        // This fills only the band below row 204. On a device whose height is 204 or less, the
        // height is zero or negative and nothing is drawn.
        g.fillRect(0, SY, getWidth(), getHeight() - SY);
        g.setClip(0, 0, SX, SY);
        switch ( screen ) {
        case stateMenu:
            menu.render(g);
            break;
        case stateBriefing:
            briefing.drawBriefing(g, 10, 150);
            break;
        case statePlay:
            // While the purchase screen is up, play is frozen: no tick runs, and frame keeps the
            // last picture.
            if ( purchase.isVisible() ) {
                purchase.draw(g);
                break;
            }
            // The tick is drawn off screen first, so the frozen views can show exactly the last
            // picture without running any logic.
            playFrame(frame.getGraphics());
            g.drawImage(frame, 0, 0, 0);
            break;
        case statePause:
            g.drawImage(frame, 0, 0, 0);
            break;
        case stateWeapon:
            g.drawImage(frame, 0, 0, 0);
            briefing.drawTextBox(g, 10, 120);
            break;
        case statePopup:
            // The popup is drawn over whatever it interrupted: the menu if saving started there,
            // otherwise the last play frame.
            if ( popupReturn == stateMenu ) {
                menu.render(g);
            } else {
                g.drawImage(frame, 0, 0, 0);
            }
            popup.render(g);
            break;
        }
    }

    /**
     * One tick of play, drawn from the ground up; the clip is reset after the enemies, whose
     * health bars narrow it.
     */
    private void playFrame(Graphics g)
    {
        // Drawing order sets the layering, because later drawing covers earlier drawing. So the
        // player and shots lie above boxes, sprites and enemies, and hud.render lies over all of
        // them.
        hud.updateAndDraw(g);
        Sprite.renderBoxes(g);
        if ( level == 1 ) {
            Sprite.renderFront(g);
        }
        spriteManager.render(g);
        spriteManager.renderOverlay(g);
        obstacles.render(g);
        g.setClip(0, 0, SX, SY);
        player.updateAndDraw(g);
        // The loop walks backwards so that removeElementAt(i) does not shift any element still
        // waiting to be visited.
        for ( int i = projectiles.size() - 1; i >= 0; i-- ) {
            Projectile p = (Projectile)projectiles.elementAt(i);
            p.updateAndDraw(g);
            // Weapon type 5 is an enemy shot. It is tested only against the player, and the
            // weaponType != 5 test below keeps it out of the enemy loop.
            if ( p.active && p.weaponType == 5 ) {
                p.hitPlayer(player);
            }
            // The loop also stops as soon as p.active turns false, so a shot that hitEnemy
            // deactivates reaches no further enemies.
            for ( int j = 0; j < obstacles.obstacles.length && p.active && p.weaponType != 5; j++ ) {
                Enemy e = obstacles.obstacles[j];
                if ( e.active && e.state != 3 ) {
                    p.hitEnemy(e);
                }
            }
            if ( !p.active ) {
                projectiles.removeElementAt(i);
            }
        }
        hud.render(g);
        purchase.drawBackground(g);

        // the fallen player lies ten frames, then comes back or the game is over
        if ( player.state == 5 && ++deathTimer == 10 ) {
            deathTimer = 0;
            if ( player.lives > 0 ) {
                player.respawn();
            } else {
                // With no lives left, play ends on the result briefing and not on a respawn.
                briefing.loadResultBriefing();
                screen = stateBriefing;
            }
        }
        // A sprite sets this flag during the tick. Clearing it here means the weapon briefing
        // opens only once per pickup.
        if ( bonusAwarded ) {
            bonusAwarded = false;
            briefing.loadWeaponBriefing();
            screen = stateWeapon;
        }
    }

    // Every level starts the same way; a loaded game then reads its state over this.
    private void initLevel()
    {
        // Sprite.loadImages reads game.level, so level must already be set when this runs, as
        // showScreen, onBriefingDone and loadGame all do.
        hud.reset();
        player.loadImages();
        player.initForLevel();
        Projectile.loadAssets(this);
        Sprite.loadImages();
        obstacles.placeObstacles();
        spriteManager.clearAll();
        spriteManager.reset();
        // Shots left over from an earlier level or game are dropped.
        projectiles.removeAllElements();
        deathTimer = 0;
    }

    private void startLevel()
    {
        initLevel();
        // Play does not start here: the start briefing shows first, and onBriefingDone switches to
        // play when it sees pendingState 2.
        briefing.loadStartBriefing();
        screen = stateBriefing;
    }

    /**
     * Makes a shot of the shooter's kind (1 knife to 4 for the player, 5 for an enemy) in front
     * of the shooter at x, y, flying the way dir faces: 1 right, 2 left.
     */
    public void fireBullet(int x, int y, int type, int dir)
    {
        Projectile p = new Projectile();
        p.weaponType = (byte)type;
        p.direction = dir;
        // Example: a shooter facing right at x 50 fires from x 80, and one facing left fires from
        // x 40. Both shots start 17 rows above y.
        p.x = dir == 1 ? x + 30 : x - 10;
        p.y = y - 17;
        p.height = 3;
        // Knives fly 8 per tick, enemy shots 12, and player weapons 2 to 4 fly 16. Damage equals
        // the weapon number, so a type 3 shot does 3, while an enemy shot does 1.
        int speed = type == 1 ? 8 : type == 5 ? 12 : 16;
        p.velocityX = dir == 1 ? speed : -speed;
        p.damage = type == 5 ? 1 : type;
        projectiles.addElement(p);
    }

    // A life is gone; playFrame decides after the fall whether the player comes back.
    public void onPlayerDead()
    {
        // Lives can reach 0 here without ending play. playFrame reads lives only when deathTimer
        // reaches 10.
        player.lives--;
    }

    public void playSound(String name)
    {
        // The menu's sound setting silences every effect. Otherwise each call creates a new player
        // for a single play.
        if ( !menu.isSoundOn() ) {
            return;
        }
        try {
            // Any exception from creating or starting the player is printed and ignored, so a
            // sound problem never stops the tick.
            Manager.createPlayer(getClass().getResourceAsStream("/sounds/" + name + ".wav"),
                                 "audio/x-wav").start();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    private void saveGame()
    {
        // The layout is level and score as ints, then the player, hud, obstacles and sprite
        // manager blocks. loadGame reads them in the same order, so the two lists must change
        // together.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(level);
            out.writeInt(score);
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        player.save(out);
        hud.save(out);
        obstacles.save(out);
        spriteManager.save(out);
        // The whole save goes into one record and replaces any earlier save.
        new SaveStorage().write(bytes.toByteArray());
        popup.setText("游戏进度已保存");
        // Remembers whether saving started from play or from the menu, so that 保存进度返回 can go back
        // there.
        popupReturn = screen;
        screen = statePopup;
    }

    private void loadGame()
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new SaveStorage().read()));
        try {
            level = in.readInt();
            score = in.readInt();
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
        // initLevel runs after level is known and before the blocks are read, so the loaded values
        // overwrite its fresh defaults and not the other way round.
        initLevel();
        player.load(in);
        hud.load(in);
        obstacles.load(in);
        spriteManager.load(in);
        // A loaded game goes straight into play with no start briefing.
        screen = statePlay;
    }

    /**
     * The commands that the menus and the save popup send.
     */
    public void showScreen(String command)
    {
        if ( command.equals("新游戏") ) {
            // A new game restores the player's health and begins at level 1 with score 0, then
            // goes through the same start briefing as every level.
            level = 1;
            score = 0;
            player.resetHealth();
            startLevel();
        } else if ( command.equals("载入进度") ) {
            loadGame();
        } else if ( command.equals("继续游戏") ) {
            // 继续游戏 resumes with no re-initialisation, using the state left when the game menu was
            // opened.
            screen = statePlay;
        } else if ( command.equals("保存进度") ) {
            saveGame();
        } else if ( command.equals("保存进度返回") ) {
            screen = popupReturn;
        } else if ( command.equals("退出游戏") ) {
            // destroyApp stops the loop by clearing running, and notifyDestroyed tells the
            // platform that the MIDlet has ended.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    // Soft keys become 21 and 22, number keys, '*' and '#' keep their codes, the rest are game
    // actions.
    private int toKey(int keyCode)
    {
        if ( keyCode == -6 ) {
            return 21;
        }
        if ( keyCode == -7 ) {
            return 22;
        }
        // Non-negative codes are MIDP key codes, for example KEY_POUND 35 for '#' and KEY_NUM7 55.
        // Negative codes become game actions such as FIRE 8.
        return keyCode >= 0 ? keyCode : getGameAction(keyCode);
    }

    protected void keyPressed(int keyCode)
    {
        int key = toKey(keyCode);
        switch ( screen ) {
        case stateMenu:
            menu.handleKey(key);
            break;
        case stateBriefing:
        case stateWeapon:
            briefing.handleKey(key);
            // This is called after every key. When pendingState is still 0, onBriefingDone changes
            // nothing and the briefing stays up.
            onBriefingDone();
            break;
        case statePlay:
            if ( purchase.isVisible() ) {
                // FIRE (8) or the left soft key confirms. After a successful purchase the player
                // heals, and the key is forwarded as 21 in either case.
                if ( key == 8 || key == 21 ) {
                    if ( purchase.sendPurchase() ) {
                        player.recoverHealth();
                    }
                    key = 21;
                }
                purchase.onKeyPressed(key);
            } else if ( key == 21 ) {
                menu.navigate("游戏菜单");
                screen = stateMenu;
            } else if ( key == 22 ) {
                screen = statePause;
            } else if ( key == 35 ) {
                // '#' saves the game in the middle of play.
                saveGame();
            } else if ( key == 55 ) {
                // Key 55 ('7') goes to the purchase screen instead of to the player.
                purchase.onKeyPressed(key);
            } else {
                player.onKeyPress(key);
            }
            break;
        case statePause:
            // Only the right soft key leaves pause; every other key is ignored.
            if ( key == 22 ) {
                screen = statePlay;
            }
            break;
        case statePopup:
            popup.onKeyPressed(key);
            break;
        }
    }

    protected void keyReleased(int keyCode)
    {
        // Only play listens for key releases.
        if ( screen == statePlay ) {
            player.onKeyRelease(toKey(keyCode));
        }
    }

    private void onBriefingDone()
    {
        // pendingState is used only once: it is reset to 0 below, so further keys do not repeat
        // the step.
        switch ( pendingState ) {
        case 2:
            screen = statePlay;
            break;
        case 3:
            // Example: finishing level 3 moves to level 4 and its start briefing. Finishing level
            // 4 shows the result briefing instead.
            if ( level < 4 ) {
                level++;
                startLevel();
            } else {
                briefing.loadResultBriefing();
                screen = stateBriefing;
            }
            break;
        case 4:
            // The score enters the top five only on the way back to the main menu.
            new ScoreStorage().addScore(score);
            menu.navigate("主菜单");
            screen = stateMenu;
            break;
        }
        pendingState = 0;
    }
}
