// Stand-in for a WorldBorder border: a square of the given radius around 0,0.
package com.wimbli.WorldBorder;

public class BorderData {
	private final double radius;

	public BorderData(double radius) {
		this.radius = radius;
	}

	/**
	 * Centre fixed at 0,0, unlike WorldBorder, whose borders have their own centre.
	 */
	public boolean insideBorder(double x, double z) {
		return Math.abs(x) <= radius && Math.abs(z) <= radius;
	}
}
