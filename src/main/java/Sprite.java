/*
 * Hazards and pickups that move across the play area, together with the background boxes and stage
 * 1's front layer. Instances are reused. spawn gives one a type, a size and a start position. Each
 * render call tests contact with the player, moves it one step and draws it. It stays in use until
 * active turns false. The images, box layout, frontX and the shared game and random are static, so
 * loadImages and the box methods act for every instance at once. save/load and saveBoxes/loadBoxes
 * each write and read their data in one matching order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * x, y and active are not declared here and come from Entity. y is measured from screen row 183,
 * as in the render notes.
 */
public class Sprite extends Entity{
    // general
    private static GameCanvas game;
    /**
     * This image is loaded again for each level from box<level>.png. The other images load once
     * and are kept while the stage uses them.
     */
    private static Image boxImage;
    private static Image smallBoxImage;
    private static Image explodeImage;
    /**
     * One sheet holding both tool pictures and the four stages' bonus items side by side, picked
     * out by the regions in render.
     */
    public static Image toolImage;
    private static Image fireImage;
    
    // stage 1 only
    private static Image frontImage;
    
    // stages 1 and 2
    private static Image planeImage;
    private static Image wheelImage;
    private static Image planeBombImage;
    
    // other stages
    private static Image oilManImage;
    private static Image oilCanImage;
    
    // hazard stuff
    private int w, h; // size of the current type, set by spawn and setType
    public int type; // 1, 3: tools | 2: fire | 4: bonus item | 5: explosion | 6: plane bomb | 7: plane | 8: oil man | 9: oil can
    /**
     * For every type except the explosion, render flips frame before drawing, so a freshly spawned
     * frame 0 is first drawn as frame 1.
     */
    private int frame; // animation frame, also used as a state counter

    /**
     * Big boxes: x and y arrays always have the same length, 1 to 3, and y uses the same row-183
     * offset as the sprites.
     */
    private static int boxXs[]; // box positions
    private static int boxYs[];
    
    private static int smallBoxXs[]; // small box positions
    private static int smallBoxYs[];
    
    /**
     * scrollBoxes moves it on every stage, but only stage 1 draws it.
     */
    private static int frontX; // front layer position
    
    /**
     * Shared by the box layouts and the front layer's re-entry point.
     */
    private static Random random; // random number generator
    
