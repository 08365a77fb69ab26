/*
 * Models one water oxygen in a periodic box and chooses which two of its up-to-four hydrogen-bond
 * hydrogens it keeps. findNeighbors runs first: it collects oxygens closer than
 * Driver.OXY_SPACING, including images found by shifting 2*CENTER along one axis, and puts a
 * candidate hydrogen on each O–O line, so neighbors[k] and allHydrogens[k] share index k. ixtaNex
 * then ranks the allowed hydrogen pairs by the magnitude of the running dipole and takes the
 * selected pair. It also bumps the neighbors' curPartner or obligation counters, which limit the
 * choices those neighbors make later. fixAngles afterwards spreads the chosen pair to
 * Driver.BOND_ANGLE and sets lonePair.
 */
package ixtaNex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Instances sort by distance from Driver.CENTER.
 */
public class Oxygen implements Comparable<Oxygen>{
	double[] coord=new double[3];
	double[] HPos1=new double[3];
	double[] HPos2=new double[3];
	/**
	 * Filled in discovery order, count being the next free slot; ixtaNex and findOptions read all
	 * four slots.
	 */
	Oxygen[] neighbors=new Oxygen[4];
	int count=0;
	boolean flag=false;
	double[] lonePair=new double[3];
	/**
	 * Neighbors that this oxygen's two chosen hydrogens point at; pointers holds the remaining
	 * neighbors.
	 */
	Oxygen[] partners=new Oxygen[2];
	Oxygen[] pointers = new Oxygen[2];
	int[] curPartnerHistory = new int[600];
	int[] obligationHistory = new int[600];
	/**
	 * curPartner counts neighbors that chose this oxygen as a partner, and obligation counts those
	 * that did not; findOptions reads a value of 2 in either as a constraint.
	 */
	int curPartner=0;
	int obligation=0;
	/**
	 * Index into keys of the option ixtaNex takes; findOptions skips all work when it is nonzero.
	 */
	int bestOption = 0;
	ArrayList<Double> keys=new ArrayList<>();
	/**
	 * Maps a dipole magnitude to {first hydrogen index, second hydrogen index, magnitude, x, y,
	 * z}.
	 */
	HashMap<Double, Double[]> dipoles = new HashMap<Double, Double[]>();
	Hydrogen[] allHydrogens = new Hydrogen[4];
	Hydrogen[] myHydrogens = new Hydrogen[2];
	double[] oldDipole = null;
	
	Oxygen(double x, double y, double z){
		this.coord[0]=x;
		this.coord[1]=y;
		this.coord[2]=z;
	}
	
	@Override
	public String toString(){
		String temp="";
		for(int i=0;i<3;i++){
			temp+=this.coord[i]+"  ";
		}
		return temp;
	}
	
	public Hydrogen[] findMyNeighbors(ArrayList<Oxygen> OList){
		Hydrogen[] temp = new Hydrogen[4];
		double d;
		for(int i=0;i<OList.size();i++){
			Oxygen Y=OList.get(i);
			d=Math.pow(0+Math.pow(this.coord[0]-Y.coord[0],2)+Math.pow(this.coord[1]-Y.coord[1],2)
					+Math.pow(this.coord[2]-Y.coord[2],2),0.5);
			// The d > 0 test skips this oxygen itself; slot count is used for both neighbors and
			// temp, keeping the two arrays aligned.
			if(d>0.0 && d<Driver.OXY_SPACING){
				System.out.println(Y);
				this.neighbors[this.count]=Y;
				temp[this.count] = this.insertHydrogen(Y);
				this.count++;
			}
		}
		return temp;
	}

	@Override
	public int compareTo(Oxygen o) {
		// Distance differences under 0.001 truncate to 0, e.g. 1.0025 vs 1.0 gives (int)2.5 = 2,
		// but 1.0004 vs 1.0 gives 0 and compares equal.
		return (int) (1000*(this.distFromCenter()-o.distFromCenter()));
	}
	
