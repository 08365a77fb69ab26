/*
 * Stores one hydrogen position as its own three-element array, filled from separate values or
 * copied from an array.
 */
package ixtaNex;

public class Hydrogen {
	
	double[] coord;
	
	Hydrogen(double x, double y, double z){
		coord = new double[3];
		coord[0] = x;
		coord[1] = y;
		coord[2] = z;
	}
	
	/**
	 * Reads only the first three entries, so a shorter array throws.
	 */
	Hydrogen(double[] ar){
		coord = new double[3];
		coord[0] = ar[0];
		coord[1] = ar[1];
		coord[2] = ar[2];
	}
	
	public String toString(){
		return "[ " + coord[0]+ ", "+coord[1] + ", "+ coord[2] + " ]";
	}
}
