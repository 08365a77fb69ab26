/*
 * Checks the hydrate builder end to end through its window. One @BeforeClass call opens the
 * window, and every test then drives the same static Driver widgets: press fills the fields,
 * clicks the button and returns the status text. Each test reads the ATOM records of the file it
 * wrote into the shared temporary folder. The helpers check water geometry and numbering, guest
 * residue counts, the cell copies in a supercell, and hydrogen placement against oxygen–oxygen
 * contacts.
 */
package ixtaNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window as a user does: fills Driver's fields, presses "Generate Hydrate" and reads
 * the status line and the output file.
 */
public class DriverTest {

	/**
	 * These are relative paths, so the tests must run from a directory where src/test/resources
	 * resolves, normally the project root.
	 */
	static final String SI = "src/test/resources/sI.pdb";
	static final String SII = "src/test/resources/sII.pdb";

	/**
	 * The folder is created once for the class and shared by every test; each test writes under
	 * its own file name.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void openWindow() throws Exception {
		// invokeAndWait returns only after main has run on the event thread, so the widgets exist
		// before any test touches Driver's static fields.
		SwingUtilities.invokeAndWait(() -> Driver.main(new String[0]));
	}

	/** Fills every field but the number of spaces, which keeps its default, and presses the button. */
	static String press(String in, String out, String... values) throws Exception {
		Driver.input.setText(in);
		Driver.output.setText(out);
		// The values must follow this field order and hold at least nine entries, or the loop
		// throws ArrayIndexOutOfBoundsException.
		javax.swing.JTextField[] fields = {Driver.struct, Driver.sMeth, Driver.lMeth, Driver.lCych,
				Driver.lBenz, Driver.waterModelInput, Driver.sizeA, Driver.sizeB, Driver.sizeC};
		for (int i = 0; i < fields.length; i++)
			fields[i].setText(values[i]);
		// The status is read as soon as invokeAndWait returns, so the check depends on the click's
		// work having finished inside the action listener.
		SwingUtilities.invokeAndWait(() -> Driver.startProgram.doClick());
		return Driver.display.getText();
	}

	static List<String> atoms(String path) throws Exception {
		List<String> atoms = new ArrayList<>();
		// Keeping only ATOM records means list index i is atom i, whatever header or END lines the
		// file holds.
		for (String line : Files.readAllLines(new File(path).toPath()))
			if (line.startsWith("ATOM"))
				atoms.add(line);
		return atoms;
	}

