/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a prediction model that can be updated with more data.
 */
package com.solrevex.operator.learner;

import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorException;

public abstract class UpdateablePredictionModel extends PredictionModel {

	protected UpdateablePredictionModel(ExampleSet trainingSet) {
		super(trainingSet);
	}

	public abstract void update(ExampleSet updateExampleSet) throws OperatorException;
}
