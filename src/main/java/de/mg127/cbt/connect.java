/*
 * Describes one directed link: a move leaves world1's side, chosen by cobW1 and typeW1, and lands
 * on world2's side, with x and z multiplied by dm.
 */
package de.mg127.cbt;

/**
 * One connection from world1 to world2. cobW: true for the ceiling side, false for the bottom
 * side. typeW: true for bedrock, false for air. tCheckW: the type was checked against airworlds.
 */
public class connect {
	public String world1;
	public boolean cobW1;
	public boolean typeW1;
	public boolean tCheckW1;
	public String world2;
	public boolean cobW2;
	public boolean typeW2;
	public boolean tCheckW2;
	//distance modifier
	public double dm;

	/**
	 * tCheckW1 and tCheckW2 start false; only setTypeToAir sets them.
	 */
	public connect(String world1, boolean cobW1, boolean typeW1, String world2,
			boolean cobW2, boolean typeW2, double dm) {
		this.world1 = world1;
		this.cobW1 = cobW1;
		this.typeW1 = typeW1;
		this.world2 = world2;
		this.cobW2 = cobW2;
		this.typeW2 = typeW2;
		this.dm = dm;
	}
}
