/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a model that predicts a label. apply adds the predicted label (nominal, with the training
 * label's mapping, when that is nominal) and lets performPrediction fill it.
 */
package com.solrevex.operator.learner;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.Model;
import com.solrevex.operator.OperatorException;

public abstract class PredictionModel implements Model {

	private final Attribute trainingLabel;

	protected PredictionModel(ExampleSet trainingSet) {
		trainingLabel = trainingSet.getAttributes().getLabel();
	}

	public abstract ExampleSet performPrediction(ExampleSet exampleSet, Attribute predictedLabel)
			throws OperatorException;

	@Override
	public ExampleSet apply(ExampleSet exampleSet) throws OperatorException {
		Attribute predictedLabel = new Attribute("prediction(" + trainingLabel.getName() + ")",
				trainingLabel.getValueType(), trainingLabel.getMapping());
		exampleSet.getAttributes().setPredictedLabel(predictedLabel);
		return performPrediction(exampleSet, predictedLabel);
	}
}
