/*
 * Keeps a fixed pool of three enemies and reuses them instead of creating new ones. spawnWave
 * places all three off the right edge at spacings set by the stage. Each frame, drawEnemies draws,
 * collision-checks and updates on-screen enemies, and switches off those past x = -20. It then
 * respawns any inactive slot behind the previous slot in the ring. moveEnemies shifts active
 * enemies by scroll, and save/load go through the slots in array order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class EnemyManager {
	private Game game;
	public Enemy[] enemies; 
	private Random random;
	private final int startIndex = 0; // first slot of the enemy ring
	
	public EnemyManager(Game g){
		game = g;
		// spawnWave addresses slots 0 to 2 directly, so changing this size means changing it too.
		enemies = new Enemy[3];
		for (int i = 0; i < enemies.length; ++i) {
			enemies[i] = new Enemy(game);
		}
		random = new Random();
	}
	
	public void spawnWave() {
		Enemy.applyDifficulty();
		switch (game.stage) { // spacing depends on the stage
		case 1:
			// The fourth argument is a body index from 0 to 2, since nextInt()%3 lies in -2..2
			// before abs.
			enemies[0].spawn(game.sW, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			enemies[1].spawn(game.sW * 3, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			enemies[2].spawn(game.sW * 5, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			break;
		case 2:
			enemies[0].spawn(game.sW, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			enemies[1].spawn((game.sW * 5)/2, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			enemies[2].spawn(game.sW * 5, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			break;
		case 3:
		case 4:
			enemies[0].spawn(game.sW, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			enemies[1].spawn(game.sW * 2, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			enemies[2].spawn(game.sW * 3, 0, randomSpeed(), Math.abs(random.nextInt()%3));
			break;
		}
	}
	
	public void drawEnemies(Graphics g){
		for (int i = 0; i < enemies.length; ++i) {
			if (enemies[i].active) {
				// Enemies still beyond the right edge are neither updated nor collision-checked,
				// so only moveEnemies moves them.
				if (enemies[i].x < game.sW) {
					enemies[i].render(g);
					enemies[i].checkCollision(game.player); 
					enemies[i].update();//update enemies status
				}
				if (enemies[i].x < -20) {
					enemies[i].active = false;
				}
			} else {
				// respawn behind the previous enemy in the ring
				int preIndex = previousIndex(i);
				int type = randomSpeed();
				// Example: with sW = 128, a previous enemy at x = 140 and a random 17, the spawn x
				// is 128 + 17 + 140 = 285.
				int tmp = game.sW + Math.abs(random.nextInt() % 30);
				
				int pos = enemies[preIndex].x + tmp;
				int bodyIndex = Math.abs(random.nextInt()%3);
				enemies[i].spawn(pos, 0, type, bodyIndex);
			}
		}	
	}
	//using for determine speed
	private final int randomSpeed() {
		// Speed starts at 1 to 5. Stage 1 maps 4 and 5 to 1, stages 2 and 3 map 5 to 3, stage 4
		// maps 5 to 4, and other stages keep it.
		int speed = 1 + Math.abs(random.nextInt() % 5); 
		switch (game.stage) {
		case 1:
			speed = speed >= 4 ? 1 : speed;
			break;
		case 2:
			speed = speed > 4 ? 3 : speed;
			break;
		case 3:
			speed = speed > 4 ? 3 : speed;
			break;
		case 4:
			speed = speed > 4 ? 4 : speed;
			break;
		}
		return speed;
	}
	public void moveEnemies(int direction){
		for(int i = 0; i < enemies.length; ++i){
			if(enemies[i].active){
				enemies[i].x -= direction;
			}
		}
	}
	
	
	private final int previousIndex(int i){
		// Slot 0 wraps to the last slot, which is 2.
		return (i == startIndex) ? enemies.length - 1 : i - 1;
	}
	
	public void save(DataOutputStream out){
		for (int i = 0; i < enemies.length; ++i) {
			// The write order must match the read order in load.
			enemies[i].saveState(out);
		}
	}
	
	public void load(DataInputStream in) {
		for (int i = 0; i < enemies.length; ++i) {
			enemies[i].loadState(in);
		}
	}
}
