/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * the host's kind of model for two-class predictions.
 */
package com.solrevex.operator.learner;

import com.solrevex.example.ExampleSet;

public abstract class SimpleBinaryPredictionModel extends PredictionModel {

	protected SimpleBinaryPredictionModel(ExampleSet trainingSet) {
		super(trainingSet);
	}
}