	private double distFromCenter(){
		return Math.pow(0+
				Math.pow(coord[0]-Driver.CENTER[0],2)+
				Math.pow(coord[1]-Driver.CENTER[1],2)+
				Math.pow(coord[2]-Driver.CENTER[2],2),
				0.5);
	}
	
	public Hydrogen insertHydrogen(Oxygen X){
		//returns the coordinates of one of the Hydrogens of X given its partner
		double d=this.distanceFrom(X);
		// Places the hydrogen BOND_LENGTH from this oxygen along the unit vector toward X; with X
		// 2.8 away along x and BOND_LENGTH 1.0, the offset is (1.0, 0, 0).
		double x=this.coord[0]+(X.coord[0]-this.coord[0])*(Driver.BOND_LENGTH/d);
		double y=this.coord[1]+(X.coord[1]-this.coord[1])*(Driver.BOND_LENGTH/d);
		double z=this.coord[2]+(X.coord[2]-this.coord[2])*(Driver.BOND_LENGTH/d);
		return new Hydrogen(x,y,z);
	}
	
	private double distanceFrom(Oxygen neighbor){
		return Math.pow(0+
				Math.pow(this.coord[0]-neighbor.coord[0], 2)+
				Math.pow(this.coord[1]-neighbor.coord[1], 2)+
				Math.pow(this.coord[2]-neighbor.coord[2], 2)
				,0.5);
	}
	
	public Hydrogen[] findNeighbors(ArrayList<Oxygen> OList){
		allHydrogens = this.findMyNeighbors(OList);
		if (count < 4) {
			Hydrogen[] addedHydrogens = new Hydrogen[4];
			for (int i = 0; i < 3; i++) {
				// Probes a periodic image by moving this oxygen 2*CENTER[i] along one axis and
				// restoring it straight after; e.g. CENTER[i]=10 and coord 1 probes at 21, and
				// hydrogens found there are shifted back by 20. Only one axis moves at a time, so
				// images across an edge or corner are not searched.
				if (this.coord[i] < Driver.CENTER[i]) {
					this.coord[i] += 2*Driver.CENTER[i];
					addedHydrogens = this.findMyNeighbors(OList);
					this.coord[i] -= 2*Driver.CENTER[i];
					for (int j = 0; j < 4; j++) {
						Hydrogen H = addedHydrogens[j];
						if (H!=null) {
							H.coord[i] -= 2*Driver.CENTER[i];
							// j is the slot the probe filled at count, so it matches neighbors[j],
							// which keeps the image oxygen at its unshifted list coordinates while
							// the hydrogen sits beside this oxygen.
							this.allHydrogens[j] = H;
						}
					}
				} else {
					this.coord[i] -= 2*Driver.CENTER[i];
					addedHydrogens = this.findMyNeighbors(OList);
					this.coord[i] += 2*Driver.CENTER[i];
					for (int j = 0; j < 4; j++) {
						Hydrogen H = addedHydrogens[j];
						if (H!=null) {
							H.coord[i] += 2*Driver.CENTER[i];
							this.allHydrogens[j] = H;
						}
					}
				}
			}
		}
		return this.allHydrogens;
	}
	
	public double[] ixtaNex(double[] oldDipole){
		this.oldDipole = oldDipole;
		this.findOptions(oldDipole);
		// With no options, null is returned and partners and the counters stay unchanged, though
		// findOptions may already have set myHydrogens.
		if (keys.size()==0){
			return null;
		}
		// opt[0] and opt[1] index allHydrogens and neighbors alike.
		Double[] opt = dipoles.get(keys.get(this.bestOption));
		this.myHydrogens[0] = allHydrogens[opt[0].intValue()];
		this.myHydrogens[1] = this.allHydrogens[opt[1].intValue()];
		this.partners[0] = this.neighbors[opt[0].intValue()];
		this.partners[1] = this.neighbors[opt[1].intValue()];
		// The returned vector is oldDipole plus this molecule's MOL_DIPOLE contribution, for use
		// as the next oldDipole.
		double[] ret = {opt[3],opt[4],opt[5]};
		int p = 0;
		// Needs all four neighbors non-null; pointers has two slots, so two distinct partners are
		// expected.
		for(int i=0; i<4;i++){
			if(this.neighbors[i]==this.partners[0] || this.neighbors[i] == this.partners[1]){
				this.neighbors[i].curPartner++;
			}else{
				this.neighbors[i].obligation++;
				this.pointers[p++] = this.neighbors[i];
			}
		}
		return ret;
	}
	
