package unnamed;

/**
 * One orbiter of an Orbit: its monster and, when visible is set, its precomputed positions (x in
 * offsets, y in sizes, one per step); otherwise its distance from the centre in ratio.
 */
public final class ShopState {
	public boolean visible;
	public Monster data;
	public int[] offsets;
	public int[] sizes;
	public double ratio;
}
