package ixtaNex;

import java.util.ArrayList;

public class Cage {

	/**
	 * Templates are filled only by inputData(), which empties them first, so each call leaves
	 * one copy of every molecule.
	 */
	static ArrayList<double[]> CARBON_CH4 = new ArrayList<double[]>();
	static ArrayList<double[]> HYDROGEN_CH4 = new ArrayList<double[]>();
	static ArrayList<double[]> CARBON_CHX = new ArrayList<double[]>();
	static ArrayList<double[]> HYDROGEN_CHX = new ArrayList<double[]>();
	static ArrayList<double[]> CARBON_BNZ = new ArrayList<double[]>();
	static ArrayList<double[]> HYDROGEN_BNZ = new ArrayList<double[]>();
	
	static String[] CARBON_NAMES_CH4;
	static String[] CARBON_NAMES_CHX;
	static String[] CARBON_NAMES_BNZ;
	
	
	static String[] HYDROGEN_NAMES_CH4;
	static String[] HYDROGEN_NAMES_CHX;
	static String[] HYDROGEN_NAMES_BNZ;
	
	
	//PRE: nothing
	//POST: input methane, cyclohexane and benzene data. 
	/*
	 Input data using new double[] {x, y, z} for hydrogen atoms
	 and new double[] {x, y, z} for carbon atoms
	 */
	
	public static void inputData() {
		CARBON_CH4.clear();
		HYDROGEN_CH4.clear();
		CARBON_CHX.clear();
		HYDROGEN_CHX.clear();
		CARBON_BNZ.clear();
		HYDROGEN_BNZ.clear();
		
		//inputs carbon data for a methane molecule
		CARBON_NAMES_CH4 = new String[] {"C1"};
		CARBON_CH4.add(new double[] {0.000, 0.000, 0.000});
		
		//input hydrogen data for a methane molecule
		HYDROGEN_NAMES_CH4 = new String[] {"H1", "H2", "H3", "H4"};
		HYDROGEN_CH4.add(new double[] {-1.087, 0.231, -0.020});
		HYDROGEN_CH4.add(new double[] {0.234, -0.606, -0.901});
		HYDROGEN_CH4.add(new double[] {0.273, -0.571, 0.913});
		HYDROGEN_CH4.add(new double[] {0.579, 0.948, -0.031});
		
		//inputs carbon data for a cyclohexane molecule
		CARBON_NAMES_CHX = new String[] {"C1", "C2", "C3", "C4", "C5", "C6"};
		CARBON_CHX.add(new double[] {-1.266, -0.695, 0.285});
		CARBON_CHX.add(new double[] {-1.245, 0.758, -0.214});
		CARBON_CHX.add(new double[] {-0.043, -1.449, -0.257});
		CARBON_CHX.add(new double[] {0.042, 1.450, 0.257});
		CARBON_CHX.add(new double[] {1.244, -0.756, 0.213});
		CARBON_CHX.add(new double[] {1.265, 0.696, -0.287});
		
		//input hydrogen data for a cyclohexane molecule
		HYDROGEN_NAMES_CHX = new String[] {"H1", "H2", "H3", "H4", "H5", "H6", "H7", "H8", "H9", "H10", "H11", "H12"};
		HYDROGEN_CHX.add(new double[] {-1.242, -0.704, 1.396});
		HYDROGEN_CHX.add(new double[] {-2.194, -1.193, -0.070});
		HYDROGEN_CHX.add(new double[] {-1.285, 0.767, -1.324});
		HYDROGEN_CHX.add(new double[] {-2.125, 1.300, 0.193});
		HYDROGEN_CHX.add(new double[] {-0.058, -2.495, 0.119});
		HYDROGEN_CHX.add(new double[] {-0.075, -1.454, -1.368});
		HYDROGEN_CHX.add(new double[] {0.057, 2.495, -0.118});
		HYDROGEN_CHX.add(new double[] {0.075, 1.453, 1.367});
		HYDROGEN_CHX.add(new double[] {1.283, -0.765, 1.324});
		HYDROGEN_CHX.add(new double[] {2.125, -1.299, -0.193});
		HYDROGEN_CHX.add(new double[] {1.240, 0.704, -1.397});
		HYDROGEN_CHX.add(new double[] {2.193, 1.194, 0.067});
		
		
		//inputs carbon data for a benzene molecule
		CARBON_NAMES_BNZ = new String[] {"CD1", "CE1", "CZ", "CE2", "CD2", "CG"};
		CARBON_BNZ.add(new double[] {-1.180, 0.727, 0.0428});
		CARBON_BNZ.add(new double[] {0.039, 1.385, 0.0038});
		CARBON_BNZ.add(new double[] {1.219, 0.658, -0.0382});
		CARBON_BNZ.add(new double[] {1.179, -0.727, -0.0422});
		CARBON_BNZ.add(new double[] {-0.040, -1.386, -0.0042});
		CARBON_BNZ.add(new double[] {-1.219, -0.659, 0.0388});
		
		//input hydrogen data for a benzene molecule
		HYDROGEN_NAMES_BNZ = new String[] {"HD1", "HE1", "HZ", "HE2", "HD2", "HG"};
		HYDROGEN_BNZ.add(new double[] {-2.125, 1.309, 0.0768});
		HYDROGEN_BNZ.add(new double[] {0.071, 2.496, 0.0078});
		HYDROGEN_BNZ.add(new double[] {2.196, 1.186, -0.0692});
		HYDROGEN_BNZ.add(new double[] {2.124, -1.310, -0.0772});
		HYDROGEN_BNZ.add(new double[] {-0.072, -2.496, -0.0072});
		HYDROGEN_BNZ.add(new double[] {-2.196, -1.187, 0.0688});
	}
	