	static String out(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	static double[] xyz(String atom) {
		// Coordinates come from the fixed PDB columns 31–38, 39–46 and 47–54.
		return new double[] {Double.parseDouble(atom.substring(30, 38).trim()),
				Double.parseDouble(atom.substring(38, 46).trim()), Double.parseDouble(atom.substring(46, 54).trim())};
	}

	static double[] minus(double[] a, double[] b) {
		return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
	}

	static double norm(double[] v) {
		return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
	}

	/** Distance under the minimum-image convention of a cubic cell. */
	static double periodic(double[] a, double[] b, double box) {
		double[] d = minus(a, b);
		for (int i = 0; i < 3; i++)
			d[i] -= box * Math.round(d[i] / box);
		return norm(d);
	}

	/**
	 * Each water is four consecutive atoms OH2, H1, H2, OM, with 1-based serials and residue
	 * number w + 1. O–H is 0.9572 Å, the H–O–H angle is 104.52°, and the O–OM distance depends on
	 * the model.
	 */
	static void checkWaters(List<String> atoms, int waters, String model, double omDistance) {
		for (int w = 0; w < waters; w++) {
			String[] names = {"OH2", "H1", "H2", "OM"};
			for (int k = 0; k < 4; k++) {
				// For example, w = 2 reads atoms 8 to 11 and expects serials 9 to 12 and residue
				// 3.
				String atom = atoms.get(4 * w + k);
				assertEquals(4 * w + k + 1, Integer.parseInt(atom.substring(4, 11).trim()));
				assertEquals(names[k], atom.substring(12, 17).trim());
				assertEquals(model, atom.substring(17, 21));
				assertEquals(w + 1, Integer.parseInt(atom.substring(21, 26).trim()));
			}
			double[] o = xyz(atoms.get(4 * w));
			double[] h1 = minus(xyz(atoms.get(4 * w + 1)), o);
			double[] h2 = minus(xyz(atoms.get(4 * w + 2)), o);
			assertEquals(0.9572, norm(h1), 0.002);
			assertEquals(0.9572, norm(h2), 0.002);
			double cos = (h1[0] * h2[0] + h1[1] * h2[1] + h1[2] * h2[2]) / norm(h1) / norm(h2);
			assertEquals(104.52, Math.toDegrees(Math.acos(cos)), 0.25);
			assertEquals(omDistance, norm(minus(xyz(atoms.get(4 * w + 3)), o)), 0.002);
		}
	}

	/** Checks that guests follow the waters with running numbers and returns the residues per type. */
	static java.util.Map<String, Integer> checkGuests(List<String> atoms, int waterAtoms, int waters) {
		// TreeMap keeps the keys sorted, so toString gives a stable string such as {BENZ=2,
		// CYCH=3, METH=10} to compare against.
		java.util.Map<String, Integer> residues = new java.util.TreeMap<>();
		int resid = waters;
		for (int i = waterAtoms; i < atoms.size(); i++) {
			String atom = atoms.get(i);
			assertEquals(i + 1, Integer.parseInt(atom.substring(4, 11).trim()));
			int r = Integer.parseInt(atom.substring(21, 26).trim());
			// A guest is counted when the residue number changes, and each new number must be
			// exactly one more than the last.
			if (r != resid) {
				assertEquals(resid + 1, r);
				resid = r;
				residues.merge(atom.substring(17, 21), 1, Integer::sum);
			}
		}
		return residues;
	}

	@Test
	public void buildsSIMethaneHydrate() throws Exception {
		assertEquals("Done!!", press(SI, out("sI.pdb"), "1", "1", "1", "1", "1", "1", "1", "1", "1"));
		List<String> atoms = atoms(out("sI.pdb"));
		// 46 waters give 184 water atoms.
		checkWaters(atoms, 46, "TP4E", 0.125);
		// 8 small centres and the 3 on the z = 0 face copied to z = box
		assertEquals("{METH=11}", checkGuests(atoms, 184, 46).toString());
		// Each methane residue has five atoms.
		assertEquals(184 + 11 * 5, atoms.size());
		List<String> lines = Files.readAllLines(new File(out("sI.pdb")).toPath());
		assertEquals("END", lines.get(lines.size() - 1));
	}

	@Test
	public void buildsSIIWithMixedGuests() throws Exception {
		assertEquals("Done!!", press(SII, out("sII.pdb"), "2", "0.33", "0.3", "0.3", "0.2", "2", "1", "1", "1"));
		List<String> atoms = atoms(out("sII.pdb"));
		// 136 waters give 544 water atoms.
		checkWaters(atoms, 136, "TP45", 0.1546);
		// 20 small centres: ceil(6.6) methane; 8 large: ceil(2.4) methane, ceil(2.4) cyclohexane, ceil(1.6) benzene
		assertEquals("{BENZ=2, CYCH=3, METH=10}", checkGuests(atoms, 544, 136).toString());
		// Cyclohexane residues have 18 atoms and benzene residues have 12.
		assertEquals(544 + 10 * 5 + 3 * 18 + 2 * 12, atoms.size());
	}

	@Test
	public void buildsSupercell() throws Exception {
		assertEquals("Done!!", press(SI, out("sI222.pdb"), "1", "1", "0", "0", "0", "1", "2", "2", "2"));
		List<String> atoms = atoms(out("sI222.pdb"));
		checkWaters(atoms, 368, "TP4E", 0.125);
		// C is the innermost loop over cells
		for (int cell = 0; cell < 8; cell++) {
			// Cell 5 gives (5/4, 5/2%2, 5%2) = (1, 0, 1), a shift of (11.877, 0, 11.877).
			double[] shift = {11.877 * (cell / 4), 11.877 * (cell / 2 % 2), 11.877 * (cell % 2)};
			for (int i = 0; i < 184; i++) {
				// Atom i of each cell must equal atom i of cell 0 plus that cell's shift.
				double[] d = minus(xyz(atoms.get(184 * cell + i)), xyz(atoms.get(i)));
				for (int k = 0; k < 3; k++)
					assertEquals(shift[k], d[k], 0.0015);
			}
		}
		// 64 small centres and the 12 on the z = 0 face copied to z = 2 box
		assertEquals("{METH=76}", checkGuests(atoms, 1472, 368).toString());
	}

	@Test
	public void missingInputShowsFileNotFound() throws Exception {
		assertEquals("File Not Found", press(out("none.pdb"), out("x.pdb"), "1", "1", "0", "0", "0", "1", "1", "1", "1"));
	}

	@Test
	public void secondPressGivesSameFile() throws Exception {
		assertEquals("Done!!", press(SI, out("a.pdb"), "1", "1", "0", "0", "0", "1", "1", "1", "1"));
		assertEquals("Done!!", press(SI, out("b.pdb"), "1", "1", "0", "0", "0", "1", "1", "1", "1"));
		assertEquals(atoms(out("a.pdb")).size(), atoms(out("b.pdb")).size());
		assertEquals(184 + 11 * 5, atoms(out("b.pdb")).size());
	}

	@Test
	public void hydrogensFollowIceRuleAndCancelDipole() throws Exception {
		assertEquals("Done!!", press(SI, out("ice.pdb"), "1", "1", "0", "0", "0", "1", "1", "1", "1"));
		List<String> atoms = atoms(out("ice.pdb"));
		double box = 11.877;
		double[] dipole = new double[3];
		// donor[o][p] counts hydrogens of water o pointing at water p: the nearest other oxygen
		int[][] donor = new int[46][46];
		for (int w = 0; w < 46; w++) {
			assertTrue(atoms.get(4 * w + 1).contains(" H1 ") && atoms.get(4 * w + 2).contains(" H2 "));
			double[] o = xyz(atoms.get(4 * w));
			double[] bisector = new double[3];
			for (int h = 1; h <= 2; h++) {
				double[] hydrogen = xyz(atoms.get(4 * w + h));
				double[] oh = minus(hydrogen, o);
				for (int k = 0; k < 3; k++)
					bisector[k] += oh[k];
				int nearest = -1;
				// Each hydrogen is assigned to the other oxygen nearest to it under the minimum
				// image, which treats it as donated to that water.
				for (int p = 0; p < 46; p++)
					if (p != w && (nearest < 0 || periodic(hydrogen, xyz(atoms.get(4 * p)), box)
							< periodic(hydrogen, xyz(atoms.get(4 * nearest)), box)))
						nearest = p;
				donor[w][nearest]++;
			}
			for (int k = 0; k < 3; k++)
				dipole[k] += 2.18 * bisector[k] / norm(bisector);
		}
		int bonds = 0;
		for (int w = 0; w < 46; w++)
			for (int p = 0; p < 46; p++) {
				// Two waters count as hydrogen-bonded when their oxygens are under 2.9 Å apart.
				boolean bonded = p != w && periodic(xyz(atoms.get(4 * w)), xyz(atoms.get(4 * p)), box) < 2.9;
				if (bonded && p > w) {
					// Ice rule: exactly one hydrogen lies between each bonded pair, and none is
					// assigned to an unbonded water.
					assertEquals("hydrogens between waters " + w + " and " + p, 1, donor[w][p] + donor[p][w]);
					bonds++;
				} else if (!bonded)
					assertEquals(0, donor[w][p]);
			}
		// With four neighbours for each of 46 waters and each bond shared by two, the count is 46
		// × 4 / 2 = 92.
		assertEquals(46 * 2, bonds);
		assertTrue("summed dipole " + norm(dipole), norm(dipole) < 2.18);
	}
}
