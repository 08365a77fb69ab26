package ixtaNex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Driver
{
	
	// Energy Minimization Params
	final static double BOND_LENGTH = .9572;
	final static double BOND_ANGLE = 104.52;
	static double LONE_PAIR_RADIUS;
	final static double OXY_SPACING = 2.9;
	final static double MOL_DIPOLE = 2.18;
	static double[] CENTER;

	
	// Build Params
	static int structure;      			
	static double TSM, TLC, TLB, TLM; // Fractions of each guest type in each cage
	static int waterModel;     	   	
	static int A, B, C;					// Multiples of unit cell size in each direction  
	static int numSpaces;      			// Number of spaces to first coordinate block
	static int startIndex;     			// Starting number for coordinate block
	static int startResid;				// Starting number for resid block
	static String waterModelName;
	static double box;
	
	// GUESTS POSITIONS WILL VARY DEPENDING ON WHICH STRUCTURE HAS BEEN SELECTED. 
	static ArrayList<double[]> small = new ArrayList<double[]>();
	static ArrayList<double[]> large = new ArrayList<double[]>();
	
	static ArrayList<double[]> smallTotal = new ArrayList<double[]>();
	static ArrayList<double[]> largeTotal = new ArrayList<double[]>();
	
	static ArrayList<Cage> cages = new ArrayList<Cage>();
	
	static JFrame frame = new JFrame("Generating Hydrate");
	static JPanel panel = new JPanel();
	
	static JTextField input = new JTextField(50);
	static JTextField output = new JTextField(50);
	static JTextField struct = new JTextField(50);
	static JTextField sMeth = new JTextField(50);
	static JTextField lMeth = new JTextField(50);
	static JTextField lCych = new JTextField(50);
	static JTextField lBenz = new JTextField(50);
	static JTextField waterModelInput = new JTextField(50);
	static JTextField sizeA = new JTextField(50);
	static JTextField sizeB = new JTextField(50);
	static JTextField sizeC = new JTextField(50);
	static JTextField numSpc = new JTextField("6", 50);
	
	static JButton startProgram = new JButton("Generate Hydrate");
	static JLabel display = new JLabel("Program Ready");
	
	static String filePath;
	static String outputPath;
	
	public static void main(String[] args){
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// Input Path
		panel.add(new JLabel("Input path: "));
		panel.add(input);
		
		// Output Path
		panel.add(new JLabel("Output path: "));
		panel.add(output);
		
		// Structure 
		panel.add(new JLabel("Structure: "));
		panel.add(struct);
		
		// Fraction Small Methane
		panel.add(new JLabel("Fraction Methane in Small Cages: "));
		panel.add(sMeth);
		
		// Fraction Large Methane
		panel.add(new JLabel("Fraction Methane in Large Cages: "));
		panel.add(lMeth);
		
		// Fraction Large Cyclohexane
		panel.add(new JLabel("Fraction Cyclohexane in Large Cages: "));
		panel.add(lCych);
		
		// Fraction Large Benzene
		panel.add(new JLabel("Fraction Benzene in Large Cages: "));
		panel.add(lBenz);
		
		// Water Model
		panel.add(new JLabel("Water Model ( 1 for TIP4P-EW , 2 for TIP4P-2005 ): "));
		panel.add(waterModelInput);
		
		// Size A
		panel.add(new JLabel("Slab Size A: "));
		panel.add(sizeA);
		
		// Size B
		panel.add(new JLabel("Slab Size B: "));
		panel.add(sizeB);
		
		// Size C
		panel.add(new JLabel("Slab Size C: "));
		panel.add(sizeC);
		
		// # spaces to coordinate
		panel.add(new JLabel("Number of spaces to 1st coordinate ( default = 6): "));
		panel.add(numSpc);
		
		startProgram.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				startProgram();
			}
		});
		
		panel.add(startProgram);
		panel.add(display);
		
		frame.add(panel);
		
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
	
	public static void startProgram(){
		display.setText("Processing...");
		
		filePath   = input.getText();
		outputPath = output.getText();
		structure 	= Integer.parseInt(struct.getText());
		TSM 		= Double.parseDouble(sMeth.getText());
		TLM 		= Double.parseDouble(lMeth.getText());
		TLC 		= Double.parseDouble(lCych.getText());
		TLB 		= Double.parseDouble(lBenz.getText());
		waterModel = Integer.parseInt(waterModelInput.getText());
		A 			= Integer.parseInt(sizeA.getText());
		B 			= Integer.parseInt(sizeB.getText());
		C 			= Integer.parseInt(sizeC.getText());
		numSpaces 	= Integer.parseInt(numSpc.getText());
		
		// If structure is neither 1 nor 2, CENTER, box and the start numbers keep their earlier
		// values, which are zero or null on a first run.
		if (structure == 1)
		{
			CENTER = new double[]{5.9385, 5.9385, 5.9385};
			box = 11.877; 
			startIndex = 184 * A * B * C + 1;  
			startResid = 46 * A * B * C + 1;   
		} 
		else if (structure == 2)
		{
			CENTER = new double[]{8.5875,8.5875,8.5875};
			box = 17.175;
			// Structure II uses 544 atoms and 136 residues per unit cell. For example, with
			// A=B=C=1 the guests start at atom 545 and residue 137.
			startIndex = 544 * A * B * C + 1;  
			startResid = 136 * A * B * C + 1;  
		}
		// If waterModel is neither 1 nor 2, LONE_PAIR_RADIUS and waterModelName are left unset.
		if (waterModel == 1)
		{
			LONE_PAIR_RADIUS = 0.1250;
			waterModelName = "TP4E";
		}
		else if (waterModel == 2)
		{
			LONE_PAIR_RADIUS = 0.1546;
			waterModelName = "TP45";
		}
		
		try
		{
			
			// Creates the crystal
			Crystal crystal = new Crystal(filePath);
			
			// Sorts Ox List
		    Collections.sort(crystal.oxyList);

		    // Assigns neighbors to each oxygen in the oxyList
		    crystal.findOxyNeighbors();

		    // Checks if every oxygen has four neighbors and if not it culls the neighbors therefore making the lattice
		    crystal.checkNeighborCount();

		    // Minimizes dipole so that all dipoles cancel
		    crystal.ixtaNex();

		    // Adjusts all bond angles
		    crystal.fixAllAngles();

		    // Prints out the PDB file
			System.out.println(crystal);
			crystal.toPDB(outputPath);
			
			// Drops the cage centres and guests of an earlier run
			small.clear();
			large.clear();
			smallTotal.clear();
			largeTotal.clear();
			cages.clear();
			
			// Initializes the IO data for Cage building
			Cage.inputData(); 
			
			// Finds the center for all of the guests
			findCenters();
			
			// Fills the guests in with the types
			fillCages();
			
			//Prints the cages to the output
			printCages();
			
			display.setText("Done!!");
		}
		catch (IOException e)
		{
			display.setText("File Not Found");
			e.printStackTrace();
		}
		catch (Exception e)
		{
			display.setText("Error Has occured");
			e.printStackTrace();
		}
	}
	
	public static void notMain(String[] args)
	{
	}
	
	
	public static void printCages() throws IOException
	{
		
		// This opens in append mode, so the guest records and the final END follow the PDB text
		// that toPDB wrote to the same path.
		BufferedWriter writer = new BufferedWriter( new FileWriter(outputPath, true));
		for (Cage c : cages)
			writer.write(c.toString());
		
		writer.write("END");
		writer.close();
	}
	
	
	
	public static void fillCages()
	{
		// Calculates the number of each type needs to be added and adds them!
		int number = (int)Math.ceil(smallTotal.size() * TSM);
		for(int val = 0; val < number; val++)
		{
			cages.add(new Cage(smallTotal.get(val),"METH"));
		}
		
		// Calculates the number of each type needs to be added and adds them!
		number = (int)Math.ceil(largeTotal.size() * TLM);
		for(int val = 0; val < number; val++)
		{
			cages.add(new Cage(largeTotal.get(val),"METH"));
		}

		// Calculates the number of each type needs to be added and adds them!
		int  top = number + (int)Math.ceil(largeTotal.size() * TLC);
		for(int val = number; val < top; val++)
		{
			cages.add(new Cage(largeTotal.get(val),"CYCH"));
		}
		
		// Calculates the number of each type needs to be added and adds them!
		number = top + (int)Math.ceil(largeTotal.size() * TLB);
		for(int val = top; val < number; val++)
		{
			cages.add(new Cage(largeTotal.get(val),"BENZ"));
		}
		
	}
	
	
	public static void findCenters()
	{
		
		
	    // Determines the small and large cages for Structure II
		if (structure == 2)
		{
			// For structure II the small centres lie on a box/4 grid. With box = 17.175, quarter =
			// 4.29375, half = 8.5875 and threeQuarters = 12.88125.
			double quarter = box / 4;
			double half = 2 * quarter;
			double threeQuarters = 3 * quarter;
			

			// The large centres lie at odd multiples of box/8. With box = 17.175 these are
			// 2.146875, 6.440625, 10.734375 and 15.028125.
			double eighth = box/8;
			double threeEighths = eighth * 3;
			double fiveEighths = eighth * 5;
			double sevenEighths = eighth * 7;
			
			// SMALL CAGE ATOM CENTERS
			small.add(new double[]{half, quarter, quarter});
			small.add(new double[]{quarter, half, quarter});
			small.add(new double[]{quarter, quarter, half});
			small.add(new double[]{half, half, half});
			small.add(new double[]{half, threeQuarters, threeQuarters});
			small.add(new double[]{threeQuarters, half, threeQuarters});
			small.add(new double[]{threeQuarters, threeQuarters, half});
			small.add(new double[]{box, threeQuarters, quarter});
			small.add(new double[]{box, quarter, threeQuarters});
			small.add(new double[]{quarter, box, threeQuarters});
			small.add(new double[]{threeQuarters, box, quarter});
			small.add(new double[]{quarter, threeQuarters, box});
			small.add(new double[]{threeQuarters, quarter, box});
			small.add(new double[]{half, box, box});
			small.add(new double[]{box, half, box});
			small.add(new double[]{box, box, half});
		
			// LARGE CAGE ATOM CENTERS
			large.add(new double[]{eighth, eighth, eighth});
			large.add(new double[]{sevenEighths, sevenEighths, sevenEighths});
			large.add(new double[]{sevenEighths, threeEighths, threeEighths});
			large.add(new double[]{threeEighths, sevenEighths, threeEighths});
			large.add(new double[]{threeEighths, threeEighths, sevenEighths});
			large.add(new double[]{eighth, fiveEighths, fiveEighths});
			large.add(new double[]{fiveEighths, eighth, fiveEighths});
			large.add(new double[]{fiveEighths, fiveEighths, eighth});
		} else if( structure == 1)
		{
			// SMALL CAGE ATOM CENTERS
			small.add(new double[]{5.9385,0,8.90775});
			small.add(new double[]{5.9385,0,2.96925});
			small.add(new double[]{0,8.90775,5.9385});
			small.add(new double[]{0,2.96925,5.9385});
			small.add(new double[]{8.90775,5.9385,0});
			small.add(new double[]{5.9385,5.9385,5.9385});
			small.add(new double[]{2.96925,5.9385,0});
			small.add(new double[]{0,0,0});
		}
		
		// Moves all of the large and small cages
		for (int a = 0; a < A; a++)
		{
			for (int b = 0; b < B; b++)
			{
				for (int c = 0; c < C; c++)
				{
					// Shift the guest location in each cell by the guest's position in the cell and the supercell dimensions
					for (double[] ar : small)
					{
						double[] newCenter = new double[3];
						newCenter[0] = ar[0] + box*a;
						newCenter[1] = ar[1] + box*b;
						newCenter[2] = ar[2] + box*c;
						
						smallTotal.add(newCenter);
					}
					
					for (double[] ar : large)
					{
						double[] newCenter = new double[3];
						newCenter[0] = ar[0] + box*a;
						newCenter[1] = ar[1] + box*b;
						newCenter[2] = ar[2] + box*c;
						
						largeTotal.add(newCenter);
					}
				}
			}
		}
		
		// Fills in the guests at the opposite end of the z direction
		if (structure == 1)
		{
			ArrayList<double[]> newPoints = new ArrayList<double[]>();
			for (double[] ar : smallTotal)
			{
				if (ar[2] == 0)
					newPoints.add(new double[]{ar[0],ar[1],ar[2]+ box*C});
			}    

			for (double[] ar : newPoints)
				smallTotal.add(ar);       
		}
		else if (structure == 2)
		{
			ArrayList<double[]> newPoints = new ArrayList<double[]>();
			for (double[] ar : smallTotal)
			{
				// In structure II, box-face centres produced at z = box*C are copied down to z =
				// 0. The test uses exact double equality, so it matches only where the same
				// arithmetic gave the same value.
				if (ar[2] == box * C)
					newPoints.add(new double[]{ar[0],ar[1],0});
			}    

			for (double[] ar : newPoints)
				smallTotal.add(ar);       
		}
		
		// Shuffling makes fillCages take its leading entries in a random order, which spreads each
		// guest type at random through the slab. The output therefore differs from run to run.
		Collections.shuffle(smallTotal);
		Collections.shuffle(largeTotal);
	
	}
}