	ArrayList<double[]> carbon;
	ArrayList<double[]> hydrogen;
	String type;
	double[] center;
	String carbon_names[];
	String hydrogen_names[];
	
	/**
	 * inputData() must have run before construction, or the templates are empty and the cage holds
	 * no atoms.
	 */
	public Cage(double[] center, String type) {
		this.carbon = new ArrayList<double[]>();
		this.hydrogen = new ArrayList<double[]>();
		this.center = center;
		this.type = type;
		insertMolecule();
	}
	
	//inserts the coordinates for carbon and hydrogen of the chosen molecule type
	/*
	 Input: None
	 Ouput: None
	 PRE: inputData() was run
	 POST: Coordinates inserted into concrete carbon and hydrogen arraylist
	 starting at the center along with name of atom 
	 	
	 */
	private void insertMolecule() {
		// Types other than "METH", "CYCH" and "BENZ" match no branch, leaving both lists empty and
		// both name arrays null, so toString then prints no atoms.
		if (type.equals("METH")) {
			//inserting the carbon data
			for (double[] point : CARBON_CH4) {
				// Each template atom is copied into a new array shifted by center, so the static
				// templates are never changed; for example (-1.087, 0.231, -0.020) with center
				// (10, 0, 0) becomes (8.913, 0.231, -0.020).
				carbon.add(new double[] {point[0] + center[0], point[1] + center[1], point[2] + center[2]});
			}
			
			//inserting hydrogen data
			for (double[] point : HYDROGEN_CH4) {
				hydrogen.add(new double[] {point[0] + center[0], point[1] + center[1], point[2] + center[2]});
			}
			// The name arrays are shared with the statics, not copied; carbon_names[i] lines up
			// with the i-th carbon added above.
			carbon_names = CARBON_NAMES_CH4;
			hydrogen_names = HYDROGEN_NAMES_CH4;

		}
		else if (type.equals("CYCH")) {
			//inserting the carbon data
			for (double[] point : CARBON_CHX) {
				carbon.add(new double[] {point[0] + center[0], point[1] + center[1], point[2] + center[2]});
			}
			
			//inserting hydrogen data
			for (double[] point : HYDROGEN_CHX) {
				hydrogen.add(new double[] {point[0] + center[0], point[1] + center[1], point[2] + center[2]});
			}
			carbon_names = CARBON_NAMES_CHX;
			hydrogen_names = HYDROGEN_NAMES_CHX;
		}
		else if (type.equals("BENZ")) {
			//inserting the carbon data
			for (double[] point : CARBON_BNZ) {
				carbon.add(new double[] {point[0] + center[0], point[1] + center[1], point[2] + center[2]});
			}
			
			//inserting hydrogen data
			for (double[] point : HYDROGEN_BNZ) {
				hydrogen.add(new double[] {point[0] + center[0], point[1] + center[1], point[2] + center[2]});
			}
			carbon_names = CARBON_NAMES_BNZ;
			hydrogen_names = HYDROGEN_NAMES_BNZ;
		}
		
		
	}
	
