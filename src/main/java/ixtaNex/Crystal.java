package ixtaNex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Crystal {

	ArrayList<Oxygen> oxyList;
	ArrayList<Hydrogen> allHydList;
	ArrayList<Hydrogen> hydList;
	private BufferedReader file;
	private BufferedWriter PDBWriter;
	private ArrayList<String> lines;
	double[] dipole = {0, 0, 0};
	/**
	 * Caps how many oxygens ixtaNex processes.
	 */
	int firstFew = 4000;
	
	
	//constructor for Crystal. Uses current path name to read file and then parses.
	Crystal(String pathName) throws IOException {
		oxyList = new ArrayList<Oxygen>();
		allHydList = new ArrayList<Hydrogen>();
		hydList = new ArrayList<Hydrogen>();
		file = null;
		PDBWriter = null;
		lines = new ArrayList<String>();
		
		readFile(pathName);
		parseFile();
	}
	
	
	//opens pdb file and reads in entire file
	private void readFile(String pathName) throws IOException {
		
		file = new BufferedReader(new FileReader(pathName));
		String description;
		
		while ((description = file.readLine()) != null) {
			lines.add(description);
		}
		
		file.close();
		
	}
	
	
	//parses the information and stores in corresponding arraylist
	private void parseFile() {
		
		for (int i = 0; i < lines.size(); i++) {
			
			String lineDescription = lines.get(i);
			String found;
			
			//find first word
			if (lineDescription.indexOf(" ") != -1) {
				// A line with no space is taken whole as its first word.
				found = lineDescription.substring(0, lineDescription.indexOf(" "));
			}
			else {
				found = lineDescription;
			}
			
			if (found.equals("ATOM") || found.equals("HETATM")) {
				//takes off what is in front of coordinate values
				for (int space = 0; space < Driver.numSpaces; space++) {
					lineDescription = lineDescription.substring(lineDescription.indexOf(" ")).trim();
				}

				//parse string into x, y, z coordinates
				
				String xString = lineDescription.substring(0, lineDescription.indexOf(" "));
				double x = Double.parseDouble(xString);
				lineDescription = lineDescription.substring(lineDescription.indexOf(" ")).trim();
				String yString = lineDescription.substring(0, lineDescription.indexOf(" "));
				double y = Double.parseDouble(yString);
				lineDescription = lineDescription.substring(lineDescription.indexOf(" ")).trim();
				// z also needs a space after it, so a line that ends right after z throws here.
				String zString = lineDescription.substring(0, lineDescription.indexOf(" "));
				double z = Double.parseDouble(zString);
				
				//adds new Oxygen to oxygenList
				oxyList.add(new Oxygen(x,y,z));
			}
		}
	}
	
	//finds neighbors for each O and puts these O-H's in the allHydList
	public void findOxyNeighbors() {
		
		Hydrogen[] tempArray;
		
		for (int i = 0; i < oxyList.size(); i++) {
			tempArray = oxyList.get(i).findNeighbors(oxyList);
			// Exactly four entries are read from each neighbor array, so findNeighbors must return
			// at least four, and null entries are added as they are.
			for(int j = 0; j < 4; j++) {
				allHydList.add(tempArray[j]);
			}
		}
	}
	
	//creates String representation of crystal. 
	//Format is same as input so can be used directly to create PDB for visualization
	public String toString() {
		
		StringBuffer result = new StringBuffer();
		StringBuffer xyz = new StringBuffer();
		
		int atomIndex = 1;
		int numberBox = 0;
		
		for (int boxA = 0; boxA < Driver.A; boxA++) {
			for (int boxB = 0; boxB < Driver.B; boxB++) {
				for (int boxC = 0; boxC < Driver.C; boxC++) {
					for (int j = 0; j < oxyList.size(); j++) {
						xyz.append("                                       "); // 39 spaces here
						xyz.append("                                       "); // 39 spaces here
						//   12345678901234567890123456789012345678901234567890123456789012345678901234567890
						xyz.insert(0, "ATOM   ");
						String index = String.valueOf(atomIndex++);
						xyz.replace(11 - index.length(), 11, index);
						// Each water is written as four records (OH2, H1, H2, OM) with one residue
						// number, so atom serials go up by four per water.
						xyz.replace(13, 25, "OH2 " + Driver.waterModelName + "    0");
						
						//declares Oxygen to order by resid
						String residID = String.valueOf(j + 1 + oxyList.size()*numberBox);
						xyz.replace(26 - residID.length(), 26, residID);
						
						
						double[] oxyCoord = oxyList.get(j).coord;
						
						//coordinates shifted into the current periodic box
						String ox = String.format("%1$.3f", oxyCoord[0] + Driver.box * boxA);
						String oy = String.format("%1$.3f", oxyCoord[1] + Driver.box * boxB);
						String oz = String.format("%1$.3f", oxyCoord[2] + Driver.box * boxC);
						
						xyz.replace(38 - ox.length(), 38, ox);
						xyz.replace(46 - oy.length(), 46, oy);
						xyz.replace(54 - oz.length(), 54, oz);
								
						xyz.insert(56, "1.00  0.00      HYD");
						xyz.append("\n");
						result.append(xyz);	
						xyz.setLength(0);
						
						for (int h = 0; h < 2; h++) {
							xyz.append("                                       "); // 39 spaces here
							xyz.append("                                       "); // 39 spaces here
							//   12345678901234567890123456789012345678901234567890123456789012345678901234567890
							xyz.insert(0, "ATOM   ");
							index = String.valueOf(atomIndex++);
							xyz.replace(11 - index.length(), 11, index);
							xyz.replace(13, 25, "H" + (h+1) + "  " + Driver.waterModelName + "    0");
							
							//declares Oxygen to order by resid
							residID = String.valueOf(j + 1 + oxyList.size()*numberBox);
							xyz.replace(26 - residID.length(), 26, residID);
							
							
							// The first two hydrogens must be assigned, or this line throws.
							double[] hydCoord = oxyList.get(j).myHydrogens[h].coord;
							
							//coordinates shifted into the current periodic box
							String hx = String.format("%1$.3f", hydCoord[0] + Driver.box * boxA);
							String hy = String.format("%1$.3f", hydCoord[1] + Driver.box * boxB);
							String hz = String.format("%1$.3f", hydCoord[2] + Driver.box * boxC);
							
							xyz.replace(38 - hx.length(), 38, hx);
							xyz.replace(46 - hy.length(), 46, hy);
							xyz.replace(54 - hz.length(), 54, hz);
							
							
							
							

							//inserts occupancy, temperature factor and segID for pdb
							
							xyz.insert(56, "1.00  0.00      HYD");
							xyz.append("\n");
							result.append(xyz);
							
							xyz.setLength(0);
						}
		
						xyz.append("                                       "); // 39 spaces here
						xyz.append("                                       "); // 39 spaces here
						//   12345678901234567890123456789012345678901234567890123456789012345678901234567890
						xyz.insert(0, "ATOM   ");
						index = String.valueOf(atomIndex++);
						xyz.replace(11 - index.length(), 11, index);
						xyz.replace(13, 25, "OM  " + Driver.waterModelName + "    0");
						
						//declares Oxygen to order by resid
						residID = String.valueOf(j + 1 + oxyList.size()*numberBox);
						xyz.replace(26 - residID.length(), 26, residID);
						
						
						double[] lonePairCoord = oxyList.get(j).lonePair;
						
						//coordinates shifted into the current periodic box
						String lpx = String.format("%1$.3f", lonePairCoord[0] + Driver.box * boxA);
						String lpy = String.format("%1$.3f", lonePairCoord[1] + Driver.box * boxB);
						String lpz = String.format("%1$.3f", lonePairCoord[2] + Driver.box * boxC);
						
						xyz.replace(38 - lpx.length(), 38, lpx);
						xyz.replace(46 - lpy.length(), 46, lpy);
						xyz.replace(54 - lpz.length(), 54, lpz);
						
						//inserts occupancy, temperature factor and segID for pdb
						xyz.append("\n");
						xyz.insert(56, "1.00  0.00      HYD");
						result.append(xyz);
						
						xyz.setLength(0);
		
					}
					// Counted once per box, after all of that box's waters, so every box gets its
					// own block of residue numbers.
					numberBox = numberBox + 1;
				}	
			}
		}
		
		return result.toString();
	}
	
	public void toPDB(String fileName) throws IOException {
		PDBWriter = new BufferedWriter(new FileWriter(fileName));
		PDBWriter.write(toString());
		PDBWriter.close();
	}
	
	
	/**
	 * Goes through the oxygens in order, carrying the running dipole. When an oxygen returns null
	 * it backtracks to the nearest earlier oxygen that still has an untried option, moves it to
	 * its next option, and starts again from there.
	 */
	public void ixtaNex() {
		//goal is for the dipole moment to become as close to the desired direction as possible
		//check each o (up to firstFew)
		//  if chirality is unviable at any point then restart the last basis bond
		//  check starting dipole changes vs curDipole each iteration
		// 
		//store which option was best each time for each oxygen and store dipole values for each combination
		//for explanation, visualize a binary tree superimposed on the o chain and the left option being 0
		//is the one that improves the dipole the most per molecule but may run into issues with other molecules
		//while the right option is the runner up
		
		updateHistory(-1);
		

		for (int j = 0; j < oxyList.size(); j++) {
			// Stops after the first firstFew oxygens.
			if (j > firstFew - 1) {
				break;
			}
			System.out.println(j);
			Oxygen curO = oxyList.get(j);
			dipole = curO.ixtaNex(dipole);
			
			if (dipole != null) {
				//a valid option was found so just continue as usual
				//---->NEW O OR BASIS BOND HERE<----
				updateHistory(j);
			}
			else {
				//this means no O fit with this basis link so backtrack
				//to the last 0 and try the next best bond.
				//if there is none, then repeat
				int j2 = j;
				
				// Options that are used up are reset while walking back; if no earlier oxygen has
				// an option left, j2 goes below zero and get throws.
				while (curO.bestOption >= (curO.keys.size() - 1)) {
					
					curO.bestOption = 0;
					j2 = j2 - 1;
					curO = oxyList.get(j2);
				}
				
				//get next best index
				curO.bestOption = curO.bestOption + 1;
				
				//return j2 to the last best option
				//---->GO BACK TO LAST BEST OPTION(for j2)<----
				
				//return to state at j2 and delete all previous o progress
				backtrack(j2);
				
				//return dipole to previous dipole for now. must recalculate everything so j2 gets the new option
				dipole = curO.oldDipole;
				
				
				//repeat process
				//---->SAME BASIS BOND AS BEFORE BUT USE SECOND OPTION<----
				j = j2 - 1;
			}
			
			System.out.println(length(dipole));
		}
	}
	
	//records each oxygen's current obligation and partner at history slot index + 1
	private void updateHistory(int index) {
		for (int i = 0; i < oxyList.size(); i++) {
			Oxygen aO = oxyList.get(i);
			aO.obligationHistory[index + 1] = aO.obligation;
			aO.curPartnerHistory[index + 1] = aO.curPartner;
		}
	}
	
	//returns to state at index
	private void backtrack(int index) {
		for (int i = 0; i < oxyList.size(); i++) {
			Oxygen aO = oxyList.get(i);
			aO.obligation = aO.obligationHistory[index];
			aO.curPartner = aO.curPartnerHistory[index];
		}
		for (int i = index + 1; i < oxyList.size(); i++) {
			Oxygen aO = oxyList.get(i);
			aO.partners = new Oxygen[2];
			aO.pointers = new Oxygen[2];
			aO.myHydrogens = new Hydrogen[2];
			aO.bestOption = 0;
			aO.keys.clear();
			aO.dipoles.clear();
			aO.oldDipole = new double[3];
		}
		Oxygen aO = oxyList.get(index);
		aO.partners = new Oxygen[2];
		aO.pointers = new Oxygen[2];
	}
	
	public void fixAllAngles() {
		for (Oxygen aO : oxyList) {
			aO.fixAngles();
		}
	}
	
	private static double length(double[] vec) {
		double x = vec[0];
		double y = vec[1];
		double z = vec[2];
		return Math.sqrt(x * x + y * y + z * z);
	}
	
	public void checkNeighborCount() {
		System.out.println("Start checking Neigbhor Count");
		for (int i = 0; i < oxyList.size(); i++) {
			if (oxyList.get(i).count < 4) {
				System.out.println(oxyList.get(i).count);
			}
		}
		System.out.println("End checking Neigbhor Count");
	}
}
