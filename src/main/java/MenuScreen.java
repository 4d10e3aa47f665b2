import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
	/**
	 * Screen state codes used by paint and handleKey: 1 splash, 2 main menu, 3 settings, 4 help, 5
	 * in-game menu, 6 scores, 7 rules.
	 */
	private final byte stateSplash = 1, stateMenu = 2, stateSettings = 3, stateHelp = 4,
			stateGameMenu = 5, stateScores = 6, stateAbout = 7;
	private int screenState = stateSplash;
	private int menuIndex; // current item
	private Image mainBackground, gameBackground, splashImage, settingsImage;
	private int blinkTick; // blink animation frame
	private final int screenWidth = 128, screenHeight = 128;
	private final Font font = GameAssets.defaultFont;
	private boolean hasSavedGame = false;
	// false after saving; the save entry is then skipped
	private boolean canSave = true;
	private int settingsIndex; // 0 = on, 1 = off
	private boolean soundOn = true;
	// help details
	private boolean helpDetailShown = false;
	private int helpPage = 0;
	private final String[] controlsText = {
			"T菜单操作",
			"上/下键:移动光标",
			"左软/确定键:确定",
			"右软键:返回",
			"T游戏操作",
			"4/左键:左移主角",
			"6/右键:右移主角",
			"2/上键:主角跳起",
			"8/下键:主角卧倒",
			"5/确定键:攻击",
			"左软键:调出菜单",
			"右软键:暂停",
			"#键:保存游戏进度"};
	private final String[] storyText = {"为阻止一场恐怖袭击",
			"的发生，“反恐特别",
			"行动小组”派出专门",
			"的“突击小分队”，",
			"他们的任务是潜入恐",
			"怖基地内部，获取“",
			"绝密计划书”。"};
	private final String[] gameplayText = {"玩家可以选择消灭敌",
			"人，也可以通过跳起",
			"或者卧倒躲避敌人的",
			"攻击。",
			"玩家初始时只能使用",
			"匕首，每关关底都会",
			"有一次武器升级，升",
			"级后玩家使用新的武",
			"器。获取绝密计划书，",
			"游戏胜利；失去所有",
			"生命，游戏失败。",
			"玩家可以按＃键保存",
			"游戏，也可以返回游",
			"戏菜单保存游戏。"};
	private final String[] itemsText = {"T道具说明",
			"补血:增加生命值",
			"普通步枪:升级武器",
			"机关枪:升级武器",
			"霰弹枪:升级武器",
			"炸弹:失去生命",
			"计划书:通关条件"};

	private int textPage = 0; // which paragraph group is visible
	private final int marginX = 10;
	private final int marginY = 10;
	private Image helpImage; // 使用 help.png 作为帮助封面界面
	private GameCanvas host; // reference to manager for callbacks
	/**
	 * Settings and help can be opened from the main menu or the in-game menu, so the right soft
	 * key returns to whichever one is stored here.
	 */
	private int returnState; // save current state when entering settings/help
	private Image menuItemImage;
	private int[] scores;
	private int splashFrames = 0; // track how many frames the splash screen has been shown

	public MenuScreen(GameCanvas activity) {
		subPage = 0;
		host = activity;
		// load menu images
		splashImage = GameAssets.loadImage("/images/splash.png");
		if (mainBackground == null) {
			mainBackground = GameAssets.loadImage("/images/main.png");
		}
		if (gameBackground == null) {
			gameBackground = GameAssets.loadImage("/images/game.png");
		}
		if (helpImage == null) {
			helpImage = GameAssets.loadImage("/images/help.png");
		}
		if (menuItemImage == null) {
			menuItemImage = GameAssets.loadImage("/images/menuIndex.png");
		}
		if (settingsImage == null) {
			settingsImage = GameAssets.loadImage("/images/set.png");
		}
		loadProfile();
	}

	// check persistent storage for saved game
	private void loadProfile() {
		hasSavedGame = new SaveStorage().hasSave();
	}

	// clear the screen and draw the row bands, the selected one blinking
	private void drawItemRows(Graphics g, int x, int y, int spacing, int count, int selected) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < count; i++) {
			// blinkTick cycles 0..4, so the band is highlighted on ticks 0, 1 and 4 and plain on 2
			// and 3. The counter is shared by every menu that calls this.
			if (i == selected && (blinkTick % 4) <= 1)
				GameAssets.drawRegion(g, menuItemImage, x, y + spacing * i - 2, 85, 0, 85, 17);
			else
				GameAssets.drawRegion(g, menuItemImage, x, y + spacing * i - 2, 0, 0, 85, 17);
		}
		blinkTick = (blinkTick == 4) ? 0 : (blinkTick + 1);
	}

	// main front menu
	private void drawMainMenu(Graphics g) {
		// Seven rows of 17 px starting at y 5 place rows at 5, 22, ... 107. Each label is a 13 px
		// strip of the background image, taken at source y i*13.
		final int menuX = (screenWidth - mainBackground.getWidth()) / 2, itemHeight = 17, menuStart = 5 + (screenHeight - 128) / 2;
		drawItemRows(g, 21, menuStart, itemHeight, 7, menuIndex);
		for (int i = 0; i < 7; i++) {
			GameAssets.drawRegion(g, mainBackground, menuX, menuStart + i * itemHeight,
					0, i * 13,
					mainBackground.getWidth(), 13);
		}
		g.setColor(0xff0000);
		g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
	}

	// in-game pause menu
	private void drawGameMenu(Graphics g) {
		// Six rows of 17 px starting at y 10. Strip i of the image must match menuIndex i in
		// handleKey.
		final int menuX = (screenWidth - gameBackground.getWidth()) / 2, itemSize = 17, menuStart = 10 + (screenHeight - 128) / 2;
		drawItemRows(g, 21, menuStart, itemSize, 6, menuIndex);
		for (int i = 0; i < 6; i++) {
			GameAssets.drawRegion(g, gameBackground, menuX, menuStart + i * itemSize,
					0, i * 13,
					gameBackground.getWidth(), 13);
		}
		g.setColor(0xff0000);
		g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
	}

	private void drawSettings(Graphics g) {
		final int menuX = (screenWidth - settingsImage.getWidth()) / 2;
		// Only two rows: index 0 is sound on and index 1 is sound off.
		final int rowH = 17, menuStart = 30 + (screenHeight - 128) / 2;
		drawItemRows(g, 21, menuStart, rowH, 2, settingsIndex);
		for (int i = 0; i < 2; i++) {
			GameAssets.drawRegion(g, settingsImage, menuX, menuStart + i * rowH,
					0, i * 13,
					settingsImage.getWidth(), 13);
		}
		g.setColor(0xFF0000);
		g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	// help notes overlay with expandable details
	private void drawHelp(Graphics g) {
		if (!helpDetailShown) {
			drawHelpIndex(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			switch (helpPage) {
				case 0:
					drawStoryText(g);
					break;
				case 1:
					drawGameplayText(g);
					break;
				case 2:
					drawControlsText(g);
					break;
				case 3:
					drawItemsText(g);
					break;
			}
		}
	}

	private void drawHelpIndex(Graphics g) {
		final int menuX = (screenWidth - helpImage.getWidth()) / 2;
		final int itemH = 17;
		final int menuStart = 20 + (screenHeight - 128) / 2;
		drawItemRows(g, 21, menuStart, itemH, 4, helpPage);
		for (int i = 0; i < 4; i++) {
			GameAssets.drawRegion(g, helpImage, menuX, menuStart + i * itemH,
					0, i * 13,
					helpImage.getWidth(), 13);
		}
		g.setColor(0xff0000);
		g.setFont(font);
		g.drawString("确定", 5, screenHeight - font.getHeight(), 0);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	private void drawStoryText(Graphics g) {
		switch (textPage) {
			case 0:
				GameAssets.drawLines(g, storyText, 0, 8, 10);
				break;
			case 1:
				GameAssets.drawLines(g, storyText, 8, 16, 10);
				break;
			case 2:
				GameAssets.drawLines(g, storyText, 16, 24, 10);
				break;
		}
		g.setColor(0xff0000);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	private void drawGameplayText(Graphics g) {
		switch (textPage) {
			case 0:
				GameAssets.drawLines(g, gameplayText, 0, 8, 10);
				break;
			case 1:
				GameAssets.drawLines(g, gameplayText, 8, 16, 10);
				break;
		}
		g.setColor(0xff0000);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	private void drawControlsText(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		switch (textPage) {
			case 0:
				GameAssets.drawLines(g, controlsText, 0, 8, 10);
				break;
			case 1:
				GameAssets.drawLines(g, controlsText, 8, 16, 10);
				break;
		}
		g.setColor(0xff0000);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	private void drawItemsText(Graphics g) { // items
		switch (textPage) {
			case 0:
				GameAssets.drawLines(g, itemsText, 0, 8, 10);
				break;
		}
		g.setColor(0xff0000);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	private void loadScores() {
		scores = new ScoreStorage().readScores();
	}

	private final void drawScores(Graphics g, int marginX, int marginY, int itemH) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		// With margin 10 this gives (128 - 20) / 5 = 21 px per line, which leaves room for five
		// score rows.
		int lineH = (screenHeight - 2 * marginY) / 5;
		g.setFont(font);
		// scores is filled by loadScores when the scores entry is chosen, before state 6 is ever
		// painted.
		for (int i = 0; i < scores.length; i++) {
			int strLen = font.stringWidth(Integer.toString(scores[i]));
			g.drawString((i + 1) + ".", marginX, marginY + lineH * i, 0);
			// Right-aligns the score: x = 128 - 10 - its width.
			g.drawString(Integer.toString(scores[i]), screenWidth - marginX - strLen, marginY + lineH * i, 0);
		}
		g.setColor(0xff0000);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}

	public void paint(Graphics g) {
		switch (screenState) {
			case stateSplash: // splash
				g.drawImage(splashImage, 0, 0, 0);
				// leave the splash screen after 18 frames and free its image
				splashFrames++;
				if (splashFrames >= 18) {
					// The image is dropped because the splash state is never entered again.
					splashImage = null;
					screenState = stateMenu;
				}
				break;
			case stateMenu:
				drawMainMenu(g);
				break;
			case stateSettings:
				drawSettings(g);
				break;
			case stateHelp:
				drawHelp(g);
				break;
			case stateGameMenu:
				drawGameMenu(g);
				break;
			case stateScores:
				drawScores(g, marginX, marginY + (screenHeight - 128) / 2, 30);
				break;
			case stateAbout:
				drawRules(g);
				break;
		}
	}


	private int subPage;
	private void drawRules(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		switch (subPage) {
			case 0:
				GameAssets.drawLines(g, GameAssets.aboutText, 0, 8, 10);
				break;
			case 1:
				GameAssets.drawLines(g, GameAssets.aboutText, 8, 16, 10);
				break;
		}
		g.setColor(0xff0000);
		g.setFont(font);
		g.drawString("返回", screenWidth - 5 - font.stringWidth("返回"),
				screenHeight - font.getHeight(), 0);
	}


	// key handling
	public void handleKey(int code) {
		// Any key press will immediately leave the splash screen. Without this
		// special case the splash image would remain displayed until its
		// timeout expired. By switching to the main menu on the first key
		// press we allow the user to interact with the game immediately. Once
		// invoked, splash handling is complete and no further processing is
		// required for the key.
		if (screenState == stateSplash) {
			// transition to main menu
			splashImage = null;
			screenState = stateMenu;
			return;
		}

		switch (screenState) {
			case stateMenu: // main menu
				switch (code) {
					case 1: // up
						// skip the load entry (index 1) when there is no saved game
						if (menuIndex == 2 && !hasSavedGame) {
							menuIndex = 0;
						} else {
							// move up, wrapping around
							menuIndex = (menuIndex + 6) % 7;
						}
						break;
					case 6: // down
						// skip the load entry (index 1) when there is no saved game
						if (menuIndex == 0 && !hasSavedGame) {
							menuIndex = 2;
						} else {
							// move down, wrapping around
							menuIndex = (menuIndex + 1) % 7;
						}
						break;
				}
				break;
			case stateSettings: // settings
				switch (code) {
					case 1: // up
						// With two entries, up and down both toggle between 0 and 1.
						settingsIndex = (settingsIndex + 1) % 2;
						break;
					case 6: // down
						settingsIndex = (settingsIndex + 1) % 2;
						break;
				}
				break;
			case stateHelp: // help
				if (!helpDetailShown) {
					switch (code) {
						case 1: // up
							helpPage = (helpPage + 3) % 4;
							break;
						case 6: // down
							helpPage = (helpPage + 1) % 4;
							break;
					}
				} else {
					// Only help pages 1 and 2 page through text, and textPage is kept within 0..1.
					switch (helpPage) {
						case 1:
						case 2: {
							switch (code) {
								case 1:
									if (textPage > 0)
										textPage--;
									break;
								case 6:
									if (textPage < 1)
										textPage++;
									break;
							}
							break;
						}
					}
				}
				break;
			case stateGameMenu: // game menu
				switch (code) { // handle arrow keys BEFORE selection logic
					case 1: // up
						// After a save, canSave is false and entry 1 is skipped in the same
						// way as the main menu load entry.
						if (!canSave && menuIndex == 2) {
							menuIndex = 0;
						} else {
							// Adding 5 modulo 6 steps back one with wrap: 0 becomes 5.
							menuIndex = (menuIndex + 5) % 6;
						}
						break;
					case 6: // down
						if (!canSave && menuIndex == 0) {
							menuIndex = 2;
						} else {
							menuIndex = (menuIndex + 1) % 6;
						}
						break;
				}
				break;
			case stateAbout:
				switch (code) {
					case 1:
						if (subPage > 0)
							subPage--;
						break;
					case 6:
						if (subPage < 1)
							subPage++;
						break;
				}
				break;
		}

		// Arrow movement runs first. Codes 8 and -6 never match the up or down cases, so one key
		// press either moves or confirms.
		if (8 == code || code == -6) {
			switch (screenState) {
				case stateMenu: {
					switch (menuIndex) {
						case 0:
							host.showScreen("新游戏");
							break;
						case 1:
							host.showScreen("载入进度");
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
							loadScores();
							screenState = stateScores;
							break;
						case 5:
							// The rules screen always opens at its first page.
							subPage = 0;
							screenState = stateAbout;
							break;
						case 6:
							host.showScreen("退出游戏");
							break;
					}
					break;
				}
				case stateSettings:
					// Confirming commits the cursor to soundOn and leaves the screen immediately.
					if (settingsIndex == 0)
						soundOn = true;
					else
						soundOn = false;
					screenState = returnState;
					break;
				case stateHelp: {
					if (!helpDetailShown) {
						textPage = 0;
						helpDetailShown = true;
					}
					break;
				}
				case stateGameMenu:
					switch (menuIndex) {
						case 0: // continue game
							host.showScreen("继续游戏");
							break;
						case 1: // save progress (handled by manager)
							// This hides the save entry until navigate("游戏菜单") turns it back on.
							canSave = false;
							menuIndex = 0;
							host.showScreen("保存进度");
							break;
						case 2: // go to settings
							returnState = screenState;
							screenState = stateSettings;
							break;
						case 3: // open help
							returnState = screenState;
							screenState = stateHelp;
							break;
						case 4: // return to front menu
							navigate("主菜单");
							break;
						case 5: // exit game
							host.showScreen("退出游戏");
							break;
					}
					break;
			}
		}

		// right soft key goes back from settings, help, scores and rules screens
		if (code == -7) {
			switch (screenState) {
				case stateSettings: // from settings
					// Backing out throws away the cursor move by restoring the index from the
					// committed setting.
					if (soundOn)
						settingsIndex = 0;
					else
						settingsIndex = 1;
					screenState = returnState; // 返回上一个状态（主菜单或暂停菜单）
					break;
				case stateHelp: // from help
					if (helpDetailShown) {
						helpDetailShown = false; // 从详情/text页返回帮助索引
					} else {
						helpPage = 0; // 从帮助索引返回并重置
						screenState = returnState; // 返回上一个状态
					}
					break;
				case stateScores:
					screenState = stateMenu;
					break;
				case stateAbout:
					screenState = stateMenu;
					break;
			}
		}
	}

	// switch to a named menu
	public void navigate(String target) {
		if (target.equals("主菜单")) {
			// hasSavedGame is refreshed on every return to the main menu, so the load entry shows
			// up after a save. Any target other than the two names listed does nothing.
			loadProfile();
			menuIndex = 0;
			screenState = stateMenu;
		} else if (target.equals("游戏菜单")) {
			// Each time the in-game menu is opened, the save entry becomes reachable again.
			canSave = true;
			menuIndex = 0;
			screenState = stateGameMenu;
		}
	}

	// allow other classes to check current audio preference
	public boolean isSoundOn() {
		return soundOn;
	}
}