	/**
	 * Builds fixed-column PDB ATOM records, carbons first and then hydrogens. Calling it changes
	 * Driver.startIndex and Driver.startResid, so each call numbers its atoms differently.
	 */
	public String toString() {
		
		StringBuffer result = new StringBuffer();
		StringBuffer xyz = new StringBuffer();
		
		for (int i = 0; i < carbon.size(); i++) {
			// Two blocks of 39 spaces plus the 7-character prefix give a blank 85-character record
			// whose fixed columns are overwritten by the replace calls below.
			xyz.append("                                       "); // 39 spaces here
			xyz.append("                                       "); // 39 spaces here
			//   12345678901234567890123456789012345678901234567890123456789012345678901234567890
			xyz.insert(0, "ATOM   ");
			String carbonIndex = String.valueOf(i + Driver.startIndex);
			// Right-aligns the serial so it ends just before index 11; serials longer than 11
			// characters would make the start negative and throw.
			xyz.replace(11 - carbonIndex.length(), 11, carbonIndex);
			// Fills the twelve characters from index 13 in one step; the name, residue and chain
			// fields are then overwritten in place.
			xyz.replace(13, 25, "C   " + type + "    0");
			//atom name
			String aName = carbon_names[i];
			// The atom name is left-aligned from index 13; a name longer than the space left would
			// push into the residue field.
			xyz.replace(13, 13 + aName.length(), aName);
			
			String carbonResid = String.valueOf(Driver.startResid);
			// Right-aligns the residue number so it ends at index 26.
			xyz.replace(26 - carbonResid.length(), 26, carbonResid);
			
			double[] carbonCoord = carbon.get(i);
			// Three decimals keep each value within an 8-character field; for example -1.266 with
			// center 100 gives "98.734", which ends at index 38.
			String x = String.format("%1$.3f", carbonCoord[0]);
			String y = String.format("%1$.3f", carbonCoord[1]);
			String z = String.format("%1$.3f", carbonCoord[2]);
			
			xyz.replace(38 - x.length(), 38, x);
			xyz.replace(46 - y.length(), 46, y);
			xyz.replace(54 - z.length(), 54, z);
			
			//inserts occupancy, temperature factor and segID for pdb
			xyz.insert(56, "1.00  0.00      FIL");
			xyz.append("\n");
			result.append(xyz);
			xyz.setLength(0);
		}
		
		// Hydrogen serials continue directly after this cage's carbons; for example startIndex 10
		// with 6 carbons gives hydrogens from 16.
		int hydroStartIndex = Driver.startIndex + carbon.size();
		for (int i = 0; i < hydrogen.size(); i++) {
			xyz.append("                                       "); // 39 spaces here
			xyz.append("                                       "); // 39 spaces here
			//   12345678901234567890123456789012345678901234567890123456789012345678901234567890
			xyz.insert(0, "ATOM   ");
			
			
			
			String hydrogenIndex = String.valueOf(i + hydroStartIndex);
			xyz.replace(11 - hydrogenIndex.length(), 11, hydrogenIndex);
			xyz.replace(13, 25, "H   " + type + "    0");
			
			//atom name
			String aNameH = hydrogen_names[i];
			xyz.replace(13, 13 + aNameH.length(), aNameH);
			
			
			
			String hydrogenResid = String.valueOf(Driver.startResid);
			xyz.replace(26 - hydrogenResid.length(), 26, hydrogenResid);
			
			double[] hydrogenCoord = hydrogen.get(i);
			String x = String.format("%1$.3f", hydrogenCoord[0]);
			String y = String.format("%1$.3f", hydrogenCoord[1]);
			String z = String.format("%1$.3f", hydrogenCoord[2]);
			
			xyz.replace(38 - x.length(), 38, x);
			xyz.replace(46 - y.length(), 46, y);
			xyz.replace(54 - z.length(), 54, z);
			
			//inserts occupancy, temperature factor and segID for pdb
			xyz.insert(56, "1.00  0.00      FIL");
			xyz.append("\n");
			result.append(xyz);
			xyz.setLength(0);
		}
		// Moves the counters past every atom written, so the next cage or record carries on the
		// numbering; one residue number is used per cage.
		Driver.startIndex = Driver.startIndex + hydrogen.size() + carbon.size();
		Driver.startResid = Driver.startResid + 1;
		return result.toString();
		
		
	}
	
	
}
