/*
 * Checks which parameters the learner shows for given settings, treating the keys of its
 * non-hidden parameter types as the visible set. One group of keys must appear when any one of
 * their conditions holds, such as the Group L1 config from either mode and the mini batch size.
 * The other group must appear only when every condition holds, and the per-mode keys must
 * disappear once their mode is off.
 */
package com.solrevex.operator.optimlearner;

import static com.solrevex.operator.optimlearner.LearnerFixture.learner;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solrevex.parameter.ParameterType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterPanelTest {

	/**
	 * A fresh learner is built on each call, so visibility reflects only the given settings on top
	 * of the fixture's own defaults.
	 */
	private static List<String> shown(String... settings) {
		OptimizationBasedLearner learner = learner(settings);
		List<String> keys = new ArrayList<>();
		for (ParameterType type : learner.getParameterTypes()) {
			if (!type.isHidden()) {
				keys.add(type.getKey());
			}
		}
		return keys;
	}

	@Test
	void myTypesAreShownWhenAnyConditionIsMet() {
		assertEquals(false, shown().contains("GroupL1 config"));
		assertEquals(true, shown("Smooth regularization type=Group L1").contains("GroupL1 config"));
		assertEquals(true, shown("Allow all combinations=true", "regularization type=Group L1")
				.contains("GroupL1 config"));
		assertEquals(false, shown().contains("Mini Batch Size"));
		assertEquals(true, shown("problem type=Nonsmooth", "Nonsmooth optimization method=Mini Batch Gradient Descent")
				.contains("Mini Batch Size"));
		// Once a line search is selected, it chooses the step itself, so the learning rate must be
		// hidden.
		assertEquals(false, shown("linesearch type=Armijo").contains("Learning rate"));
	}

	@Test
	void plainTypesAreShownOnlyWhenEveryConditionIsMet() {
		assertEquals(false, shown().contains("line search"));
		assertEquals(true, shown("Allow all combinations=true").contains("line search"));
		// In all-combinations mode, the line search stays visible with Newton's method but must be
		// hidden for stochastic gradient descent.
		assertEquals(true, shown("Allow all combinations=true", "optimization method=Newton's Method")
				.contains("line search"));
		assertEquals(false, shown("Allow all combinations=true", "optimization method=Stochastic Gradient Descent")
				.contains("line search"));
		// Turning on all-combinations mode must hide the per-mode keys, such as problem type and
		// Smooth optimization method.
		assertEquals(false, shown("Allow all combinations=true").contains("problem type"));
		assertEquals(false, shown("Allow all combinations=true").contains("Smooth optimization method"));
		// Choosing L1 Regularized Dual Averaging must hide the nonsmooth regularization choice.
		assertEquals(false, shown("problem type=Nonsmooth", "Nonsmooth optimization method=L1 Regularized Dual Averaging")
				.contains("NonSmooth regularization type"));
	}
}
