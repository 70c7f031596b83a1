/*
 * Shows the result after a stage. enter() takes the battle's collision count as the score, turns
 * it into zero to three stars and loads the images. update() moves through phases 0, 1 and 2, and
 * on its second call writes the score and stars into HighScoreData and saves them. Input through
 * onAction() and onTap() is ignored until phase 2; after that the player can replay the stage or
 * move on. paint() draws the panel, the buttons, the score and the stars.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends Core.GameScreen {
	private Image bgOverlay;
	private Image bgPanel;
	private Image continueButton;
	private Image backButton;
	private Image dieIcon;
	private Image starIcon;
	private NumberRenderer numberDrawer;
	/**
	 * 0 after enter(), 1 after the first update(), 2 once the result is saved; only phase 2
	 * accepts input.
	 */
	private int phase;
	private int stage;
	private int starCount;
	private int score;
	private boolean lastStage;

	public final void enter() {
		this.phase = 0;

		// The count is read and then zeroed here, so the next stage starts counting from 0.
		this.score = GameScene.instance.battle.collisionCount;
		GameScene.instance.battle.collisionCount = 0;

		// Fewer collisions give more stars: 0–10 gives 3, 11–30 gives 2, 31–50 gives 1, and 51 or
		// more gives 0. For example, a score of 25 gets 2 stars.
		if (this.score < 51) {

			if (this.score < 31) {

				if (this.score < 11) {
					this.starCount = 3;
				} else {

					this.starCount = 2;
				}
			} else {

				this.starCount = 1;
			}
		} else {

			this.starCount = 0;
		}

		this.stage = GameScene.instance.stage;
		// True only when stage is 24 or more.
		this.lastStage = (this.stage + 1 > 24);

		// An IOException stops the loading, so the images after the failing one stay unloaded.
		try {
			this.bgOverlay = Image.createImage("/img/bg_op_passlv.png");
			this.bgPanel = Image.createImage("/img/bg_passlv.png");
			this.continueButton = Image.createImage("/img/bt_continous.png");
			this.backButton = Image.createImage("/img/bt_back.png");
			this.dieIcon = Image.createImage("/img/icon_die.png");
			this.starIcon = Image.createImage("/img/icon_star_passlv.png");
			this.numberDrawer = new NumberRenderer(Image.createImage("/img/number3.png"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	public final void update() {
		if (this.phase == 0) {
			this.phase = 1;
			return;
		}

		if (this.phase == 1) {


			// Both tables are indexed by stage and simply overwritten; the new score is not
			// compared with an earlier one.
			HighScoreData.scoreTable[GameScene.instance.stage] = this.score;
			HighScoreData.starTable[GameScene.instance.stage] = this.starCount;

			if (this.lastStage) {
				HighScoreData.nothingToContinue = true;
			} else {
				HighScoreData.nothingToContinue = false;
			}

			HighScoreData.save();

			this.phase = 2;

		}
	}


	public final void paint(Graphics g) {

		// Tiles the overlay over the whole screen in 32-pixel steps, starting from the top-left
		// corner.
		for (int y = 0; y < Core.GameMain.screenHeight; y += 32) {
			for (int x = 0; x < Core.GameMain.screenWidth; x += 32) {
				g.drawImage(this.bgOverlay, x, y, 0);
			}
		}

		int centerX = Core.GameMain.screenWidth >> 1;
		int centerY = Core.GameMain.screenHeight >> 1;

		g.drawImage(this.bgPanel, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		// Both buttons sit 15 px from the bottom corners.
		g.drawImage(this.backButton, 15, Core.GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(this.continueButton, Core.GameMain.screenWidth - 15, Core.GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(this.dieIcon, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

		this.numberDrawer.drawNumber(g, this.score, centerX, centerY + 10, Graphics.TOP | Graphics.HCENTER, false);

		// Stars are drawn left, centre and right, and the centre one sits 7 px higher than the two
		// side stars.
		if (this.starCount > 0) {
			g.drawImage(this.starIcon, centerX - 39, centerY - 40, Graphics.HCENTER | Graphics.VCENTER);

			if (this.starCount >= 2) {
				g.drawImage(this.starIcon, centerX, centerY - 47, Graphics.HCENTER | Graphics.VCENTER);

				if (this.starCount >= 3) {
					g.drawImage(this.starIcon, centerX + 40, centerY - 40, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	public final void release() {
		this.bgOverlay = null;
		this.bgPanel = null;
		this.continueButton = null;
		this.backButton = null;
		this.dieIcon = null;
		this.starIcon = null;

		// Calls the renderer's own release() before dropping the reference to it.
		if (this.numberDrawer != null) {
			this.numberDrawer.release();
			this.numberDrawer = null;
		}
	}

	public final void onAction(int action) {
		if (this.phase == 2) {
			// Actions 17 and 20 advance, 19 replays, and 18 does nothing.
			switch (action) {
				case 17:
				case 20:
					nextStage();
					return;
				case 18:
					return;
				case 19:
					replayStage();
					return;
			}
		}

	}

	public final void registerHotspots() {
		// Three 50x50 hit areas: 0 at left, 2 centred, 1 at right, matching onTap().
		Core.Input.registerTouchArea(0, 0, Core.GameMain.screenHeight - 50, 50, 50);
		Core.Input.registerTouchArea(2, Core.GameMain.screenWidth / 2 - 25, Core.GameMain.screenHeight - 50, 50, 50);
		Core.Input.registerTouchArea(1, Core.GameMain.screenWidth - 50, Core.GameMain.screenHeight - 50, 50, 50);
	}

	public final void onTap(int buttonId, int x, int y) {
		if (this.phase == 2) {
			switch (buttonId) {
				case 0:
					replayStage();
					return;
				case 1:
					nextStage();
					return;
				case 2:
					return;
			}
		}

	}

	private void replayStage() {
		// startStage() runs before closeScreen(), so the scene is restarted on the same stage
		// number before this screen closes.
		GameScene.instance.startStage(this.stage);
		// A restarted tutorial needs resetSteps().
		if ((GameScene.instance instanceof TutorialScreen)) {
			TutorialScreen tutorial = (TutorialScreen) GameScene.instance;
			tutorial.resetSteps();
		}
		closeScreen();
	}

	private void nextStage() {
		// After the last stage it goes to score entry (state 7). Otherwise it starts the next stage,
		// but not for the tutorial.
		if (this.lastStage) {
			switchScreen((short) 7);
			ScoreEntryScreen scoreScreen = (ScoreEntryScreen) Core.GameMain.instance.currentState;
			scoreScreen.setLevelStats(this.lastStage ? 1 : 0, this.score, this.starCount, this.stage);
			return;
		}

		if (!(GameScene.instance instanceof TutorialScreen)) {
			GameScene.instance.startStage(this.stage + 1);
		}
		closeScreen();
	}
}
