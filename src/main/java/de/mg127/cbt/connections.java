/*
 * Holds the links in the order the move listener tries them; setTypeToAir marks a world side as
 * air on every link, on either end.
 */
package de.mg127.cbt;

/**
 * All connections read from the config file.
 */
public class connections {
	public connect[] connection;

	public connections(int n) {
		// Slots start null and must all be filled before setTypeToAir or a move walks the array.
		connection = new connect[n];
	}

	//the given side of world is of type air
	public void setTypeToAir(String world, boolean ceiling) {
		for (connect con : connection) {
			if (world.equals(con.world1) && con.cobW1 == ceiling) {
				con.typeW1 = false;
				con.tCheckW1 = true;
			}
			if (world.equals(con.world2) && con.cobW2 == ceiling) {
				con.typeW2 = false;
				con.tCheckW2 = true;
			}
		}
	}
}
