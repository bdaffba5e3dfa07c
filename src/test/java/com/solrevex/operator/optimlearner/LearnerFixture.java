package com.solrevex.operator.optimlearner;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.DataRow;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Example sets whose answer is known, and the learner run as the host runs it.
 */
public final class LearnerFixture {

	/**
	 * Only static helpers, so there are no instances.
	 */
	private LearnerFixture() {
	}

	/** y = 1 + 2 x1 - 3 x2 plus normal noise of the given size, x1 and x2 standard normal. */
	static ExampleSet regression(int size, double noise) {
		// The fixed seed gives the same rows for the same size on every call, so results learned
		// on separate calls can be compared. With noise 0 the weights 1, 2, -3 fit exactly.
		Random random = new Random(7);
		List<double[]> rows = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			double x1 = random.nextGaussian();
			double x2 = random.nextGaussian();
			rows.add(new double[] { x1, x2, 1 + 2 * x1 - 3 * x2 + noise * random.nextGaussian() });
		}
		return exampleSet(rows, Ontology.REAL);
	}

	/** Class "neg" (index 0) where x1 + x2 < -0.5, "pos" where x1 + x2 > 0.5. */
	static ExampleSet twoClass(int size) {
		// Rows with |x1 + x2| <= 0.5 are dropped and the loop keeps drawing. This leaves a gap of
		// width 1 between the classes, so they separate linearly.
		Random random = new Random(11);
		List<double[]> rows = new ArrayList<>();
		while (rows.size() < size) {
			double x1 = random.nextGaussian();
			double x2 = random.nextGaussian();
			if (Math.abs(x1 + x2) > 0.5) {
				rows.add(new double[] { x1, x2, x1 + x2 > 0 ? 1 : 0 });
			}
		}
		return exampleSet(rows, Ontology.BINOMINAL);
	}

	/** Classes that overlap: "pos" where x1 + x2 plus standard normal noise is above 0. */
	static ExampleSet overlappingClasses(int size) {
		Random random = new Random(5);
		List<double[]> rows = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			double x1 = random.nextGaussian();
			double x2 = random.nextGaussian();
			rows.add(new double[] { x1, x2, x1 + x2 + random.nextGaussian() > 0 ? 1 : 0 });
		}
		return exampleSet(rows, Ontology.BINOMINAL);
	}

	/** Attributes x1, x2, ... and a last column as the label of the given type. */
	public static ExampleSet exampleSet(List<double[]> rows, int labelType) {
		Attributes attributes = new Attributes();
		// Needs at least one row; an empty list throws here. Every row must be as wide as the
		// first.
		int width = rows.get(0).length;
		Attribute[] columns = new Attribute[width];
		for (int c = 0; c < width - 1; c++) {
			columns[c] = new Attribute("x" + (c + 1), Ontology.REAL, null);
			attributes.addRegular(columns[c]);
		}
		columns[width - 1] = new Attribute("label", labelType, null);
		attributes.setLabel(columns[width - 1]);
		// Mapping "neg" first and "pos" second gives them indices 0 and 1, matching the 0/1 values
		// in the rows. Other label types get no mapping here.
		if (labelType == Ontology.BINOMINAL) {
			columns[width - 1].getMapping().mapString("neg");
			columns[width - 1].getMapping().mapString("pos");
		}
		List<Example> examples = new ArrayList<>();
		for (double[] values : rows) {
			DataRow row = new DataRow();
			for (int c = 0; c < width; c++) {
				row.set(columns[c], values[c]);
			}
			examples.add(new Example(row));
		}
		return new ExampleSet(attributes, examples);
	}

	static OptimizationBasedLearner learner(String... settings) {
		OptimizationBasedLearner learner = new OptimizationBasedLearner(new OperatorDescription());
		// The plot is turned off before the settings are applied, so a later setting with the same
		// key wins.
		learner.setParameter(OptimizationBasedLearner.PARAMETER_SHOW_COST_PLOT, "false");
		for (String setting : settings) {
			// Splitting at the last '=' keeps keys that hold '=' whole, such as "Number of Epochs
			// (iterations = epochs * num of examples)=50". A value holding '=' would be cut.
			int split = setting.lastIndexOf('=');
			learner.setParameter(setting.substring(0, split), setting.substring(split + 1));
		}
		return learner;
	}

	/** Runs the learner on the data as the host does, with the convergence plot off. */
	static OptimizationModel learn(ExampleSet data, String... settings) throws OperatorException {
		OptimizationBasedLearner learner = learner(settings);
		learner.setTrainingSet(data);
		learner.doWork();
		return (OptimizationModel) learner.getModel();
	}

	/** Intercept and weights of a regression model, read from its predictions at 0 and at unit points. */
	static double[] weights(OptimizationModel model) throws OperatorException {
		// Rows (0,0), (1,0) and (0,1); the label column is ignored. Predictions 1, 3 and -2 give
		// intercept 1 and weights 2 and -3.
		ExampleSet probe = exampleSet(List.of(new double[] { 0, 0, 0 }, new double[] { 1, 0, 0 },
				new double[] { 0, 1, 0 }), Ontology.REAL);
		model.apply(probe);
		Attribute predicted = probe.getAttributes().getPredictedLabel();
		double[] weights = new double[3];
		int i = 0;
		for (Example example : probe) {
			// weights[0] is set by the first row, so the rows must come back in list order.
			weights[i] = example.getValue(predicted) - (i == 0 ? 0 : weights[0]);
			i++;
		}
		return weights;
	}

	/** How many examples the model gives their own label. */
	static int correct(OptimizationModel model, ExampleSet data) throws OperatorException {
		model.apply(data);
		Attribute label = data.getAttributes().getLabel();
		Attribute predicted = data.getAttributes().getPredictedLabel();
		int correct = 0;
		for (Example example : data) {
			// Exact equality, meant for class labels whose values are indices.
			correct += example.getValue(label) == example.getValue(predicted) ? 1 : 0;
		}
		return correct;
	}
}
