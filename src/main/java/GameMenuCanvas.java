/*
 * Drives a set of menu screens as a small state machine keyed on screenState: the splash, main
 * menu, settings, help, in-game menu, high scores and about pages. The owner calls render to draw
 * the current screen and handleKey for each key press. handleKey moves cursors, switches states,
 * and passes actions such as starting, loading, saving or quitting to the owner through
 * showScreen. Settings and help record in returnState which menu opened them, while navigate lets
 * the owner jump back to the main or in-game menu with the cursor reset. The sound choice is kept
 * here and read back through isSoundOn.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * 此类实现所有的菜单界面
 */
public class GameMenuCanvas {
	/* 闪屏 */
	private final byte stateSplash = 1;
	/* 主菜单 */
	private final byte stateMenu = 2;
	private final byte stateSettings = 3;
	private final byte stateHelp = 4;
	private final byte stateGameMenu = 5;
	private final byte stateScores = 6;
	private final byte stateAbout = 7;
	/**
	 * Holds one of the state constants above and starts on the splash; both render and handleKey
	 * branch on it.
	 */
	private int screenState = stateSplash;
	/**
	 * Cursor shared by the main menu (entries 0..6) and the in-game menu (entries 0..5); navigate
	 * resets it to 0 when switching between them, so an index never carries over into the other
	 * menu.
	 */
	private int menuIndex;
	private Image mainBackground;
	private Image mainSelectImage;
	private Image gameBackground;
	private Image gameSelectImage;
	private Image splashImage;
	private Image settingsImage;
	private Image settingsSelectImage;
	/**
	 * Blink counter advanced only by drawMenuItems; it runs 0, 1, 2, 3, 4 and then back to 0.
	 */
	private int animationFrame;
	private final int screenWidth = 176;
	private final int screenHeight = 204;
	private final Font font = GameAssets.defaultFont;
	/**
	 * Cached result of the save check; it changes only in the constructor and in navigate("主菜单"),
	 * and while it is false the main menu cursor skips entry 1.
	 */
	private boolean hasSave;
	private boolean canSave = true;
	/**
	 * Settings cursor: 0 means sound on and 1 means sound off, as the confirm branch of handleKey
	 * applies it.
	 */
	private int settingsIndex;
	private boolean soundOn = true;
	/**
	 * False shows the help list; true shows the text for helpIndex, and the back key closes that
	 * text before it leaves help.
	 */
	private boolean detailOpen = false;
	/**
	 * Help entry: 0 story, 1 gameplay, 2 controls and 3 items, matching the switch in drawHelp.
	 */
	private int helpIndex = 0;

	private final String[] controlsText = { "T菜单操作", "上/下键:移动光标",
			"左软/确定键:确定", "右软键:返回", "T游戏操作", "4/左键:左移主角",
			"6/右键:右移主角", "2/上键:主角跳起", "8/下键:主角卧倒", "5/确定键:攻击",
			"左软键:调出菜单", "右软键:暂停", "#键:保存游戏进度" };

	private final String[] storyText = { "为阻止一场恐怖袭击", "的发生，“反恐特别",
			"行动小组”派出专门", "的“突击小分队”，",
			"他们的任务是潜入恐", "怖基地内部，获取“",
			"绝密计划书”。" };

	private final String[] gameplayText = { "玩家可以选择消灭敌",
			"人，也可以通过跳起", "或者卧倒躲避敌人的",
			"攻击。", "玩家初始时只能使用", "匕首，每关关底都会",
			"有一次武器升级，升", "级后玩家使用新的武", "器。获取绝密计划书，",
			"游戏胜利；失去所有", "生命，游戏失败。",
			"玩家可以按＃键保存", "游戏，也可以返回游",
			"戏菜单保存游戏。" };
	private final String[] itemText = { "T道具说明", "补血:增加生命值",
			"普通步枪:升级武器", "机关枪:升级武器", "霰弹枪:升级武器", "炸弹:失去生命",
			"计划书:通关条件" };
	/**
	 * Current help text page, reset to 0 whenever a help entry is opened; handleKey only moves it
	 * between 0 and 1.
	 */
	private int textPage = 0;
	private final int pageRowsA = 30;
	private final int pageRowsB = 30;
	private Image helpImage;
	private Image helpSelectImage;
	private GameCanvas owner;

