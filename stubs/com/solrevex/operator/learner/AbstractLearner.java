/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * a learner. doWork does the host's part around learn: it takes the example set that the host
 * handed in, refuses data of a kind that supportsCapability rejects, learns and keeps the model.
 */
package com.solrevex.operator.learner;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.Model;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorCapability;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.tools.Ontology;

public abstract class AbstractLearner extends Operator {

	private ExampleSet trainingSet;
	private Model model;

	public AbstractLearner(OperatorDescription description) {
		super(description);
	}

	public abstract Model learn(ExampleSet exampleSet) throws OperatorException;

	public abstract Class<? extends PredictionModel> getModelClass();

	public abstract boolean supportsCapability(OperatorCapability capability);

	public void setTrainingSet(ExampleSet trainingSet) {
		this.trainingSet = trainingSet;
	}

	public Model getModel() {
		return model;
	}

	@Override
	public void doWork() throws OperatorException {
		for (Attribute attribute : trainingSet.getAttributes()) {
			checkCapability(attribute.isNominal() ? OperatorCapability.NOMINAL_ATTRIBUTES
					: OperatorCapability.NUMERICAL_ATTRIBUTES);
		}
		int labelType = trainingSet.getAttributes().getLabel().getValueType();
		checkCapability(labelType == Ontology.BINOMINAL ? OperatorCapability.BINOMINAL_LABEL
				: labelType == Ontology.NOMINAL ? OperatorCapability.POLYNOMINAL_LABEL
						: OperatorCapability.NUMERICAL_LABEL);
		model = learn(trainingSet);
	}

	private void checkCapability(OperatorCapability capability) throws OperatorException {
		if (!supportsCapability(capability)) {
			throw new OperatorException(getClass().getSimpleName() + " does not support "
					+ capability.name().toLowerCase().replace('_', ' '));
		}
	}
}
