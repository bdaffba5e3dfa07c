/*
 * Checks that the log loss stays finite for scores far from zero, where the sigmoid rounds to
 * exactly 0 or 1 and a plain logarithm of it would be minus infinity.
 */
package de.privedex.sfb876.optimplugin.costfunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.junit.jupiter.api.Test;

class LogLossTest {

	@Test
	void costStaysFiniteWhereTheSigmoidRoundsToOneOrZero() {
		// Scores 40, -800 and 0 with labels 1, 0 and 1: only the last row costs, log 2.
		RealMatrix x = MatrixUtils.createRealMatrix(new double[][] { { 1, 40 }, { 1, -800 }, { 1, 0 } });
		// The weights 0 and 1 make each score equal to the second column, and the cost is a mean
		// over the three rows, so the last row's log 2 is divided by 3.
		double cost = new LogLoss().computeCost(x, new ArrayRealVector(new double[] { 1, 0, 1 }),
				new ArrayRealVector(new double[] { 0, 1 }));
		assertEquals(Math.log(2) / 3, cost, 1e-12);
	}
}
