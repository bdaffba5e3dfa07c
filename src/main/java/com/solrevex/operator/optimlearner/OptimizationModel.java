/*
 * A trained model that holds the coefficients theta, the cost function used in training and the
 * cost recorded at each iteration. performPrediction builds an intercept-prefixed design matrix
 * and lets the cost function turn it into predictions. For LogisticLoss and HingeLoss these are ±1
 * values, stored as class index 0 or 1. LogisticLoss also yields per-example confidences, which it
 * keeps from its last predict call. Any other cost function gives raw regression values. toString
 * renders theta as an equation, and getCostHistory turns the cost list into a two-column example
 * set.
 */
package com.solrevex.operator.optimlearner;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.Tools;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.DataRow;
import com.solrevex.example.table.DataRowFactory;
import com.solrevex.example.table.MemoryExampleTable;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.learner.PredictionModel;
import com.solrevex.operator.ports.metadata.AttributeMetaData;
import com.solrevex.operator.ports.metadata.ExampleSetMetaData;
import com.solrevex.optimplugin.OptimPluginUtil;
import com.solrevex.tools.Ontology;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.costfunctions.HingeLoss;
import de.privedex.sfb876.optimplugin.costfunctions.LogisticLoss;

import java.util.ArrayList;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class OptimizationModel extends PredictionModel {

	private RealVector theta;

	private String[] attributeNames;

	private ArrayList<Double> costHistory;

	private CostFunction costFunction;

	private static final long serialVersionUID = -562438949866245425L;

	// Creates the prediction model with the determined coefficients
	protected OptimizationModel(ExampleSet trainingExampleSet, RealVector theta, CostFunction costFunction,
			ArrayList<Double> costHistory) {
		super(trainingExampleSet);
		this.theta = theta;
		this.costFunction = costFunction;
		attributeNames = Tools.getRegularAttributeNames(trainingExampleSet);
		this.costHistory = costHistory;
	}

	@Override
	public ExampleSet performPrediction(ExampleSet exampleSet, Attribute predictedLabel) throws OperatorException {

		// Converting example set to double matrix (instance X features)
		RealMatrix X = OptimPluginUtil.exampleSet2DataMatrix(exampleSet);

		// Exact class equality is used here, so a subclass of either loss falls into the
		// regression branch. The single | evaluates both comparisons.
		boolean binominal = costFunction.getClass().equals(LogisticLoss.class) | costFunction.getClass().equals(HingeLoss.class);

		// Predicting the data by parameter values
		RealVector prediction = costFunction.predict(X, theta);
		// The confidence has to be read after predict, because LogisticLoss.predict is what stores
		// the sigmoid values on the shared cost-function instance.
		RealVector confidenceVec = null;
		if (costFunction.getClass().equals(LogisticLoss.class)) {
			confidenceVec = ((LogisticLoss) costFunction).getConfidence();
		}

		// Setting the value
		double[] predictionArray = prediction.toArray();
		int i = 0;
		if (binominal) {
			// Binominal
			for (Example example : exampleSet) {
				// Both losses predict ±1, so a negative value maps to index 0 and anything else to
				// index 1. For example, -1 gives 0.0 and 1 gives 1.0.
				example.setValue(predictedLabel, (predictionArray[i] < 0.0) ? 0.0 : 1.0);
				if (costFunction.getClass().equals(LogisticLoss.class)) {					
					// The sigmoid value is the confidence of the class at index 1, and index 0
					// gets its complement. For example, a sigmoid of 0.8 gives 0.8 and 0.2.
					example.setConfidence(predictedLabel.getMapping().mapIndex(1), confidenceVec.getEntry(i));
					example.setConfidence(predictedLabel.getMapping().mapIndex(0), 1.0 - confidenceVec.getEntry(i));
				}
				i++;
			}
		} else {
			// Regression
			for (Example example : exampleSet) {
				// The raw value from predict is written unchanged, here X times theta.
				example.setValue(predictedLabel, predictionArray[i]);
				i++;
			}
		}

		return exampleSet;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("The solution is:\n\n");
		boolean first = true;
		for (int i = 0; i < theta.getDimension(); i++) {
			// The offset of one is needed because theta[0] pairs with the constant intercept
			// column, not with an attribute.
			String name = first ? "intercept" : attributeNames[i - 1];
			double coeff = theta.getEntry(i);
			result.append(getCoefficientString(coeff, first) + " * " + name + com.solrevex.tools.Tools.getLineSeparator());
			first = false;
		}
		return result.toString();
	}

	private String getCoefficientString(double coefficient, boolean first) {
		if (!first) {
			if (coefficient >= 0.0) {
				return "+ " + com.solrevex.tools.Tools.formatNumber(Math.abs(coefficient));
			} else {
				return "- " + com.solrevex.tools.Tools.formatNumber(Math.abs(coefficient));
			}
		} else {
			if (coefficient >= 0.0) {
				return "  " + com.solrevex.tools.Tools.formatNumber(Math.abs(coefficient));
			} else {
				return "- " + com.solrevex.tools.Tools.formatNumber(Math.abs(coefficient));
			}
		}
	}

	/**
	 * Produces one row per recorded cost, with the iteration numbered from 0. An empty history
	 * gives an example set with no rows, and a null history throws at the for-each loop.
	 */
	public ExampleSet getCostHistory() {

		AttributeMetaData iterationMd = new AttributeMetaData("Iteration", Ontology.INTEGER);
		AttributeMetaData cost = new AttributeMetaData("Cost", Ontology.REAL);

		ArrayList<AttributeMetaData> costHistoryMetaDataList = new ArrayList<AttributeMetaData>();
		costHistoryMetaDataList.add(iterationMd);
		costHistoryMetaDataList.add(cost);

		// Create ExampelSetMetaData
		ExampleSetMetaData costHistoryMetaData = new ExampleSetMetaData(costHistoryMetaDataList);

		// Create Attributes to fill MemoryExampleTable
		Attribute[] attributes = new Attribute[costHistoryMetaData.getAllAttributes().size()];
		int i = 0;
		for (AttributeMetaData amd : costHistoryMetaData.getAllAttributes()) {
			attributes[i] = AttributeFactory.createAttribute(amd.getName(),
					amd.getValueType());
			i++; 
		}

		// Create ExampleTable for the cost history
		MemoryExampleTable costHistoryExampleTable = new MemoryExampleTable(attributes);

		// add Data
		int j = 0;
		DataRowFactory rowFactory = new DataRowFactory(0, '.');
		for (Double costEntry : costHistory) {
			Double[] rowArray = new Double[2];
			// The first recorded cost gets iteration 0, so iteration numbers equal list positions.
			rowArray[0] = Double.valueOf(j);
			rowArray[1] = costEntry;
			DataRow row = rowFactory.create(rowArray, attributes);
			costHistoryExampleTable.addDataRow(row);
			j ++;
		}

		return costHistoryExampleTable.createExampleSet();
	}

}
