/*
 * Builds the allocation LP from the servers and classes tables and solves it with the commons-math
 * simplex solver. The variables are delta for each class and server in class-major order, followed
 * by lambda; the solution is unpacked into a class by server matrix and lambda inside a DeltaStar,
 * which LPAS_DG_MS uses to pick servers.
 */
package mapping;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

import mapping.data.DeltaStar;
import mapping.data.JobClassesTable;
import mapping.data.Server;
import mapping.data.ServersTable;

/**
 * The allocation LP: maximise lambda subject to sum_j delta_ij mu_ij >= lambda alpha_i for each
 * class i, sum_i delta_ij <= a_j for each server j, and delta >= 0; mu are the assumed rates
 * (0 where unset), alpha the arrival rates and a_j the availability (0 for a server that is down).
 */
public class LP_Solver {

	public static DeltaStar solveWithAj(ServersTable servers, JobClassesTable classes) throws Exception {
		int classCount = classes.size();
		int serverCount = servers.size();
		// With no classes or no servers there is nothing to solve: an empty matrix and lambda 0.
		if (classCount == 0 || serverCount == 0)
			return new DeltaStar(new double[classCount][serverCount], 0);
		// With 2 classes and 3 servers there are 7 variables: delta_1j at 0..2, delta_2j at 3..5
		// and lambda at 6; class 2 on server 3 sits at (2-1)*3+(3-1) = 5.
		int variables = classCount * serverCount + 1;
		int lambda = variables - 1;
		List<LinearConstraint> constraints = new ArrayList<LinearConstraint>();
		for (int i = 1; i <= classCount; i++) {
			double[] row = new double[variables];
			for (int j = 1; j <= serverCount; j++) {
				Double mu = servers.get(j).getAssumedRate(i);
				row[(i - 1) * serverCount + (j - 1)] = mu == null ? 0 : mu;
			}
			// Moving lambda alpha_i to the left gives sum_j mu_ij delta_ij - alpha_i lambda >= 0.
			row[lambda] = -classes.get(i).getArrivalRate();
			constraints.add(new LinearConstraint(row, Relationship.GEQ, 0));
		}
		for (int j = 1; j <= serverCount; j++) {
			double[] row = new double[variables];
			for (int i = 1; i <= classCount; i++)
				row[(i - 1) * serverCount + (j - 1)] = 1;
			Server server = servers.get(j);
			// A down server's capacity is 0, which forces every delta on it to 0.
			constraints.add(new LinearConstraint(row, Relationship.LEQ, server.isDown() ? 0 : server.getAvailability()));
		}
		double[] objective = new double[variables];
		objective[lambda] = 1;
		PointValuePair solution = new SimplexSolver().optimize(new MaxIter(10000),
				new LinearObjectiveFunction(objective, 0), new LinearConstraintSet(constraints),
				GoalType.MAXIMIZE, new NonNegativeConstraint(true));
		double[] point = solution.getPoint();
		double[][] delta = new double[classCount][serverCount];
		for (int i = 0; i < classCount; i++)
			for (int j = 0; j < serverCount; j++)
				delta[i][j] = point[i * serverCount + j];
		return new DeltaStar(delta, point[lambda]);
	}
}
