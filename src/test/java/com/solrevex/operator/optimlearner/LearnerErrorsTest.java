/*
 * Checks the learner's failure paths: data it cannot take, Group L1 group settings that do not fit
 * the data, method and loss pairs that cannot work together, and the early stop on tolerance. The
 * error cases run through the fixture's learn and are judged by exception type and a fragment of
 * the message, so the message wording is part of what these tests hold fixed.
 */
package com.solrevex.operator.optimlearner;

import static com.solrevex.operator.optimlearner.LearnerFixture.exampleSet;
import static com.solrevex.operator.optimlearner.LearnerFixture.learn;
import static com.solrevex.operator.optimlearner.LearnerFixture.regression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.tools.Ontology;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LearnerErrorsTest {

	@Test
	void refusesNominalAttributesAndLabelsOfMoreThanTwoClasses() {
		ExampleSet nominalAttribute = regression(5, 0);
		// A nominal regular attribute is added to otherwise real data, so that one attribute is
		// the only cause of the error.
		nominalAttribute.getAttributes().addRegular(new Attribute("colour", Ontology.NOMINAL, null));
		assertTrue(assertThrows(OperatorException.class, () -> learn(nominalAttribute)).getMessage()
				.contains("nominal attributes"));
		// Three rows with label values 0, 1 and 2 under a nominal label give three classes, one
		// more than the learner accepts.
		ExampleSet threeClasses = exampleSet(List.of(new double[] { 1, 0 }, new double[] { 2, 1 },
				new double[] { 3, 2 }), Ontology.NOMINAL);
		assertTrue(assertThrows(OperatorException.class, () -> learn(threeClasses)).getMessage()
				.contains("polynominal label"));
	}

	/**
	 * The message is passed as the assertion text so that a failure shows what the learner
	 * actually reported; only the code 904 inside it is checked.
	 */
	private static void assertUserError904(ExampleSet data, String... settings) {
		UserError error = assertThrows(UserError.class, () -> learn(data, settings));
		assertTrue(error.getMessage().contains("904"), error.getMessage());
	}

	@Test
	void badGroupL1ConfigurationsEndInUserError904(@TempDir Path dir) throws Exception {
		ExampleSet twoAttributes = regression(10, 0);
		String groupL1 = "Smooth regularization type=Group L1";
		// With the two attributes x1 and x2, each call tries one fault: a range written high to
		// low, an attribute placed in two groups, a file that does not exist, and a file whose
		// second line uses a space instead of a comma.
		assertUserError904(twoAttributes, groupL1, "GroupL1 config=2-1,1-2");
		assertUserError904(twoAttributes, groupL1, "GroupL1 config=1-2,2-2");
		assertUserError904(twoAttributes, groupL1, "GroupL1 config=" + dir.resolve("missing.csv"));
		Path noComma = Files.writeString(dir.resolve("groups.csv"), "1,0\n2 1\n");
		assertUserError904(twoAttributes, groupL1, "GroupL1 config=" + noComma);
		// Rows four wide give three attributes, x1 to x3, so the groups 1-1 and 2-2 leave x3 in no
		// group, and that must be refused as well.
		ExampleSet threeAttributes = exampleSet(List.of(new double[] { 1, 2, 3, 4 }, new double[] { 2, 1, 0, 1 }),
				Ontology.REAL);
		assertUserError904(threeAttributes, groupL1, "GroupL1 config=1-1,2-2");
	}

	@Test
	void newtonsMethodWithGroupL1OrHingeLossEndsInUserError904() {
		// The first case uses the smooth-mode keys. The second switches to all-combinations mode,
		// whose keys have no Smooth prefix, so that Newton's method can be paired with hinge loss.
		assertUserError904(regression(10, 0), "Smooth optimization method=Newton's Method",
				"Smooth regularization type=Group L1", "GroupL1 config=1-1,2-2");
		// This one fails in the optimizer itself, which has no Hessian of the hinge loss.
		assertUserError904(regression(10, 0), "Allow all combinations=true", "optimization method=Newton's Method",
				"loss function=hinge loss");
	}

	@Test
	void stopsBeforeTheLastIterationWhenTheChangeIsBelowTheTolerance() throws OperatorException {
		// At learning rate 0.01, the change stays above 1e-12 for all 100 iterations, giving one
		// history row per iteration; a tolerance of 0.05 must end the run early.
		assertEquals(100, learn(regression(50, 0), "Learning rate=0.01", "Number of Iterations=100",
				"Tolerance=1e-12").getCostHistory().size());
		assertTrue(learn(regression(50, 0), "Learning rate=0.01", "Number of Iterations=100", "Tolerance=0.05")
				.getCostHistory().size() < 100);
	}
}
