/*
 * Runs a scripted tutorial on top of the normal game scene. update() moves a step counter from 1
 * to 11. Some steps run the game and wait for the player to reach an area, touch a pickup or start
 * a blink; others only count down stepTimer. paint() draws the game, then the step's hint text and
 * an animated pointer over the object that hint refers to. Step 6 arms a corner button that
 * useGem() and onTouch() handle, and finishStage() sets a flag that the next update() turns into a
 * switch to the loading screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen extends GameScene {
	/**
	 * Set by finishStage() and checked first in update(); resetSteps() clears it.
	 */
	private boolean finished;
	private CharacterMover player;
	private Monster monster;
	private Pickup coinA;
	private Pickup coinB;
	private Pickup goal;
	private Image[] pointerFrames;
	private int frameIndex;
	private int frameTick;
	/**
	 * The current step, from 1 to 11; it also picks the hint text and pointer target in paint().
	 */
	private int step;
	private int stepTimer;
	private Pickup hintAreaA;
	private Pickup hintAreaB;
	/**
	 * The position the player is held at during steps 2, 4 and 9.
	 */
	private int savedX;
	private int savedY;
	/**
	 * Greater than zero from the end of step 6 until the next useGem(); while it is, the corner
	 * touch box is live.
	 */
	private int gemArmed;
	private String[] hintTexts;

	public TutorialScreen(short id) {
		// The id argument is ignored; the scene is always built with id 4.
		super((short) 4);
	}


	public final void enter() {
		super.enter();
		// Images and hint texts are loaded only once and kept across later enter() calls, while
		// the hint areas are rebuilt every time.
		if (this.pointerFrames == null) {
			pointerFrames = new Image[2];
			try {
				for (int i = 0; i < pointerFrames.length; i++) {
					this.pointerFrames[i] = Image.createImage(new StringBuffer().append("/img/pointer").append(i + 1).append(".png").toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (this.hintTexts == null) {
			try {
				byte[] data = Viewport.readResource("/dat/tutor.dat");
				String fullText = new String(data, "UTF-8");
				// Each CRLF-separated line becomes one hint. paint() uses indexes 0 to 8, so the
				// file needs at least nine lines.
				this.hintTexts = ResourceLoader.split(fullText, "\r\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.hintAreaA = new Pickup(this.battle);
		// Both areas cover tile column 4: area A on row 0 and area B on row 3.
		this.hintAreaA.setArea(1, TileMap.tileToX(4), TileMap.tileEndX(4), TileMap.tileToY(0), TileMap.tileEndY(0));

		this.hintAreaB = new Pickup(this.battle);
		this.hintAreaB.setArea(1, TileMap.tileToX(4), TileMap.tileEndX(4), TileMap.tileToY(3), TileMap.tileEndY(3));

		// Resets the step to 1 and picks targets from the level, which needs one monster and at
		// least four pickups.
		resetSteps();
	}

	// Tutorial steps: some steps run the game, others only wait on stepTimer.
	public final void update() {

		// Once finished is set, the next update() switches to screen 10 and starts loading with 4
		// instead of running the game.
		if (this.finished) {
			switchScreen((short) 10);
			LoadingScreen loadingScreen = (LoadingScreen) Core.GameMain.instance.currentState;
			loadingScreen.startLoading(4);
			return;
		}

		if (this.step == 1) {


			super.update();

			if (this.hintAreaA.collidesWith(this.player)) {
				this.step = 2;
				// Saves the row so step 2 keeps the player on it.
				this.savedY = (int) this.player.posY;
			}
		} else if (this.step == 2) {


			super.update();
			boolean done = false;

			// The row is reapplied on every tick, so the game's own movement cannot shift the
			// player off it.
			this.player.posY = this.savedY;
			// Walks the player right until it reaches the area's x. A blink also ends the step.
			if (this.player.posX < this.hintAreaA.getX()) {
				this.player.moveRight();
				this.savedX = (int) this.player.posX;
			} else {
				this.player.posX = this.savedX;
				done = true;
			}

			if (this.player.getBlinkTimer() > 0) {
				done = true;
				this.player.endBlink(1);
			}

			if (done) {
				this.step = 3;
				// With the timer at 100 and the check --stepTimer < 0, step 3 lasts 101 updates.
				this.stepTimer = 100;
			}
		} else if (this.step == 3) {

			if (--this.stepTimer < 0) {
				this.step = 4;
			}
		} else if (this.step == 4) {

			super.update();
			// In step 4 the game runs, but the player stays held where step 2 left it until a
			// blink starts.
			this.player.posX = this.savedX;
			this.player.posY = this.savedY;

			if (this.player.getBlinkTimer() > 0) {
				this.step = 5;
			}

		} else if (this.step == 5) {

			super.update();
			if (this.coinA.collidesWith(this.player)) {
				this.step = 6;
				return;
			}

		} else if (this.step == 6) {

			super.update();
			// Step 6 also ends once anything has been collected, not only when coinB is touched.
			if ((this.coinB.collidesWith(this.player)) || (!this.battle.collected.isEmpty())) {
				this.step = 7;
				this.stepTimer = 150;
				// Arms the corner button handled in onTouch() and useGem().
				this.gemArmed = 1;
				this.playState = 2;
				return;
			}

		} else if (this.step == 7) {

			// Waits 151 updates (150 counted down past 0), unless useGem() moves to step 8 sooner.
			if (--this.stepTimer < 0) {
				this.step = 8;
			}

		} else if (this.step == 8) {

			super.update();
			if (this.hintAreaB.collidesWith(this.player)) {
				this.step = 9;
				this.savedY = (int) this.player.posY;
				return;
			}

		} else if (this.step == 9) {

			super.update();
			this.player.posY = this.savedY;
			// Mirrors step 2: the player walks left until its x is at or left of area B's x.
			if (this.player.posX > this.hintAreaB.getX()) {
				this.player.moveLeft();
				this.savedX = (int) this.player.posX;
			} else {
				this.player.posX = this.savedX;
			}

			if (this.player.getBlinkTimer() > 0) {
				this.step = 10;
				this.stepTimer = 100;
				this.player.endBlink(1);
				return;
			}

		} else if (this.step == 10) {

			if (--this.stepTimer < 0) {
				this.step = 11;
			}

		} else if (this.step == 11) {

			// The last step runs the game freely until finishStage() sets finished.
			super.update();
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		if (!this.finished) {
			this.frameTick += 1;
			// The pointer frame advances every 7 paints.
			if (this.frameTick > 6) {
				this.frameTick = 0;

				this.frameIndex += 1;
				if (this.frameIndex >= this.pointerFrames.length) {
					this.frameIndex = 0;
				}
			}
			BitmapFont font = Core.GameMain.instance.textFont;
			int centerX = Core.GameMain.screenWidth >> 1;
			int wrapWidth = Core.GameMain.screenWidth - 20;
			int screenX;
			int screenY;

			if (this.step == 1) {
				// Hints are drawn wrapped and centred at y 35, within the screen width minus 20
				// px.
				font.drawWrapped(g, this.hintTexts[0], centerX, 35, 2, wrapWidth);

				// Map positions plus BattleManager.mapX/mapY give screen coordinates.
				screenX = (int) (this.player.posX + BattleManager.mapX);
				screenY = (int) (this.player.posY + BattleManager.mapY);
				g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);

			} else if (this.step == 3) {


				font.drawWrapped(g, this.hintTexts[1], centerX, 35, 2, wrapWidth);
				screenX = this.monster.posX + BattleManager.mapX;
				screenY = this.monster.posY + BattleManager.mapY;
				g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);

			} else if (this.step == 5) {


				font.drawWrapped(g, this.hintTexts[2], centerX, 35, 2, wrapWidth);
				screenX = this.coinA.getX() + BattleManager.mapX;
				screenY = this.coinA.getY() + BattleManager.mapY;
				g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);

			} else if (this.step == 6) {

				font.drawWrapped(g, this.hintTexts[3], centerX, 35, 2, wrapWidth);
				screenX = this.coinB.getX() + BattleManager.mapX;
				screenY = this.coinB.getY() + BattleManager.mapY;
				g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);

			} else if (this.step == 7) {


				if (this.stepTimer > 0) {
					font.drawWrapped(g, this.hintTexts[4], centerX, 35, 2, wrapWidth);
					// While the timer runs, the pointer sits at (18, 15), inside the 35x35 box
					// that onTouch() treats as the gem button.
					g.drawImage(this.pointerFrames[this.frameIndex], 18, 15, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					font.drawWrapped(g, this.hintTexts[5], centerX, 35, 2, wrapWidth);
					screenX = this.coinB.getX() + BattleManager.mapX;
					screenY = this.coinB.getY() + BattleManager.mapY;
					g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
				}


			} else if ((this.step == 8) || (this.step == 11)) {


				// The text depends on whether anything has been collected yet.
				if (this.battle.collected.isEmpty()) {
					font.drawWrapped(g, this.hintTexts[6], centerX, 35, 2, wrapWidth);
				} else {
					font.drawWrapped(g, this.hintTexts[7], centerX, 35, 2, wrapWidth);
				}
				screenX = this.goal.getX() + BattleManager.mapX;
				screenY = this.goal.getY() + BattleManager.mapY;
				g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);

			} else if ((this.step == 9) || (this.step == 10)) {

				font.drawWrapped(g, this.hintTexts[8], centerX, 35, 2, wrapWidth);
				screenX = this.monster.posX + BattleManager.mapX;
				screenY = this.monster.posY + BattleManager.mapY;
				g.drawImage(this.pointerFrames[this.frameIndex], screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}


	public final void startStage(int stage) {
		// Whatever stage is asked for, the tutorial always restarts stage 0;
		// ResultScreen.replayStage() then calls resetSteps().
		super.stage = 0;
		super.startStage(super.stage);
	}


	public final void finishStage() {
		super.finishStage();
		// Set after the base class has finished, so update() handles the switch on its next call.
		this.finished = true;
	}

	protected final void useGem() {

		// The first use after arming slows the monsters and ends the blink without spending a gem.
		if (this.gemArmed > 0) {
			this.gemArmed = 0;
			this.battle.activateSlow(0.5D, 6);
			this.player.endBlink(1);
			updatePlayState();
		} else {
			super.useGem();
		}

		// Using a gem in step 7 skips the rest of its timer.
		if (this.step == 7) {
			this.step = 8;
		}
	}

	public final void onTouch(int hotspot, int x, int y) {
		// A touch strictly inside (0,0)-(35,35) uses a gem while armed.
		if ((this.gemArmed > 0) && (this.battle != null) && (x > 0) && (x < 35) && (y > 0) && (y < 35)) {
			useGem();
			return;
		}

		// Touches outside the box, or any touch while not armed, go to the normal handling.
		super.onTouch(hotspot, x, y);
	}

	public final void resetSteps() {
		this.finished = false;
		this.frameIndex = 0;
		this.frameTick = 0;
		this.step = 1;
		// These references point into the current battle, so they are taken again here after each
		// stage start. Pickup 0 is not used.
		this.player = this.battle.player;
		this.monster = ((Monster) this.battle.monsters.firstElement());
		this.coinA = ((Pickup) this.battle.pickups.elementAt(1));
		this.coinB = ((Pickup) this.battle.pickups.elementAt(2));
		this.goal = ((Pickup) this.battle.pickups.elementAt(3));
	}
}