	public void fixAngles(){
		double[] Q=new double[3];
		double[] h1=this.myHydrogens[0].coord;
		double[] h2=this.myHydrogens[1].coord;
		Q[0] = (h1[0]+h2[0])/2;
		Q[1] = (h1[1]+h2[1])/2;
		Q[2] = (h1[2]+h2[2])/2;
		
		// calculate the 'lone pair' position
		double distQA = Math.pow(
				0 + Math.pow(Q[0]-this.coord[0], 2) + 
				Math.pow(Q[1]-this.coord[1], 2) +
				Math.pow(Q[2]-this.coord[2], 2), 
				0.5);
		// The lone pair sits LONE_PAIR_RADIUS from the oxygen along the direction to Q, the
		// hydrogens' midpoint.
		this.lonePair[0] = this.coord[0]+(Q[0]-this.coord[0])/distQA * Driver.LONE_PAIR_RADIUS;
		this.lonePair[1] = this.coord[1]+(Q[1]-this.coord[1])/distQA * Driver.LONE_PAIR_RADIUS;
		this.lonePair[2] = this.coord[2]+(Q[2]-this.coord[2])/distQA * Driver.LONE_PAIR_RADIUS;
		
		// q satisfies tan(BOND_ANGLE/2) = q/distQA, so far1 and far2 subtend BOND_ANGLE at the
		// oxygen; e.g. BOND_ANGLE 90 gives q = distQA.
		double q = distQA*Math.tan(Math.toRadians(Driver.BOND_ANGLE / 2));
		double distQH1 = Math.pow(
				0 + Math.pow(Q[0]-h1[0], 2) + 
				Math.pow(Q[1]-h1[1], 2) +
				Math.pow(Q[2]-h1[2], 2), 
				0.5);
		
		double[] far1 = new double[3];
		double[] far2 = new double[3];
		// far1 lies on the h1–h2 line, a distance q from Q on h2's side; far2 mirrors it on h1's
		// side.
		far1[0] = Q[0]+(Q[0]-h1[0])*q/distQH1;
		far1[1] = Q[1]+(Q[1]-h1[1])*q/distQH1;
		far1[2] = Q[2]+(Q[2]-h1[2])*q/distQH1;

		far2[0] = Q[0]+(Q[0]-h2[0])*q/distQH1;
		far2[1] = Q[1]+(Q[1]-h2[1])*q/distQH1;
		far2[2] = Q[2]+(Q[2]-h2[2])*q/distQH1;
		
		// When both hydrogens are BOND_LENGTH from this oxygen, as insertHydrogen places them, OQ
		// is perpendicular to h1–h2, so this one distance serves both far points.
		double d = Math.pow(
				0 + Math.pow(far1[0]-this.coord[0], 2) + 
				Math.pow(far1[1]-this.coord[1], 2) +
				Math.pow(far1[2]-this.coord[2], 2), 
				0.5);
		
		double[] OH1 = new double[3];
		double[] OH2 = new double[3];
		OH1[0] = this.coord[0]+(far1[0]-this.coord[0])/d * Driver.BOND_LENGTH;
		OH1[1] = this.coord[1]+(far1[1]-this.coord[1])/d * Driver.BOND_LENGTH;
		OH1[2] = this.coord[2]+(far1[2]-this.coord[2])/d * Driver.BOND_LENGTH;
		
		OH2[0] = this.coord[0]+(far2[0]-this.coord[0])/d * Driver.BOND_LENGTH;
		OH2[1] = this.coord[1]+(far2[1]-this.coord[1])/d * Driver.BOND_LENGTH;
		OH2[2] = this.coord[2]+(far2[2]-this.coord[2])/d * Driver.BOND_LENGTH;
		// New Hydrogen objects replace the chosen ones, so allHydrogens no longer holds these
		// instances.
		this.myHydrogens[0] = new Hydrogen(OH1);
		this.myHydrogens[1] = new Hydrogen(OH2);
	}
	
