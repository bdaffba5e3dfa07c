/*
 * Does the host program's part (the data-mining workbench that loads this extension): loads the
 * extension, reads a CSV file into an example set, creates the learner, sets its parameters from
 * "key=value" arguments, runs it and shows the model, its predictions and its cost history.
 *
 * java -cp "target/classes:target/lib/*" com.solrevex.Launcher data.csv ["key=value" ...]
 */
package com.solrevex;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.DataRow;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.optimlearner.OptimizationBasedLearner;
import com.solrevex.operator.optimlearner.OptimizationModel;
import com.solrevex.parameter.ParameterType;
import com.solrevex.tools.Ontology;
import de.privedex.sfb876.optimplugin.configuration.PluginConfigurator;
import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.costfunctions.HingeLoss;
import de.privedex.sfb876.optimplugin.costfunctions.LogisticLoss;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Launcher {

	public static void main(String[] args) throws IOException, OperatorException {
		if (args.length == 0) {
			System.err.println("usage: Launcher data.csv [\"key=value\" ...]");
			System.exit(2);
		}
		InitOptimizationExtension.initPlugin();
		ExampleSet exampleSet = readCsv(args[0]);

		OptimizationBasedLearner learner = new OptimizationBasedLearner(new OperatorDescription());
		for (int i = 1; i < args.length; i++) {
			int split = args[i].lastIndexOf('=');
			learner.setParameter(args[i].substring(0, split), args[i].substring(split + 1));
		}
		System.out.println("Parameters:");
		for (ParameterType type : learner.getParameterTypes()) {
			if (!type.isHidden()) {
				System.out.println("  " + type.getKey() + " = " + learner.getParameterAsString(type.getKey()));
			}
		}

		learner.setTrainingSet(exampleSet);
		try {
			learner.doWork();
		} catch (OperatorException e) {
			System.err.println("Error: " + e.getMessage());
			System.exit(1);
		}
		OptimizationModel model = (OptimizationModel) learner.getModel();
		System.out.println();
		System.out.println(model);

		model.apply(exampleSet);
		Attribute label = exampleSet.getAttributes().getLabel();
		Attribute predicted = exampleSet.getAttributes().getPredictedLabel();
		// The model sets a class index for logistic and hinge loss, and the value itself for any other.
		CostFunction loss = PluginConfigurator.getInstance().getCostFunction();
		boolean classIndex = predicted.isNominal() && (loss instanceof LogisticLoss || loss instanceof HingeLoss);
		System.out.println(label.getName() + "\t" + predicted.getName() + "\tconfidences");
		for (Example example : exampleSet) {
			Map<String, Double> confidences = example.getConfidences();
			System.out.println(show(example, label, label.isNominal()) + "\t" + show(example, predicted, classIndex)
					+ (confidences.isEmpty() ? "" : "\t" + confidences));
		}

		ExampleSet costHistory = model.getCostHistory();
		Example last = null;
		for (Example example : costHistory) {
			last = example;
		}
		String lastRow = "none";
		if (last != null) {
			lastRow = "";
			for (Attribute attribute : costHistory.getAttributes()) {
				lastRow += attribute.getName() + "=" + last.getValue(attribute) + " ";
			}
		}
		System.out.println();
		System.out.println("Cost history: " + costHistory.size() + " rows, last: " + lastRow.trim());
	}

	private static String show(Example example, Attribute attribute, boolean classIndex) {
		double value = example.getValue(attribute);
		return classIndex ? attribute.getMapping().mapIndex((int) value) : String.valueOf(value);
	}

	/**
	 * A header row of names, then one example a row; the last column is the label. A column of
	 * numbers only is REAL, any other nominal; a nominal label of two classes is binominal.
	 */
	static ExampleSet readCsv(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (!line.isBlank()) {
				rows.add(line.trim().split("\\s*,\\s*"));
			}
		}
		String[] names = rows.remove(0);
		Attributes attributes = new Attributes();
		Attribute[] columns = new Attribute[names.length];
		for (int c = 0; c < names.length; c++) {
			boolean numbers = true;
			LinkedHashSet<String> classes = new LinkedHashSet<>();
			for (String[] row : rows) {
				numbers &= row[c].matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
				classes.add(row[c]);
			}
			boolean label = c == names.length - 1;
			int type = numbers ? Ontology.REAL : label && classes.size() == 2 ? Ontology.BINOMINAL : Ontology.NOMINAL;
			columns[c] = new Attribute(names[c], type, null);
			if (label) {
				attributes.setLabel(columns[c]);
			} else {
				attributes.addRegular(columns[c]);
			}
		}
		List<Example> examples = new ArrayList<>();
		for (String[] row : rows) {
			DataRow dataRow = new DataRow();
			for (int c = 0; c < columns.length; c++) {
				dataRow.set(columns[c], columns[c].isNominal() ? columns[c].getMapping().mapString(row[c])
						: Double.parseDouble(row[c]));
			}
			examples.add(new Example(dataRow));
		}
		return new ExampleSet(attributes, examples);
	}
}