    /**
     * Writes the Entity part, then type, then frame, and load reads them back in this exact
     * order. A write error is printed and the rest of this record is skipped.
     */
    public void save(DataOutputStream out) {
    	// Entity's fields go first, so where type starts in the stream depends on how much
    	// Entity.save writes.
    	super.save(out);
    	
    	try {
    		out.writeInt(type);
    		out.writeInt(frame);    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Fields must be read in the order save writes them: the Entity part, then type, then
     * frame. setType runs before frame is read, and only for active hazards. It restores w and h
     * but leaves x, y and frame alone, unlike spawn.
     */
    public void load(DataInputStream in) {
    	// active is tested only after super.load, so the restored Entity state decides whether
    	// setType runs.
    	super.load(in);
    	
    	try {
    		type = in.readInt();
    		
    		// An inactive hazard keeps its old w and h here; spawn sets them again before the
    		// hazard is used.
    		if (active)
    			setType(type); // also sets height and width properly!!!
    		
    		frame = in.readInt();
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}    	
    }
    
    /**
     * Writes the small box count and x,y pairs, the big box count and pairs, then frontX. Errors
     * are swallowed without output.
     */
    public static void saveBoxes(DataOutputStream out) {
    	try {
	    	// Each count comes before its pairs so loadBoxes can size the arrays. Example: two
	    	// small boxes and one big box write 1+4 and 1+2 ints, then frontX, which is nine ints
	    	// in all.
	    	out.writeInt(smallBoxXs.length);
	    	for (int i = 0; i < smallBoxXs.length; i++) {
	    		out.writeInt(smallBoxXs[i]);
	    		out.writeInt(smallBoxYs[i]);
	    	}
	    	
	    	out.writeInt(boxXs.length);
	    	for (int i = 0; i < boxXs.length; i++) {
	    		out.writeInt(boxXs[i]);
	    		out.writeInt(boxYs[i]);
	    	}
	    	
	    	out.writeInt(frontX);
    	} catch (Exception e) {
    		
    	}    		
    }
    
    /**
     * Reads the layout in saveBoxes order: small box count and x,y pairs, big box count and pairs,
     * then frontX. A read error stops silently and can leave arrays partly filled.
     */
    public static void loadBoxes(DataInputStream in) {
    	try {
	    	int smallBoxLength = in.readInt();
	    	// The arrays are rebuilt from the counts, so a loaded layout replaces whatever random
	    	// layout was there before.
	    	smallBoxXs = new int[smallBoxLength];
	    	smallBoxYs = new int[smallBoxLength];
	    	for (int i = 0; i < smallBoxXs.length; i++) {
	    		smallBoxXs[i] = in.readInt();
	    		smallBoxYs[i] = in.readInt();
	    	}
	    	
	    	int boxLength = in.readInt();
	    	boxXs = new int[boxLength];
	    	boxYs = new int[boxLength];
	    	for (int i = 0; i < boxXs.length; i++) {
	    		boxXs[i] = in.readInt();
	    		boxYs[i] = in.readInt();
	    	}
	    	
	    	frontX = in.readInt();
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
     * Game and Random are shared by all hazards, and only the first constructor call sets them.
     * loadImages needs both, so a Sprite must exist before it is called.
     */
    public Sprite(GameCanvas game) {
        if(Sprite.game == null) {
            Sprite.game = game;
        }
        if(random==null) {
            random = new Random();
        }
        // A new instance stays idle until spawn activates it.
        active=false;
    }
    
    /**
     * Picks a fresh random box layout and loads this stage's images. Images not used by this stage
     * are set to null so they can be collected. The box image differs per stage, so it is reloaded
     * every time.
     */
    public static void loadImages() {
        // Box layouts are rolled before the level check, so every stage starts with new boxes at
        // the right edge.
        spawnBoxes();
        spawnSmallBoxes();
        boxImage = null;
        if(game.level==1) {
            // Stage 1 puts the front layer back at x 70 each time, so it is on screen when play
            // starts.
            frontX = 70;
            if(frontImage==null)
            	frontImage = GameAssets.loadImage("/images/front1.png");
        } else {
            frontImage = null;
        }
        
        if(game.level == 1 || game.level == 2) {
        	// The three plane images load together, and only planeBombImage is checked to decide
        	// whether they are needed.
        	if (planeBombImage == null) {
        		planeBombImage = GameAssets.loadImage("/images/planeBomb.png");
                planeImage = GameAssets.loadImage("/images/plane.png");
                wheelImage = GameAssets.loadImage("/images/wheel.png");
        	}               
        }
        else {
        	// Stage 3 and later drop the plane images. Fire and oil images load once here and are
        	// kept.
        	planeBombImage = null;
        	planeImage = null;
        	wheelImage = null;
        	
        	if (fireImage == null)
                fireImage = GameAssets.loadImage("/images/fire.png");
        	        	
	        if(oilManImage==null) {
	        	oilManImage = GameAssets.loadImage("/images/oilMan.png");
	        	oilCanImage = GameAssets.loadImage("/images/oilCan.png");
	        }
        }        
                        
        boxImage = null;
        // Example: level 3 loads /images/box3.png.
        boxImage = GameAssets.loadImage("/images/box"+game.level+".png");
        // Small boxes, tools and explosions use the same image on every stage and load only on the
        // first call.
        if(smallBoxImage==null)
        	smallBoxImage = GameAssets.loadImage("/images/boxSmall.png");
        if(toolImage==null)
            toolImage = GameAssets.loadImage("/images/tool.png");
        if(explodeImage==null)
        	explodeImage = GameAssets.loadImage("/images/explode.png");
    }
    
    private static void spawnSmallBoxes() {
        // nextInt() % 3 lies in -2..2, so abs gives 0..2 and numBoxes is 1..3. Every layout starts
        // at x 176, the right edge of the 176-wide screen, so boxes scroll in from just off
        // screen.
        int numBoxes = Math.abs(random.nextInt() % 3) + 1;
        // The arrays are replaced and never reused, so their length is the box count that the
        // render and scroll loops read.
        smallBoxXs = new int[numBoxes];
        smallBoxYs = new int[numBoxes];
        
        switch(numBoxes) {
            case 1:{
                smallBoxXs[0] = game.SX;
                // renderBoxes draws small boxes at y + 183 - 16, so y -20 puts the box top at row
                // 147.
                smallBoxYs[0] = -20;
                break;
            }
            case 2:{
                smallBoxXs[0] = game.SX;
                smallBoxYs[0] = -20;
                // The second box lands 24 to 199 past the first, at x 200..375.
                smallBoxXs[1] = game.SX+24+Math.abs(random.nextInt() % game.SX);
                smallBoxYs[1] = -20;
                break;
            }
            case 3:{              
                smallBoxXs[0] = game.SX;
                smallBoxYs[0] = -20;
                smallBoxXs[1] = game.SX + 24;
                smallBoxYs[1] = -20;            
                
                // The third box sits on top of the first two, at x 176..193.
                smallBoxXs[2] = game.SX + Math.abs(random.nextInt() % 18);
                // 16 rows above -20, the same 16 that renderBoxes uses as the small box height, so
                // this box rests on the lower row.
                smallBoxYs[2] = -36;
                break;
            }
        }
    }
    
    private static void spawnBoxes() {
        // The same count of 1 to 3 as for small boxes, but rolled independently.
        int numBoxes = Math.abs(random.nextInt() % 3) + 1;
        boxXs = new int[numBoxes];
        boxYs = new int[numBoxes];
        
        switch(numBoxes) {
            case 1:{
                boxXs[0] = game.SX;
                // Big boxes draw at y + 183 - 26, so y -13 puts the box top at row 144.
                boxYs[0] = -13;
                break;                
            }
            case 2: {
                boxXs[0] = game.SX;
                boxYs[0] = -13;
                // As with small boxes, the second big box lands at x 200..375.
                boxXs[1] = game.SX+24+Math.abs(random.nextInt() % game.SX);
                boxYs[1] = -13;
                break;
            }
            case 3:{              
                boxXs[0] = game.SX;
                boxYs[0] = -13;
                boxXs[1] = game.SX + 24;
                boxYs[1] = -13;            
                
                // Same layout for big boxes: the top one is at x 176..199, 24 above the bottom
                // row.
                boxXs[2] = game.SX + Math.abs(random.nextInt() % 24);
                boxYs[2] = -37;
                break;
            }
        }
    }
    
    public static void renderBoxes(Graphics g) {
        // Box y values are offsets from row 183 like other sprites. The clip keeps drawing inside
        // the 176x204 screen.
        g.setClip(0, 0, game.SX, game.SY);
        for(int i = 0;i<smallBoxXs.length;i++)
            g.drawImage(smallBoxImage, smallBoxXs[i], smallBoxYs[i] + 183 - 16, 0);
        for(int i =0;i<boxXs.length;i++)
            g.drawImage(boxImage, boxXs[i], boxYs[i] + 183 - 26, 0);
    }
    
    /**
     * Oil men, bombs and cans move on their own and are still shifted here, so scrolling adds to
     * their own motion.
     */
    public void moveLeft(int speed) {
        if(type==2 || type==7) // fire and plane move on their own
            return;
        x-=speed; // this is for moving the tools as the background scrolls
    }
    
    public static void scrollBoxes(int speed) {
        // All boxes move by the same amount, so the spacing within a set never changes until a new
        // set is spawned.
        for(int i = 0;i<smallBoxXs.length;i++)
            smallBoxXs[i]-=speed;
        for(int i = 0;i<boxXs.length;i++)
            boxXs[i]-=speed;
                
        // Index 1 is always the rightmost box. With two boxes it sits 24 to 151 past the first,
        // and with three the stacked box at index 2 is placed between the first two. A new set is
        // only spawned once that box, and so every box of the old set, is past -50.
        if(boxXs.length==1) {
            // Example: a lone box spawned at 176 and scrolled 4 per call is replaced after 57
            // calls, when x reaches -52.
            if(boxXs[0]<-50) {
                spawnBoxes();
            }
        } else {
            if(boxXs[1]<-50) {
                spawnBoxes();
            }
        }
        
        if(smallBoxXs.length==1) {
            if(smallBoxXs[0]<-50)
                spawnSmallBoxes();
        } else {
            if(smallBoxXs[1]<-50) {
                spawnSmallBoxes();
            }
        }
        
        // The front layer moves at half the scroll speed. Integer division means a speed of 1
        // leaves it still.
        frontX-=(speed/2);
    }
    
    /**
     * Every y here is an offset from screen row 183, so y-h+183 is the top row of a sprite of
     * height h standing at y. For example, y 2 with h 15 draws from row 170.
     */
    public void render(Graphics g) {
        // Contact is tested before the move below, so this tick's hit test uses the position from
        // the last tick.
        checkCollision(game.player);
        // Every other type flips frame between 0 and 1 on each call, before the switch reads it.
        // Explosions instead use frame as a counter, which the case 5 branch advances.
        if(type!=5) // toggle the frame, except for the explosion
            frame = frame==1 ? 0 : 1;        
        
        switch(type) {
            case 1: {
                switch(frame) {
                    case 0: {
                        // h is 15 from spawn, so the tool's top row is y - 15 + 183 = y + 168.
                        GameAssets.drawRegion(g, toolImage, x, y-h+183, 38,0, 19,15);
                        break;
                        
                    }
                    case 1: {
                        GameAssets.drawRegion(g, toolImage, x, y-h+183, 95,0, 19,15);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Moves 2 per call until x 10, then 4. It deactivates once past 176/3, which is 58
                // in integer division. moveLeft ignores fire, so scrolling does not shift it.
                if(x<10) {
                    x+=2;
                } else {
                    x+=4;
                }
                if(x>game.SX/3)
                    active=false;                
                switch(frame) {
                    case 0: {
                        // Frame 0 is drawn 7 pixels further right than frame 1.
                        GameAssets.drawRegion(g, fireImage, x+7, y+183-h, 0, 0, 31,23);
                        break;
                    }
                    case 1: {
                        GameAssets.drawRegion(g, fireImage, x, y+183-h, 31, 0, 31,23);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch(frame) {
                    case 0: {
                        // Type 3 draws a 10 by 10 region whose top is at y + 173.
                        GameAssets.drawRegion(g, toolImage, x, y-h+183, 156, 4, 10, 10);
                        break;
                    }
                    case 1: {
                        GameAssets.drawRegion(g, toolImage, x, y-h+183, 176, 4, 10, 10);
                        break;
                    }                    
                }
                break;
            }
            case 4: {
                // The bonus item's picture depends on the stage, with w and h both 15. A level
                // outside 1..4 draws nothing, though frame still flips.
                switch(game.level) {
                    case 1:{
                        switch(frame) {
                            case 0: {                                
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 2, 2, w, h);
                                break;
                            }
                            case 1: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 59, 2, w, h);
                                break;
                            }                    
                        }
                        break;
                    }
                    case 2:{
                        switch(frame) {
                            case 0: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 21, 2, w, h);
                                break;
                            }
                            case 1: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 78, 2, w, h);
                                break;
                            }                    
                        }
                        break;
                    }
                    case 3:{
                        switch(frame) {
                            case 0: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 116, 2, w, h);
                                break;
                            }
                            case 1: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 136, 2, w, h);
                                break;
                            }                    
                        }
                        break;
                    }
                    case 4:{
                        switch(frame) {
                            case 0: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 193, 0, w, h);
                                break;
                            }
                            case 1: {
                                GameAssets.drawRegion(g, toolImage, x, y-h+183, 211, 0, w, h);
                                break;
                            }                    
                        }
                        break;
                    }
                }
                break;                
            }
            // Counts frames 1..7. Frame 1 plays the sound once, and at 7 the hazard deactivates.
            // Frame 0 draws nothing, so anything turned into an explosion sets frame to 1 first.
            case 5: {
                switch(frame) {
                    case 1: {
                    	game.playSound("explode");
                        // The explosion image is 58 rows tall but drawn from y - 50 + 183, so it
                        // reaches 8 rows below the sprite's y.
                        GameAssets.drawRegion(g, explodeImage, x, y-50+183, 0,0, 34, 58);
                        break;
                    }
                    case 2: {
                        GameAssets.drawRegion(g, explodeImage, x, y-50+183, 0,0, 34,58);
                        break;
                    }
                    case 3:
                    case 4: {
                        GameAssets.drawRegion(g, explodeImage, x, y-50+183, 34,0, 34,58);
                        break;
                    }
                    case 5:
                    case 6: {
                        GameAssets.drawRegion(g, explodeImage, x, y-50+183, 71,0, 34,58);
                        break;
                    }
                    case 7:
                    case 8: {
                        GameAssets.drawRegion(g, explodeImage, x, y-50+183, 71,0, 34,58);
                        active=false;
                        break;
                    }
                }
                frame++;
                break;
            }
            // Falls 5 per call while above ground (y < 0). On reaching it, it shifts 5 left and
            // becomes an explosion at frame 1. This call still draws the bomb; the next call
            // starts the explosion and its sound.
            case 6: {
                if(y<0) {
                    y+=5;
                } else {
                    x-=5;
                    frame = 1;
                    type = 5;
                    // This test runs only on the landing call, because type is 5 from then on. A
                    // bomb that lands left of x -5 ends without showing an explosion.
                    if(x<-10) {
                        active=false;
                    }
                }
                g.setClip(0, 0, game.SX, game.SY);
                // drawImage ignores the clip that drawRegion resets, so the clip is set here
                // explicitly.
                g.drawImage(planeBombImage, x, y-h + 183, 0);
                break;
            }
            // Moves right 2 per call, or 6 in fast forward. It is only deactivated in fast
            // forward, after passing x 176.
            case 7: {
                if(!game.hud.done) {
                    x+=2;
                } else {
                    x+=6;
                    if(x>game.SX) {
                        active=false;
                    }
                }
                g.setClip(0, 0, game.SX, game.SY);
                g.drawImage(planeImage, x, y-h + 183, 0);
                switch(frame) {
                    case 0: {
                        // The wheel switches between a spot 7 left of the plane and one 25 right
                        // of it, 10 rows apart.
                        g.drawImage(wheelImage, x-7, y-h + 183 + 5, 0);
                        break;
                    }
                    case 1: {
                        g.drawImage(wheelImage, x+13+12, y-h + 183 - 5, 0);
                        break;
                    }
                }
                break;
            }
            // Walks left 2 per call. In fast forward it walks 4, is drawn without the can, and
            // deactivates past x -40.
            case 8: {
                if(!game.hud.done) {
                    x-=2;
                } else {
                    x-=4;
                    if(x<-40)
                        active=false;
                }
                
                switch(frame) {
                    case 0: {
                        GameAssets.drawRegion(g, oilManImage, x, y-h+183, 0,0, 24,29);
                        // The can is drawn 1 pixel left of and 2 rows above the man's top. Frame 1
                        // draws it one row lower.
                        if(!game.hud.done)
                            g.drawImage(oilCanImage, x-1, y-h+183-2, 0);
                        break;
                    }
                    case 1: {
                        GameAssets.drawRegion(g, oilManImage, x, y-h+183, 24,0, 24,29);
                        if(!game.hud.done)
                            g.drawImage(oilCanImage, x-1, y-h+183-2+1, 0);
                        break;
                    }
                    case 3: {
                        GameAssets.drawRegion(g, oilManImage, x, y-h+183, 48,0, 24,29);
                        
                        frame = 1;
                        break;
                    }
                }
                break;
            }
            // Falls 4 per call from its spawn height, then explodes like the plane bomb but
            // without the left shift.
            case 9: {
                if(y<0) {
                    y+=4;
                } else {
                    frame = 1;
                    type = 5;
                }
                // Example: from y -201 the can needs 51 falling calls to reach y 3, and it turns
                // into an explosion on the 52nd call.
                if(x<-24) {
                    active=false;
                }
                g.setClip(0, 0, game.SX, game.SY);
                g.drawImage(oilCanImage, x, y-h + 183, 0);
                break;
            }
        }
    }
    
    /**
     * For stage 1 only, where loadImages loads frontImage; in other stages it is null. Once the
     * layer's x drops to -82, it is not drawn for that call and re-enters at x 176..275.
     */
    public static void renderFront(Graphics g) {
        g.setClip(0, 0, game.SX, game.SY);
        // Example: from 70, a scroll speed of 4 moves the layer 2 per call, so it reaches -82
        // after 76 calls.
        if(frontX > -82)
            g.drawImage(frontImage, frontX, -110 + 183, 0);
        else {
            frontX = game.SX + Math.abs(random.nextInt() % 100);
        }
    }
    
    /**
     * Returns at once while state is 5. A ps.blinkTimer above 0 blocks every damaging hit, and
     * fire sets it to 10 after taking a life. Oil cans, bombs and type 3 tools set health to 0 and
     * turn into an explosion in place.
     */
    private final void checkCollision(Player ps) {
        if(ps.state==5)
            return;
        if(type==9) { // oil can
            // For falling objects, y + h - 5 must pass the player's top at ps.y - ps.hitHeight.
            // Horizontally, the object's x..x+w must overlap the hit box, with touching edges not
            // counted.
            if(y+h-5 > ps.y - ps.hitHeight) {
                if(x+w>ps.hitX && x< ps.hitX+ps.hitWidth) {
                    if(ps.blinkTimer<=0) {
                        frame = 1;
                        type = 5;
                        ps.health=0;
                    }
                }
            }
        } else if(6==type) {
            if(y+h-5 > ps.y - ps.hitHeight) {
                if(x+w>ps.hitX && x< ps.hitX+ps.hitWidth) {
                    if(ps.blinkTimer<=0) {
                        frame = 1;
                        // The bomb moves 5 left on contact, the same shift it makes when landing.
                        x-=5;
                        type = 5;
                        ps.health=0;
                    }
                }
            }
        } else if(type==2) {
            // Fire has no vertical overlap test; it only hits while ps.y is above -10.
            if(ps.y>-10) {
                if(x+w>ps.hitX && x< ps.hitX+ps.hitWidth) {
                    if(ps.blinkTimer<=0) {
                        ps.health--;                    
                        ps.blinkTimer = 10;
                        active=false;
                    }
                }
            }
        } else if(x<ps.hitX+ps.hitWidth && x+w>ps.hitX && y-h<ps.hitY) {
            switch(type) {
                case 1: {
                    // Sets health to 2 rather than adding one.
                    ps.health=2;
                    active=false;
                    break;
                }
                case 3: {
                    if(ps.blinkTimer<=0) {
                        frame = 1;
                        x-=5;
                        type = 5;
                        ps.health=0;
                    }
                    break;
                }
                case 4: {
                    // The bonus item gives 500 points, resets the sprites and sets
                    // bonusAwarded, then disappears.
                    game.spriteManager.reset();
                    game.score+=500;
                    game.bonusAwarded=true;
                    active=false;
                    break;
                }
            }
        }
    }
    
    /**
     * Resets frame and y as well as type and size. Sky objects start at y -183 or lower, so they
     * begin at or above the top edge. Types without a case, such as 5, get 15 by 15.
     */
    public void spawn(int x, int type) { // sets up the specific type of 'hazard'
        frame = 0;        
        
        this.x = x;
        // Ground objects stand at y 2, so a tool of height 15 is drawn from row 170.
        this.y = 2;        
        this.type = type;
        this.active = true;
        
        switch(type) {
            case 1: {
                h = 15;
                w = 15;            
                break;
            } 
            case 2: {
                h = 23;
                w = 31;
                // Fire ends at y 0, so its 23-row image spans rows 160 to 182.
                y-=2;
                break;
            }
            case 3: {
                h = 10;
                w = 10;
               
                break;
            }
            case 4: {
                h = 15;
                w = 15;
                
                break;
            }
            case 6: {                                
                // The bomb's top starts at -183 - 12 + 183 = -12, just above the screen.
                y = -183;
                h = 12;
                w = 9;
                break;
            }
            case 7: {
                y = -183;
                h = 55;
                w = 61;
                break;
            }
            case 8: {
                h = 29;
                w = 23;
                y = -183;
                break;
            }
            case 9: {
                h = 14;
                w = 25;
                // The can's top is drawn at row -201-14+183 = -32, fully above the screen.
                y = -201;
                break;
            }
            default: {
                h = 15;
                w = 15;
            }
        }        
    }
    
    /**
     * Must set the same w and h as spawn for each type, because load uses it to rebuild a
     * hazard's size.
     */
    public void setType(int type) { // sets the type and its size without respawning
        this.type = type;
        
        switch(type) {
            case 1: {
                h = 15;
                w = 15;                               
                break;
            } 
            case 2: {
                h = 23;
                w = 31;
                break;
            }
            case 3: {
                h = 10;
                w = 10;
                break;
            }
            case 4: {
                h = 15;
                w = 15;
                break;
            }
            case 6: {                                
                h = 12;
                w = 9;
                break;
            }
            case 7: {
                h = 55;
                w = 61;
                break;
            }
            case 8: {
                h = 29;
                w = 23;
                break;
            }
            case 9: {
                h = 14;
                w = 25;
                break;
            }
            // Type 5 lands here as well, so a loaded explosion gets 15 by 15, the same as spawn's
            // default.
            default: {
                h = 15;
                w = 15;
            }            
        }        
    }
}