	private void findOptions(double[] oldDipole) {
		if (this.bestOption != 0) {//if there is already a chosen option, no need to continue
			return;
		}
		int index = 0;
		int[] indices = new int[2];
		// A local copy, so discarding candidates by nulling them leaves allHydrogens untouched.
		Hydrogen[] hydrogens = {this.allHydrogens[0],this.allHydrogens[1],this.allHydrogens[2],this.allHydrogens[3]};
		
		//first priority is if a neighbor has two hydrogens bonded to it
		for (int i = 0; i < 4; i++) {
			// A neighbor with myHydrogens[0] set has already chosen.
			if (this.neighbors[i].myHydrogens[0] ==null) {//none myPartners --> not 2 hydrogens on this neighbor
				continue;
			}
			Oxygen X = this.neighbors[i].partners[0];
			Oxygen Y = this.neighbors[i].partners[1];
			// If that neighbor chose this oxygen, the shared hydrogen is the neighbor's; otherwise
			// this oxygen must take hydrogen i.
			if (this == X || this == Y) {
				hydrogens[i] = null;
				continue;
			} else {
				// A third forced hydrogen cannot be placed, so no options are recorded and
				// ixtaNex returns null.
				if (index == 2) {//we already have two hydrogens chosen...illegal
					return;
				}
				this.myHydrogens[index] = hydrogens[i];//we are taking on this hydrogen
				indices[index++] = i;
				hydrogens[i] = null;
			}
		}
		//second priority is if a neighbor has an obligation to this
		for (int i = 0; i < 4; i++) {
			if (this.neighbors[i].myHydrogens[0] !=null) {//some myPartners --> 1 hydrogen on this neighbor
				continue;
			}
			// An undecided neighbor with obligation 2 forces hydrogen i onto this oxygen; one with
			// curPartner 2 rules it out.
			if (this.neighbors[i].obligation == 2) {
				if (index == 2) {
					return;
				}
				this.myHydrogens[index] = hydrogens[i];
				indices[index++] = i;
				hydrogens[i] = null;
			} else if (this.neighbors[i].curPartner==2) {
				hydrogens[i] = null;
				continue;
			}
		}
		// With nothing forced, every pair of remaining candidates is an option, up to 6 pairs from
		// 4.
		if (index==0) {//no obligations and allHydrogens available, so we can just choose two allHydrogens
			for(int i=0;i<4;i++){
				if(hydrogens[i]!=null){
					for(int j=i+1;j<4;j++){
						if(hydrogens[j]!=null){
							double x1 = hydrogens[i].coord[0]-this.coord[0];
							double y1 = hydrogens[i].coord[1]-this.coord[1];
							double z1 = hydrogens[i].coord[2]-this.coord[2];
							double x2 = hydrogens[j].coord[0]-this.coord[0];
							double y2 = hydrogens[j].coord[1]-this.coord[1];
							double z2 = hydrogens[j].coord[2]-this.coord[2];
							// The negated sum of the two O→H vectors, scaled to MOL_DIPOLE, plus
							// oldDipole; e.g. O→H vectors (1,0,0) and (0,1,0) give (-1,-1,0)/√2 ×
							// MOL_DIPOLE.
							double x = -x2-x1;
							double y = -y2-y1;
							double z = -z2-z1;
							double norm = Math.sqrt(x*x + y*y + z*z);
							x = x/norm * Driver.MOL_DIPOLE + oldDipole[0];
							y = y/norm * Driver.MOL_DIPOLE + oldDipole[1];
							z = z/norm * Driver.MOL_DIPOLE + oldDipole[2];
							double hash = Math.sqrt(x*x + y*y + z*z);
							if (this.dipoles.containsKey(hash)) {
								// A colliding magnitude is nudged by a factor just above 1 so both
								// options stay in the map; with a zero oldDipole every magnitude
								// equals MOL_DIPOLE, so this nudge decides their order.
								hash *= 1+0.000000001+0.000000001*Math.random();
							}
							this.dipoles.put(hash,new Double[]{(double)i,(double)j,hash,x,y,z});
						}
					}
				}
			}
		}else if (index==1){
			// One forced hydrogen is paired with each remaining candidate, with the free
			// hydrogen's index stored first.
			Hydrogen H = this.myHydrogens[0];
			for(int i=0;i<4;i++){
				if(hydrogens[i]!=null){
					double x1 = H.coord[0]-this.coord[0];
					double y1 = H.coord[1]-this.coord[1];
					double z1 = H.coord[2]-this.coord[2];
					double x2 = hydrogens[i].coord[0]-this.coord[0];
					double y2 = hydrogens[i].coord[1]-this.coord[1];
					double z2 = hydrogens[i].coord[2]-this.coord[2];
					double x = -x2-x1;
					double y = -y2-y1;
					double z = -z2-z1;
					double norm = Math.sqrt(x*x + y*y + z*z);
					x = x/norm * Driver.MOL_DIPOLE + oldDipole[0];
					y = y/norm * Driver.MOL_DIPOLE + oldDipole[1];
					z = z/norm * Driver.MOL_DIPOLE + oldDipole[2];
					double hash = Math.sqrt(x*x + y*y + z*z);
					if (this.dipoles.containsKey(hash)) {
						hash *= 1+0.000000001+0.000000001*Math.random();
					}
					this.dipoles.put(hash,new Double[]{(double)i, (double) indices[0],hash,x,y,z});
				}
			}
		}else{
			// Two forced hydrogens leave a single option.
			Hydrogen h1 = this.myHydrogens[0];
			Hydrogen h2 = this.myHydrogens[1];
			double x1 = h1.coord[0]-this.coord[0];
			double y1 = h1.coord[1]-this.coord[1];
			double z1 = h1.coord[2]-this.coord[2];
			double x2 = h2.coord[0]-this.coord[0];
			double y2 = h2.coord[1]-this.coord[1];
			double z2 = h2.coord[2]-this.coord[2];
			double x = -x2-x1;
			double y = -y2-y1;
			double z = -z2-z1;
			double norm = Math.sqrt(x*x + y*y + z*z);
			x = x/norm * Driver.MOL_DIPOLE + oldDipole[0];
			y = y/norm * Driver.MOL_DIPOLE + oldDipole[1];
			z = z/norm * Driver.MOL_DIPOLE + oldDipole[2];
			double hash = Math.sqrt(x*x + y*y + z*z);
			if (this.dipoles.containsKey(hash)) {
				hash *= 1+0.000000001+0.000000001*Math.random();
			}
			this.dipoles.put(hash,new Double[]{(double)indices[0],(double)indices[1],hash,x,y,z});
		}
		// Neither keys nor dipoles is cleared here, so repeated calls add to earlier entries.
		this.keys.addAll(this.dipoles.keySet());
		// Keys are sorted by ascending magnitude of the summed dipole, so index 0 is the option
		// with the smallest magnitude.
		Collections.sort(this.keys);
		//do some check if the oldDipole is zero--> then choose the next best option over the best
		//for initialization
		if(length(oldDipole)==0){
			// The swap needs at least two keys.
			Collections.swap(keys, 0, 1);
		}
	}

	private static double length(double[] oldDipole) {
		double x=oldDipole[0];
		double y=oldDipole[1];
		double z=oldDipole[2];
		return Math.sqrt(x*x+y*y+z*z);
	}
	
}