	/**
	 * State to go back to when settings or help is left; it is set to the main or in-game menu
	 * just before either is entered.
	 */
	private int returnState;
	private Image menuIndexImage;
	private int[] scores;
	private int splashFrames = 0;
	private int aboutPage = 0;

	public GameMenuCanvas(GameCanvas canvas) {
		owner = canvas;
		splashImage = GameAssets.loadImage("/images/splash.png");
		mainBackground = GameAssets.loadImage("/images/main.png");
		mainSelectImage = GameAssets.loadImage("/images/mainSelect.png");
		gameBackground = GameAssets.loadImage("/images/game.png");
		gameSelectImage = GameAssets.loadImage("/images/gameSelect.png");
		settingsImage = GameAssets.loadImage("/images/set.png");
		settingsSelectImage = GameAssets.loadImage("/images/setSelect.png");
		helpImage = GameAssets.loadImage("/images/help.png");
		helpSelectImage = GameAssets.loadImage("/images/helpSelect.png");
		menuIndexImage = GameAssets.loadImage("/images/menuIndex.png");
		refreshSaveFlag();
	}

	/**
	 * 检查存档
	 */
	private void refreshSaveFlag() {
		// A new SaveStorage is asked on each call, so hasSave is only as current as the last call.
		hasSave = new SaveStorage().hasSave();

	}

