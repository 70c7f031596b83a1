package unnamed;

/**
 * One orbiter of an Orbit: its monster and, when precomputed is set, its precomputed positions (x
 * in xs, y in ys, one per step); otherwise its distance from the centre in radius.
 */
public final class Orbiter {
	public boolean precomputed;
	public Monster monster;
	public int[] xs;
	public int[] ys;
	public double radius;
}
