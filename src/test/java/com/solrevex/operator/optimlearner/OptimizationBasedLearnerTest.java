/*
 * Checks that each optimization setting of the learner reaches a known answer on the fixture data.
 * Regression runs are judged by the weights read back through the fixture (intercept, then x1 and
 * x2) against y = 1 + 2 x1 - 3 x2, or against a ridge solution solved directly. Classification
 * runs are judged by the number of correct predictions on their own training set. The size of the
 * cost history measures convergence speed and shows how the stochastic methods log their cost.
 * Every setting is passed as a key=value string, so these keys must match the learner's parameter
 * keys exactly.
 */
package com.solrevex.operator.optimlearner;

import static com.solrevex.operator.optimlearner.LearnerFixture.correct;
import static com.solrevex.operator.optimlearner.LearnerFixture.learn;
import static com.solrevex.operator.optimlearner.LearnerFixture.overlappingClasses;
import static com.solrevex.operator.optimlearner.LearnerFixture.regression;
import static com.solrevex.operator.optimlearner.LearnerFixture.twoClass;
import static com.solrevex.operator.optimlearner.LearnerFixture.weights;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorException;
import com.solrevex.optimplugin.OptimPluginUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptimizationBasedLearnerTest {

	/**
	 * Intercept, x1 weight and x2 weight, in the order the fixture's weights helper returns them.
	 */
	private static final double[] TRUE_WEIGHTS = { 1, 2, -3 };

	@Test
	void gradientDescentFitsLinearRegressionWithEachLineSearch() throws OperatorException {
		ExampleSet data = regression(50, 0);
		// The data has no noise, so gradient descent at a fixed learning rate of 0.5 must come
		// within 1e-3 of the exact weights.
		assertArrayEquals(TRUE_WEIGHTS, weights(learn(data, "Learning rate=0.5", "Number of Iterations=300",
				"Tolerance=1e-12")), 1e-3);
		// The line searches choose their own step, bounded by Alpha max, so no learning rate is
		// set for these runs.
		for (String lineSearch : new String[] { "Armijo", "Wolfe Strong" }) {
			assertArrayEquals(TRUE_WEIGHTS, weights(learn(data, "linesearch type=" + lineSearch, "Alpha max=10",
					"Number of Iterations=300", "Tolerance=1e-12")), 1e-3, lineSearch);
		}
	}

	@Test
	void newtonsMethodFitsLinearAndLogisticRegression() throws OperatorException {
		// On noise-free linear data, Newton's method with an Armijo line search must recover the
		// exact weights to within 1e-3.
		assertArrayEquals(TRUE_WEIGHTS, weights(learn(regression(50, 0), "Smooth optimization method=Newton's Method",
				"linesearch type=Armijo", "Alpha max=10", "Number of Iterations=100", "Tolerance=1e-12")), 1e-3);
		ExampleSet classes = twoClass(40);
		// twoClass keeps only rows with |x1 + x2| > 0.5, so the classes are separable with a
		// margin and all 40 rows must be classified correctly.
		assertEquals(40, correct(learn(classes, "Smooth optimization method=Newton's Method",
				"Smooth loss function=logistic regression", "linesearch type=Armijo", "Alpha max=10",
				"Number of Iterations=20"), classes));
		// Full Newton steps on overlapping classes converge in a few iterations.
		assertTrue(learn(overlappingClasses(40), "Smooth optimization method=Newton's Method",
				"Smooth loss function=logistic regression", "Learning rate=1", "Number of Iterations=50",
				"Tolerance=1e-10").getCostHistory().size() < 10);
	}

	@Test
	void logisticRegressionPredictsClassesWithConfidencesThatSumToOne() throws OperatorException {
		ExampleSet data = twoClass(40);
		// Learning rate 1 and 200 iterations must fit the separable twoClass data with no errors.
		OptimizationModel model = learn(data, "Smooth loss function=logistic regression", "Learning rate=1",
				"Number of Iterations=200");
		assertEquals(40, correct(model, data));
		Attribute predicted = data.getAttributes().getPredictedLabel();
		for (Example example : data) {
			Map<String, Double> confidences = example.getConfidences();
			// Confidences are keyed by class name, and for each row the two must sum to 1 within
			// 1e-12.
			assertEquals(1.0, confidences.get("neg") + confidences.get("pos"), 1e-12);
			// The predicted value is a class index and is mapped back to its name through the
			// mapping of the predicted label; the chosen class must have a confidence of at least
			// 0.5.
			String predictedClass = predicted.getMapping().mapIndex((int) example.getValue(predicted));
			assertTrue(confidences.get(predictedClass) >= 0.5);
		}
	}

	@Test
	void hingeLossSeparatesTwoClassesWithEachNonsmoothMethod() throws OperatorException {
		// On the separable twoClass data, every method and step size pair must classify all 40
		// training rows correctly.
		ExampleSet data = twoClass(40);
		// Each pair is an optimization method and a step size rule. Both an iteration count and an
		// epoch count are given, so one settings list serves every method.
		String[][] runs = { { "Gradient Descent", "Fixed" }, { "Stochastic Gradient Descent", "Fixed" },
				{ "Stochastic Gradient Descent", "Decreasing" }, { "Mini Batch Gradient Descent", "Decreasing" },
				{ "L1 Regularized Dual Averaging", "Decreasing" } };
		for (String[] run : runs) {
			OptimizationModel model = learn(data, "problem type=Nonsmooth", "NonSmooth loss function=hinge loss",
					"Nonsmooth optimization method=" + run[0], "Step size=" + run[1], "Learning rate=0.5",
					"Number of Iterations=200", "Number of Epochs (iterations = epochs * num of examples)=50");
			// The method and step size go into the failure message so that the failing pair can be
			// told apart.
			assertEquals(40, correct(model, data), run[0] + ", " + run[1]);
		}
		// A batch larger than the data: one batch an epoch.
		assertEquals(40, correct(learn(data, "problem type=Nonsmooth", "NonSmooth loss function=hinge loss",
				"Nonsmooth optimization method=Mini Batch Gradient Descent", "Step size=Fixed", "Mini Batch Size=50"),
				data));
	}

	@Test
	void stochasticMethodsRecordTheirCostPerWindowOrBatch() throws OperatorException {
		ExampleSet data = twoClass(40);
		String[] hinge = { "problem type=Nonsmooth", "NonSmooth loss function=hinge loss",
				"Number of Epochs (iterations = epochs * num of examples)=5", "Mini Batch Size=15" };
		// 200 updates in windows of 40 rows; 5 epochs of the batches 15, 15 and 10.
		assertEquals(5, learn(data, with(hinge, "Nonsmooth optimization method=Stochastic Gradient Descent"))
				.getCostHistory().size());
		// Worked count: 40 rows in batches of 15 make ceil(40/15) = 3 batches an epoch, and 5
		// epochs times 3 batches give 15 history rows.
		assertEquals(15, learn(data, with(hinge, "Nonsmooth optimization method=Mini Batch Gradient Descent"))
				.getCostHistory().size());
	}

	/**
	 * Returns a copy with the extra setting placed last; the input array is left unchanged, so a
	 * shared settings list can be reused for several runs.
	 */
	private static String[] with(String[] settings, String setting) {
		String[] all = Arrays.copyOf(settings, settings.length + 1);
		all[settings.length] = setting;
		return all;
	}

	@Test
	void l2RegularizationGivesTheRidgeSolution() throws OperatorException {
		ExampleSet data = regression(50, 0.5);
		double sigma = 0.5;
		// The data matrix starts with a column of ones for the intercept, as the utility test
		// shows, so x is 50 by 3 and y has 50 entries.
		RealMatrix x = OptimPluginUtil.exampleSet2DataMatrix(data);
		RealVector y = OptimPluginUtil.getLabelVector(data);
		// (X'X / n + sigma D) theta = X'y / n, with D the identity but for the intercept
		RealMatrix d = MatrixUtils.createRealIdentityMatrix(3).scalarMultiply(sigma);
		// Entry (0,0) belongs to the intercept column, so zeroing it takes the intercept out of
		// the L2 penalty.
		d.setEntry(0, 0, 0);
		// The 3 by 3 system is solved with an LU decomposition. Dividing both sides by 50, the row
		// count, puts the cost on a mean scale, which is the scale the learner's L2 constant is
		// compared on.
		RealVector ridge = new LUDecomposition(x.transpose().multiply(x).scalarMultiply(1.0 / 50).add(d))
				.getSolver().solve(x.transpose().operate(y).mapDivide(50));
		// Gradient descent only approaches the optimum over its 500 iterations, so it is held to
		// 1e-4, while the single Newton step below is held to 1e-9.
		assertArrayEquals(ridge.toArray(), weights(learn(data, "Smooth regularization type=L2",
				"L2 Regularization constant=" + sigma, "Learning rate=0.5", "Number of Iterations=500",
				"Tolerance=1e-14")), 1e-4);
		// One full Newton step from zero solves this quadratic exactly.
		assertArrayEquals(ridge.toArray(), weights(learn(data, "Smooth optimization method=Newton's Method",
				"Smooth regularization type=L2", "L2 Regularization constant=" + sigma, "Learning rate=1",
				"Number of Iterations=1")), 1e-9);
	}

	@Test
	void l1AndElasticNetShrinkTheWeights() throws OperatorException {
		ExampleSet data = regression(50, 0);
		// Both constants sit in the shared list; ElasticNet adds the L2 penalty on top of L1, so
		// its weights must come out smaller again, by more than 0.2.
		String[] common = { "problem type=Nonsmooth", "Learning rate=0.1", "Number of Iterations=500",
				"Tolerance=1e-14", "L1 Regularization constant=0.5", "L2 Regularization constant=0.5" };
		double[] l1 = weights(learn(data, with(common, "NonSmooth regularization type=L1")));
		double[] elasticNet = weights(learn(data, with(common, "NonSmooth regularization type=ElasticNet")));
		// Index 0 is the intercept and is skipped; only the weights of x1 and x2 are checked for
		// shrinkage, each by a margin of 0.2.
		for (int i = 1; i < 3; i++) {
			assertTrue(Math.abs(l1[i]) < Math.abs(TRUE_WEIGHTS[i]) - 0.2, "L1 " + i);
			assertTrue(Math.abs(elasticNet[i]) < Math.abs(l1[i]) - 0.2, "ElasticNet " + i);
		}
	}

	@Test
	void stochasticMethodsReachTheElasticNetSolutionOfGradientDescent() throws OperatorException {
		ExampleSet data = regression(50, 0);
		// Small constants of 0.05 and 2000 full-gradient iterations give a reference that each
		// stochastic method must match to within 0.05 per weight.
		String[] elasticNet = { "problem type=Nonsmooth", "NonSmooth regularization type=ElasticNet",
				"L1 Regularization constant=0.05", "L2 Regularization constant=0.05", "Learning rate=0.1",
				"Number of Iterations=2000", "Tolerance=1e-14", "gamma=0.5" };
		double[] full = weights(learn(data, elasticNet));
		for (String method : new String[] { "Stochastic Gradient Descent", "Mini Batch Gradient Descent" }) {
			double[] stochastic = weights(learn(data, with(elasticNet, "Nonsmooth optimization method=" + method)));
			assertArrayEquals(full, stochastic, 0.05, method);
		}
	}

	@Test
	void groupL1ShrinksTheWeightsFromRangesAndFromAFile(@TempDir Path dir) throws Exception {
		ExampleSet data = regression(50, 0);
		String[] common = { "Smooth regularization type=Group L1", "L1 Regularization constant=0.5",
				"Learning rate=0.1", "Number of Iterations=300", "Tolerance=1e-14" };
		// The ranges 1-1 and 2-2 put x1 and x2 each in a group of its own.
		double[] ranges = weights(learn(data, with(common, "GroupL1 config=1-1,2-2")));
		File file = dir.resolve("groups.csv").toFile();
		// The file must give the same grouping as the ranges, since both runs must agree to 1e-12.
		Files.writeString(file.toPath(), "1,0\n2,1\n");
		double[] fromFile = weights(learn(data, with(common, "GroupL1 config=" + file)));
		assertArrayEquals(ranges, fromFile, 1e-12);
		// Each grouped weight must shrink by more than 0.2 from its true magnitude, while the
		// intercept stays within 0.1 of 1.
		assertTrue(Math.abs(ranges[2]) < 3 - 0.2 && Math.abs(ranges[1]) < 2 - 0.2);
		assertEquals(TRUE_WEIGHTS[0], ranges[0], 0.1);
	}

	@Test
	void allCombinationsModeLearnsWithItsOwnLists() throws OperatorException {
		// All-combinations mode uses its own keys, with no Smooth or NonSmooth prefix. Noise 0.1
		// and penalties of 0.01 pull the fit slightly off the true weights, which is why the
		// allowed error is 0.1.
		ExampleSet data = regression(100, 0.1);
		for (String lineSearch : new String[] { "Armijo", "Wolfe Strong" }) {
			assertArrayEquals(TRUE_WEIGHTS, weights(learn(data, "Allow all combinations=true",
					"loss function=linear regression", "optimization method=Gradient Descent",
					"regularization type=ElasticNet", "L1 Regularization constant=0.01",
					"L2 Regularization constant=0.01", "line search=" + lineSearch, "Alpha max=10",
					"Number of Iterations=100")), 0.1, lineSearch);
		}
		// Hinge loss, stochastic gradient descent and ElasticNet stand only in the combined lists.
		ExampleSet classes = twoClass(40);
		// Penalties of 0.0001 are small enough that hinge loss must still classify all 40
		// separable rows correctly.
		assertEquals(40, correct(learn(classes, "Allow all combinations=true", "loss function=hinge loss",
				"optimization method=Stochastic Gradient Descent", "regularization type=ElasticNet",
				"L1 Regularization constant=0.0001", "L2 Regularization constant=0.0001"), classes));
	}
}
