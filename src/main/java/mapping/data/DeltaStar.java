package mapping.data;

import java.io.Serializable;

/**
 * The LP's answer: delta*_ij, the share of server j's time given to class i (both from 1), and
 * lambda*.
 */
public class DeltaStar implements Serializable {
	private static final long serialVersionUID = 1L;
	private double[][] delta;
	private double lambdaStar;

	public DeltaStar(double[][] delta, double lambdaStar) {
		this.delta = delta;
		this.lambdaStar = lambdaStar;
	}

	/** 0 for a class or server that the LP didn't hold. */
	public double get(int classID, int serverID) {
		if (classID < 1 || classID > delta.length || serverID < 1 || serverID > delta[classID - 1].length)
			return 0;
		return delta[classID - 1][serverID - 1];
	}

	public double getLambdaStar() {
		return lambdaStar;
	}

	public void printAll() {
		System.out.println("lambda* = " + lambdaStar);
		for (int i = 0; i < delta.length; i++) {
			System.out.print("class " + (i + 1) + ":");
			for (int j = 0; j < delta[i].length; j++)
				System.out.print("\t" + delta[i][j]);
			System.out.println();
		}
	}
}
