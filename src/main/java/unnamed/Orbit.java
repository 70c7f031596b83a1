/*
 * Moves a group of monsters around a centre point by one angle step each time advance is called.
 * setup must run before addOrbiter, because it creates the orbiter list and fixes the step count
 * that sizes each position table. Ping-pong mode reverses direction after every full pass. Beat
 * mode freezes movement for a while at four evenly spaced points per lap. Placement uses the
 * shared Vector2D.instance, so callers must not rely on that object's contents across these calls.
 */
package unnamed;

import java.util.Vector;

public final class Orbit {
	private Vector orbiters;
	private double angleStep;
	private int angleIndex;
	private int steps;
	private boolean pingPong;
	private int pingPongIndex;
	private boolean reverse;
	private boolean paused;
	private int pauseTicks;
	private boolean beating;
	private int beatTick;
	private int phase;
	private int beat1;
	private int beat2;
	private int beat3;
	private double pauseSeconds;
	private int centerX;
	private int centerY;

	public Orbit(BattleManager battle) {
	}

	public final void setup(int cx, int cy, double spd) {
		centerX = cx;
		centerY = cy;
		if (orbiters == null) {
			orbiters = new Vector();
		} else {
			orbiters.removeAllElements();
		}
		// The step count comes out at about spd*23 per lap. Because the cast truncates, a quotient
		// just under a whole number loses one step. A negative spd gives a negative step, and
		// Math.abs keeps the step count positive.
		angleStep = 360.0 / (spd * 23.0);
		angleIndex = 0;
		steps = (int) Math.abs(360.0 / angleStep);
		pingPong = false;
		paused = false;
		beating = false;
	}

	public final void advance() {
		// Positions stay frozen while a pause runs.
		if (paused) {
			if (--pauseTicks <= 0) {
				paused = false;
			}
			return;
		}
		// pingPongIndex counts the steps since the last turn. When it reaches steps, the direction
		// flips and angleIndex starts counting down, wrapping from 0 to steps-1.
		if (pingPong) {
			if (pingPongIndex >= steps) {
				pingPongIndex = 0;
				angleStep = -angleStep;
				reverse = !reverse;
			} else {
				pingPongIndex++;
			}
			if (reverse) {
				if (--angleIndex < 0) {
					angleIndex = steps - 1;
				}
			} else if (++angleIndex >= steps) {
				angleIndex = 0;
			}
		} else {
			if (++angleIndex >= steps) {
				angleIndex = 0;
			}
		}
		int i = orbiters.size();
		while (--i >= 0) {
			Orbiter os = (Orbiter) orbiters.elementAt(i);
			// precomputed marks an orbiter with position tables. Other orbiters are placed
			// from radius and the current angle.
			if (os.precomputed) {
				// use precomputed positions
				os.monster.posX = os.xs[angleIndex];
				os.monster.posY = os.ys[angleIndex];
			} else {
				Vector2D v = Vector2D.instance;
				v.reset();
				v.setPolar(angleIndex * angleStep, os.radius);
				os.monster.posX = (int) (centerX + v.getX());
				os.monster.posY = (int) (centerY + v.getY());
			}
		}
		// In ping-pong mode, the beat position follows pingPongIndex, so the pauses restart after
		// each turn. Otherwise beatTick wraps on its own each lap.
		if (beating) {
			if (pingPong) {
				beatTick = pingPongIndex;
			} else if (++beatTick >= steps) {
				beatTick = 0;
			}
			if (beatTick == 0 || beatTick == beat1 || beatTick == beat2 || beatTick == beat3) {
				pause(pauseSeconds);
			}
		}
	}

	public final void addOrbiter(Monster m) {
		Orbiter os = new Orbiter();
		os.monster = m;
		Vector2D v = Vector2D.instance;
		v.reset();
		v.setCartesian(m.posX - centerX, m.posY - centerY);
		os.radius = v.getLength();
		orbiters.addElement(os);
		int[] xs = new int[steps];
		int[] ys = new int[steps];
		double a = v.getAngle();
		double r = os.radius;
		// precompute one position per step around the center
		for (int i = 0; i < steps; i++) {
			v.reset();
			v.setPolar(a + angleStep, r);
			a = v.getAngle();
			xs[i] = (int) (centerX + v.getX());
			ys[i] = (int) (centerY + v.getY());
		}
		os.precomputed = true;
		os.xs = xs;
		os.ys = ys;
	}

	public final void startPingPong(boolean s) {
		pingPong = true;
		pingPongIndex = 0;
		reverse = false;
	}

	private void pause(double seconds) {
		paused = seconds > 0.0;
		if (paused) {
			// The tick count is seconds / 0.043 rounded, so 0.8 gives 19 ticks.
			pauseTicks = (int) Math.floor(seconds / 0.043 + 0.5);
		}
	}

	public final void startBeats(double s) {
		beating = true;
		pauseSeconds = 0.8;
		phase = 0;
		// With 23 steps, beat1 is floor(22/4+0.5)=6, beat2 is floor(11.5)=11 and beat3 is 17, so
		// pauses fall at ticks 0, 6, 11 and 17.
		beat1 = (int) Math.floor((steps - 1) / 4.0 + 0.5);
		beat2 = (int) Math.floor((steps - 1) / 2.0 + 0.5);
		beat3 = beat2 + beat1;
		// beatTick starts at 1 so the opening 0.8-second pause is not repeated straight away at
		// tick 0.
		beatTick = 1;
		pause(0.8);
	}
}