	/**
	 * 绘制菜单选项
	 * 
	 * @param graphics
	 *            画布
	 * @param startX
	 *            初始x坐标
	 * @param startY
	 *            初始y坐标
	 * @param spacing
	 *            选项间距
	 * @param count
	 *            选项数量
	 * @param index
	 *            当前选择的选项索引
	 */
	private void drawMenuItems(Graphics graphics, int startX, int startY,
							   int spacing, int count, int index) {
		// Clears the whole screen to black first, so each menu drawer calls this before painting
		// its labels on top.
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < count; i++) {
			// Only the selected row switches to the right-hand 85-pixel strip, and only while
			// animationFrame % 4 is 0 or 1. Frame values 0, 1 and 4 show it and 2 and 3 do not, so
			// the cursor blinks.
			if (i == index && animationFrame % 4 <= 1) {
				GameAssets.drawRegion(graphics, menuIndexImage, startX,
						startY + spacing * i - 3, 85, 0, 85, 20);
			} else {

				GameAssets.drawRegion(graphics, menuIndexImage, startX,
						startY + spacing * i - 3, 0, 0, 85, 20);

			}
		}
		// Wraps after 4 rather than 3, so the cycle is five frames long.
		animationFrame = animationFrame == 4 ? 0 : animationFrame + 1;
	}

	private void drawMainMenu(Graphics graphics) {
		// Centres the label image horizontally. The image is a stack of 15-pixel-high strips: row
		// i is taken from y = i*15 and drawn at offsetY + i*20, so for menuIndex 3 the strip at y
		// 45 lands at y 102.
		int offsetX = (screenWidth - mainBackground.getWidth()) / 2;
		int offsetY = 42;
		drawMenuItems(graphics, 46, offsetY, 20, 7, menuIndex);
		for (int i = 0; i < 7; i++) {
			GameAssets.drawRegion(graphics, mainBackground, offsetX, offsetY
					+ i * 20, 0, i * 15, mainBackground.getWidth(), 15);
		}
		// Redraws the selected row from the highlighted image over its plain strip.
		GameAssets.drawRegion(graphics, mainSelectImage, offsetX, offsetY
				+ menuIndex * 20, 0, menuIndex * 15, mainSelectImage.getWidth(),
				15);
		graphics.setColor(0xFF0000);
		graphics.drawString("确定", 5, screenHeight - font.getHeight(), 0);
	}

	private void drawGameMenu(Graphics graphics) {
		int offsetX = (screenWidth - gameBackground.getWidth()) / 2;
		int offsetY = 42;
		drawMenuItems(graphics, 46, offsetY, 20, 6, menuIndex);
		for (int i = 0; i < 6; i++) {
			GameAssets.drawRegion(graphics, gameBackground, offsetX, offsetY
					+ i * 20, 0, i * 15, gameBackground.getWidth(), 15);
		}
		GameAssets.drawRegion(graphics, gameSelectImage, offsetX, offsetY
				+ menuIndex * 20, 0, menuIndex * 15, gameSelectImage.getWidth(),
				15);
		graphics.setColor(0xFF0000);
		graphics.drawString("确定", 5, screenHeight - font.getHeight(), 0);

	}

	private void drawSettings(Graphics graphics) {
		int offsetX = (screenWidth - settingsImage.getWidth()) / 2;
		// Centres the image vertically and then lifts it 15 pixels.
		int offsetY = (screenHeight - settingsImage.getHeight()) / 2 - 15;
		drawMenuItems(graphics, 46, offsetY, 25, 2, settingsIndex);
		// Four 15-pixel strips are drawn 25 pixels apart, while drawMenuItems above makes only two
		// rows selectable.
		for (int i = 0; i < 4; i++) {
			GameAssets.drawRegion(graphics, settingsImage, offsetX, offsetY + i
					* 25, 0, i * 15, settingsImage.getWidth(), 15);
		}
		GameAssets.drawRegion(graphics, settingsSelectImage, offsetX, offsetY
				+ settingsIndex * 25, 0, settingsIndex * 15,
				settingsSelectImage.getWidth(), 15);
		graphics.setColor(0xFF0000);
		graphics.drawString("确定", 5, screenHeight - font.getHeight(), 0);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	private void drawHelp(Graphics graphics) {

		// The screen is cleared here while a help entry is open, because of the text drawers only
		// the controls one clears it itself.
		if (!detailOpen) {
			drawHelpMenu(graphics);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			switch (helpIndex) {
			case 0:
				drawStoryText(graphics);
				break;
			case 1:
				drawGameplayText(graphics);
				break;
			case 2:
				drawControlsText(graphics);
				break;
			case 3:
				drawItemText(graphics);
				break;
			}
		}

	}

	private void drawHelpMenu(Graphics graphics) {
		int offsetX = (screenWidth - helpImage.getWidth()) / 2;
		int offsetY = (screenHeight - helpImage.getHeight()) / 2;
		drawMenuItems(graphics, 46, offsetY, 20, 4, helpIndex);
		for (int i = 0; i < 4; i++) {
			GameAssets.drawRegion(graphics, helpImage, offsetX, offsetY + i
					* 20, 0, i * 15, helpImage.getWidth(), 15);
		}
		GameAssets.drawRegion(graphics, helpSelectImage, offsetX, offsetY
				+ helpIndex * 20, 0, helpIndex * 15, helpSelectImage.getWidth(),
				15);
		graphics.setColor(0xFF0000);
		graphics.setFont(font);
		graphics.drawString("确定", 5, screenHeight - font.getHeight(), 0);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	private void drawStoryText(Graphics graphics) {
		switch (textPage) {
		case 0:
			// Each page passes a range eight entries further on, and textPage picks the page.
			GameAssets.drawLines(graphics, storyText, 0, 8, pageRowsA);
			break;
		case 1:
			GameAssets.drawLines(graphics, storyText, 8, 16, pageRowsA);
			break;
		case 2:
			GameAssets.drawLines(graphics, storyText, 16, 24, pageRowsA);
			break;
		}
		graphics.setColor(0xFF0000);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	private void drawGameplayText(Graphics graphics) {
		switch (textPage) {
		case 0:
			GameAssets.drawLines(graphics, gameplayText, 0, 8, pageRowsA);
			break;
		case 1:
			GameAssets.drawLines(graphics, gameplayText, 8, 16, pageRowsA);
			break;
		}
		graphics.setColor(0xFF0000);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	private void drawControlsText(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		switch (textPage) {
		case 0:
			GameAssets.drawLines(graphics, controlsText, 0, 8, pageRowsB);
			break;
		case 1:
			GameAssets.drawLines(graphics, controlsText, 8, 16, pageRowsB);
			break;
		}
		graphics.setColor(0xFF0000);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	private void drawItemText(Graphics graphics) {
		switch (textPage) {
		case 0:
			GameAssets.drawLines(graphics, itemText, 0, 8, pageRowsB);
			break;
		}
		graphics.setColor(0xFF0000);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	private void loadScores() {
		scores = new ScoreStorage().readScores();
	}

	private final void drawScores(Graphics graphics, int offsetX, int offsetY,
								  int spacing) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		// Splits the height left after the top and bottom margins into five rows; with offsetY 30
		// that is (204 - 60) / 5 = 28 pixels per row.
		int rowSpacing = (screenHeight - 2 * offsetY) / 5;
		graphics.setFont(font);
		// scores must already be filled by loadScores. handleKey calls it before switching to
		// stateScores.
		for (int i = 0; i < scores.length; i++) {
			int valueWidth = font.stringWidth(Integer.toString(scores[i]));
			graphics.drawString((i + 1) + ".", offsetX, offsetY + rowSpacing * i, 0);
			// Right-aligns each score so its right edge sits offsetX pixels from the screen edge,
			// while the rank stays left-aligned at offsetX.
			graphics.drawString(Integer.toString(scores[i]), screenWidth
					- offsetX - valueWidth, offsetY + rowSpacing * i, 0);
		}
		graphics.setColor(0xFF0000);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);
	}

	public void render(Graphics graphics) {
		switch (screenState) {
		case stateSplash:
			graphics.drawImage(splashImage, 0, 0, 0);
			// The splash stays up for 18 rendered frames. Its image is then dropped, so the splash
			// state is never shown again.
			splashFrames++;
			if (splashFrames >= 18) {
				splashImage = null;
				screenState = stateMenu;
			}
			break;
		case stateMenu:
			drawMainMenu(graphics);
			break;
		case stateSettings:
			drawSettings(graphics);
			break;
		case stateHelp:
			drawHelp(graphics);
			break;
		case stateGameMenu:
			drawGameMenu(graphics);
			break;
		case stateScores:
			drawScores(graphics, 25, 30, 30);
			break;
		case stateAbout:
			drawAboutScreen(graphics);
			break;
		}

	}

	private void drawAboutScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		switch (aboutPage) {
			case 0:
				GameAssets.drawLines(graphics, GameAssets.aboutText, 0, 8,
						pageRowsA);
				break;
			case 1:
				GameAssets.drawLines(graphics, GameAssets.aboutText, 8, 16,
						pageRowsA);
				break;
		}
		graphics.setColor(0xFF0000);
		graphics.setFont(font);
		graphics.drawString("返回", screenWidth - font.stringWidth("返回") - 5,
				screenHeight - font.getHeight(), 0);

	}

	public void handleKey(int key) {
		// Any key ends the splash early and frees its image; returning here keeps that press from
		// also moving the main menu cursor or confirming an entry.
		if (screenState == stateSplash) {
			splashImage = null;
			screenState = stateMenu;
			return;
		}
		switch (screenState) {
			case stateMenu:
				switch (key) {
					case 1:
						// Without a save, entry 1 is skipped in both directions: up from 2 goes to
						// 0, and down from 0 goes to 2. Otherwise the index wraps, so up from 0
						// gives (0 + 6) % 7 = 6.
						if (menuIndex == 2 && !hasSave) {
							menuIndex = 0;
						} else {
							menuIndex = (menuIndex + 7 - 1) % 7;
						}
						break;
					case 6:
						if (menuIndex == 0 && !hasSave) {
							menuIndex = 2;
						} else {
							menuIndex = (menuIndex + 1) % 7;
						}
						break;
				}
				break;
			case stateSettings:
				switch (key) {
					case 1:
					case 6:
						// With only two options, both direction keys just toggle between 0 and 1.
						settingsIndex = (settingsIndex + 1) % 2;
						break;
				}
				break;
			case stateHelp:
				if (!detailOpen) {
					switch (key) {
						case 1:
							helpIndex = (helpIndex + 4 - 1) % 4;
							break;
						case 6:
							helpIndex = (helpIndex + 1) % 4;
							break;
					}
				} else {
					// Only the gameplay and controls texts page. The bound lets textPage reach 1
					// but not 2, and the other entries stay on page 0.
					switch (helpIndex) {
						case 1:
						case 2:
							switch (key) {
								case 1:
									if (textPage > 0) {
										textPage--;
									}
									break;
								case 6:
									if (textPage < 2 - 1) {
										textPage++;
									}
							}
							break;
					}
				}
				break;
			case stateGameMenu:
				switch (key) {
					case 1:
						// While canSave is false, entry 1 ("保存进度") is skipped the same way the
						// main menu skips loading.
						if (!canSave && menuIndex == 2) {
							menuIndex = 0;
						} else {
							menuIndex = (menuIndex + 6 - 1) % 6;
						}
						break;
					case 6:
						if (!canSave && menuIndex == 0) {
							menuIndex = 2;
						} else {
							menuIndex = (menuIndex + 1) % 6;
						}
						break;
				}
				break;
			case stateAbout:
				switch (key) {
					case 1:
						if (aboutPage > 0) {
							aboutPage--;
						}
						break;
					case 6:
						if (aboutPage < 2 - 1) {
							aboutPage++;
						}
				}
				break;
		}

		// Keys 8 and 21 both confirm the current entry of the active screen.
		if (8 == key || key == 21) {
			switch (screenState) {
				case stateMenu:
					switch (menuIndex) {
						case 0:
							owner.showScreen("新游戏");
							break;
						case 1:
							owner.showScreen("载入进度");
							break;
						case 2:
							// Recording the main menu here lets settings and help hand control
							// back to whichever menu opened them.
							returnState = screenState;
							screenState = stateSettings;
							break;
						case 3:
							returnState = screenState;
							screenState = stateHelp;
							break;
						case 4:
							loadScores();
							screenState = stateScores;
							break;
						case 5:
							// The about text always reopens on its first page.
							aboutPage = 0;
							screenState = stateAbout;
							break;
						case 6:
							owner.showScreen("退出游戏");
							break;
					}
					break;
				case stateSettings:
					// Only confirming commits the sound choice; leaving with key 22 discards
					// cursor moves.
					if (settingsIndex == 0) {
						soundOn = true;
					} else {
						soundOn = false;
					}
					screenState = returnState;
					break;
				case stateHelp:
					if (!detailOpen) {
						textPage = 0;
						detailOpen = true;
					}
					break;
				case stateGameMenu:
					switch (menuIndex) {
						case 0:
							owner.showScreen("继续游戏");
							break;
						case 1:
							// After saving, the save entry stays skipped until navigate("游戏菜单")
							// sets canSave again.
							canSave = false;
							// Puts the cursor on entry 0, since entry 1 can no longer be reached
							// once canSave is false.
							menuIndex = 0;
							owner.showScreen("保存进度");
							break;
						case 2:
							returnState = screenState;
							screenState = stateSettings;
							break;
						case 3:
							returnState = screenState;
							screenState = stateHelp;
							break;
						case 4:
							// Goes through navigate so the save flag is rechecked and the cursor
							// starts at entry 0.
							navigate("主菜单");
							break;
						case 5:
							owner.showScreen("退出游戏");
							break;
					}
					break;
			}
		}

		// Key 22 backs out of the current screen; the main and in-game menus ignore it.
		if (key == 22) {
			switch (screenState) {
				case stateSettings:
					// Puts the cursor back on the option that matches the committed sound setting,
					// undoing any unconfirmed toggle.
					if (soundOn) {
						settingsIndex = 0;
					} else {
						settingsIndex = 1;
					}
					screenState = returnState;
					break;
				case stateHelp:
					if (detailOpen) {
						detailOpen = false;
					} else {
						// Leaving help resets its cursor so it reopens on the first entry;
						// textPage is reset when an entry is opened instead.
						helpIndex = 0;
						screenState = returnState;
					}
					break;
				case stateScores:
					// Scores and about are only entered from the main menu, so they return there
					// directly without using returnState.
					screenState = stateMenu;
					break;
				case stateAbout:
					screenState = stateMenu;
			}
		}
	}

	public void navigate(String screen) {
		// Any other name is ignored and leaves the state unchanged. Going to the main menu
		// rechecks storage, so hasSave reflects what SaveStorage reports now.
		if (screen.equals("主菜单")) {
			refreshSaveFlag();
			menuIndex = 0;
			screenState = stateMenu;
		} else if (screen.equals("游戏菜单")) {
			// Re-enables the save entry each time the in-game menu is opened.
			canSave = true;
			menuIndex = 0;
			screenState = stateGameMenu;
		}
	}

	/**
	 * Reports the last confirmed choice, not where the settings cursor currently sits.
	 */
	public boolean isSoundOn() {
		return soundOn;
	}

}
