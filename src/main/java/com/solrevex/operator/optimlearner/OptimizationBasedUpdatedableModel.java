/*
 * A linear prediction model that multiplies each example's values by a fixed coefficient vector
 * theta. performPrediction gets a design matrix from OptimPluginUtil.exampleSet2DataMatrix, whose
 * column 0 is a constant 1, so theta[0] is the intercept. theta must therefore have one entry more
 * than the attribute count, or the matrix product fails. update leaves theta untouched. toString
 * prints theta as an equation labelled with the training attribute names.
 */
package com.solrevex.operator.optimlearner;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.Tools;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.learner.UpdateablePredictionModel;
import com.solrevex.optimplugin.OptimPluginUtil;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class OptimizationBasedUpdatedableModel extends UpdateablePredictionModel {
	private RealVector theta;
	private String[] attributeNames;

	private static final long serialVersionUID = -562438949866245425L;

	protected OptimizationBasedUpdatedableModel(ExampleSet trainingExampleSet, RealVector theta) {
		super(trainingExampleSet);
		this.theta = theta;
		attributeNames = Tools.getRegularAttributeNames(trainingExampleSet);
	}

	@Override
	public void update(ExampleSet updateExampleSet) throws OperatorException {
		// Updating is not supported; the model stays unchanged
	}

	@Override
	public ExampleSet performPrediction(ExampleSet exampleSet, Attribute predictedLabel) throws OperatorException {
		// Converting example set to double matrix (instance X features)
		RealMatrix X = OptimPluginUtil.exampleSet2DataMatrix(exampleSet);

		// Multiplying the data by parameter values
		RealVector prediction = X.operate(theta);

		// Setting the value
		double[] predictionArray = prediction.toArray();
		// Rows of the prediction follow the order in which exampleSet iterates, the same order
		// exampleSet2DataMatrix used to fill X.
		int i = 0;
		for (Example example : exampleSet) {
			example.setValue(predictedLabel, predictionArray[i]);
			i++;
		}

		return exampleSet;		
	}
	
	/**
	 * Entry 0 is labelled intercept and entry i is labelled attributeNames[i - 1]. For example,
	 * theta (0.5, -2) gives one line starting with two spaces and one starting with "- ".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < theta.getDimension(); i++) {
			result.append(getCoefficientString(theta.getEntry(i), first) + " * " + (first ? "intercept" : attributeNames[i - 1])
					+ com.solrevex.tools.Tools.getLineSeparator());
			first = false;
		}
		return result.toString();
	}
	
	/**
	 * Puts the sign in a prefix and formats only the magnitude; zero counts as non-negative.
	 */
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
	
}
