/*
 * Checks what a learned regression model reports: its printed formula and its cost history. Both
 * tests use noise-free fixture data, so the printed weights round to 1, 2 and -3, and the cost
 * must fall at each of the first five iterations.
 */
package com.solrevex.operator.optimlearner;

import static com.solrevex.operator.optimlearner.LearnerFixture.learn;
import static com.solrevex.operator.optimlearner.LearnerFixture.regression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorException;

import org.junit.jupiter.api.Test;

class OptimizationModelTest {

	@Test
	void printsTheInterceptAndEachAttributeWithItsWeight() throws OperatorException {
		OptimizationModel model = learn(regression(50, 0), "Learning rate=0.5", "Number of Iterations=300",
				"Tolerance=1e-12");
		String n = System.lineSeparator();
		// The header ends with \n, while each term line ends with the platform line separator.
		// Weights print with three decimals, and a negative weight appears as a minus sign
		// followed by its magnitude.
		assertEquals("The solution is:\n\n  1.000 * intercept" + n + "+ 2.000 * x1" + n + "- 3.000 * x2" + n,
				model.toString());
	}

	@Test
	void givesOneCostHistoryRowPerIteration() throws OperatorException {
		ExampleSet history = learn(regression(50, 0), "Learning rate=0.1", "Number of Iterations=5",
				"Tolerance=1e-12").getCostHistory();
		assertEquals(5, history.size());
		// The attributes are read in iteration order into an array of two, so a history with more
		// than two columns would fail here; the order must be Iteration, then Cost.
		Attribute[] columns = new Attribute[2];
		int c = 0;
		for (Attribute attribute : history.getAttributes()) {
			columns[c++] = attribute;
		}
		assertEquals("Iteration", columns[0].getName());
		assertEquals("Cost", columns[1].getName());
		int iteration = 0;
		double previous = Double.MAX_VALUE;
		for (Example row : history) {
			// Iterations are numbered from 0, and each cost must be strictly below the one before
			// it, starting from Double.MAX_VALUE.
			assertEquals(iteration++, row.getValue(columns[0]));
			assertTrue(row.getValue(columns[1]) < previous);
			previous = row.getValue(columns[1]);
		}
	}
}
