/*
 * Tests LP_Solver.solveWithAj on small cases worked by hand. The solver returns lambda* and each
 * class's share on each server, read as get(class, server). Each class's served rate must reach
 * its arrival rate times lambda*. A server's shares are bounded by its availability, and a down
 * server gets none.
 */
package mapping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import mapping.data.DeltaStar;

public class LP_SolverTest {

	/** Classes of arrival rates 2 and 1; rates 3 and 1 on server 1, 1 and 2 on server 2. */
	static Mapper twoByTwo() {
		Mapper mapper = new Mapper();
		mapper.getClassesTable().addJobClass(2, 1000);
		mapper.getClassesTable().addJobClass(1, 1000);
		mapper.getServer(1).addProcessingRate(3, 3, 1);
		mapper.getServer(1).addProcessingRate(1, 1, 2);
		mapper.getServer(2).addProcessingRate(1, 1, 1);
		mapper.getServer(2).addProcessingRate(2, 2, 2);
		return mapper;
	}

	@Test
	public void solvesASmallCaseAsByHand() throws Exception {
		Mapper mapper = twoByTwo();
		// 3 d11 + d12 >= 2 L and d21 + 2 d22 >= L, with d11 = 1 and d12 + d22 = 1: L = 1.6 at d12 = 0.2
		DeltaStar delta = LP_Solver.solveWithAj(mapper.getServersTable(), mapper.getClassesTable());
		// Check: class 1 gets 3 × 1 + 1 × 0.2 = 3.2 = 2 × 1.6, and class 2 gets 1 × 0 + 2 × 0.8 =
		// 1.6.
		assertEquals(1.6, delta.getLambdaStar(), 1e-9);
		assertEquals(1.0, delta.get(1, 1), 1e-9);
		assertEquals(0.2, delta.get(1, 2), 1e-9);
		assertEquals(0.0, delta.get(2, 1), 1e-9);
		assertEquals(0.8, delta.get(2, 2), 1e-9);
	}

	@Test
	public void availabilityBoundsEachServerAndADownServerGivesNothing() throws Exception {
		Mapper mapper = twoByTwo();
		mapper.getServer(1).setAvailabilty(0.5);
		mapper.getServersTable().setServerDown(2, true);
		DeltaStar delta = LP_Solver.solveWithAj(mapper.getServersTable(), mapper.getClassesTable());
		// 3 d11 >= 2 L, d21 >= L, d11 + d21 <= 0.5: L = 0.5 / (2/3 + 1) = 0.3
		assertEquals(0.3, delta.getLambdaStar(), 1e-9);
		// Server 2 is down, so both classes' shares on it are zero.
		assertEquals(0.0, delta.get(1, 2) + delta.get(2, 2), 1e-9);
	}

	@Test
	public void noClassesGiveAnEmptyAnswer() throws Exception {
		Mapper mapper = new Mapper();
		DeltaStar delta = LP_Solver.solveWithAj(mapper.getServersTable(), mapper.getClassesTable());
		// With no classes, lambda* is 0 and any share looked up reads as 0.
		assertEquals(0, delta.getLambdaStar(), 0);
		assertEquals(0, delta.get(1, 1), 0);
	}
}
