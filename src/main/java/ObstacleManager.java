/*
 * Keeps a fixed pool of three Enemy objects for a level and recycles them instead of creating new
 * ones. placeObstacles positions all three at the start of a level, and moveObstacles shifts the
 * active ones left as the player moves. render draws, collides and updates them, and it respawns
 * any inactive slot behind the enemy in the previous slot. save and load walk the pool in the same
 * order, so a stream written by one can be read back by the other.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * 类名：ObstacleManager
 * 说明：敌人列表生成器
 */
public class ObstacleManager {

	public Enemy[] obstacles;
	private GameCanvas game;
	private final int initialIndex = 0;
	private Random random;

	public ObstacleManager(GameCanvas game) {
		this.game = game;
		obstacles = new Enemy[3];
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i] = new Enemy(game);
		}
		random = new Random();
	}

	/**
	 * 放置列表
	 */
	public void placeObstacles() {
		// Runs before any spawn; levels other than 1 to 4 leave the pool untouched.
		Enemy.applyDifficulty();
		switch (game.level) {
			case 1:
				obstacles[0].spawn(1 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				obstacles[1].spawn(3 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				obstacles[2].spawn(5 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				break;
			case 2:
				obstacles[0].spawn(1 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				obstacles[1].spawn(5 * game.SX / 2, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				obstacles[2].spawn(5 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				break;
			case 3:
			case 4:
				obstacles[0].spawn(1 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				obstacles[1].spawn(2 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				obstacles[2].spawn(3 * game.SX, 0, randomType(), Math
						.abs(random.nextInt() % 3));
				break;
		}
	}

	/**
	 * 渲染列表，移除列表
	 * 
	 * @param graphics
	 *            画布
	 */
	public void render(Graphics graphics) {
		for (int i = 0; i < obstacles.length; i++) {
			if (obstacles[i].active) {
				// Only enemies left of game.SX are drawn, collided and updated; those further
				// right are still moved by moveObstacles.
				if (obstacles[i].x < game.SX) {
					obstacles[i].render(graphics);
					obstacles[i].checkCollision(game.player);
					obstacles[i].update();
				}
				// An enemy past x -20 is freed here and respawned on the next render call.
				if (obstacles[i].x < -20) {
					obstacles[i].active = false;
				}
			} else {
				int index = previousIndex(i);
				int type = randomType();
				// Places the new enemy game.SX plus 0 to 29 beyond the previous slot's enemy, so
				// slot 0 follows slot 2 and the three stay spaced in a chain.
				int startX = obstacles[index].x + game.SX
						+ Math.abs(random.nextInt() % 30);
				int image = Math.abs(random.nextInt() % 3);
				obstacles[i].spawn(startX, 0, type, image);
			}
		}
	}

	/**
	 * 最新生成敌人类型
	 * 
	 * @return 随机类型
	 */
	private final int randomType() {
		// Base type is 1..5. Difficulty 1 turns 4 and 5 into 1, giving 1..3 with 1 most likely.
		// Difficulties 2 and 3 cap 5 to 3, and difficulty 4 caps 5 to 4.
		int type = Math.abs(random.nextInt() % 5) + 1;
		switch (game.level) {
			case 1:
				if (type >= 4) {
					type = 1;
				}
				break;
			case 2:
				if (type > 4) {
					type = 3;
				}
				break;
			case 3:
				if (type > 4) {
					type = 3;
				}
				break;
			case 4:
				if (type > 4) {
					type = 4;
				}
				break;
		}
		return type;
	}

	/**
	 * 人物移动
	 * 
	 * @param playerVelocity
	 *            人物移动速度
	 */
	public void moveObstacles(int playerVelocity) {
		for (int i = 0; i < obstacles.length; i++) {
			if (obstacles[i].active) {
				obstacles[i].x -= playerVelocity;
			}
		}
	}

	/**
	 * 获取前个标本
	 * 
	 * @param currentIndex
	 *            当前标本
	 * @return 前个标本
	 */
	private final int previousIndex(int currentIndex) {
		// Wraps around the pool: 0 maps to 2, 1 to 0, and 2 to 1.
		return currentIndex == 0 ? obstacles.length - 1 : currentIndex - 1;
	}

	public void save(DataOutputStream output) {
		// Writes the slots in index order; load reads them back in that same order.
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].save(output);
		}
	}

	public void load(DataInputStream input) {
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].load(input);
		}
	}

}
