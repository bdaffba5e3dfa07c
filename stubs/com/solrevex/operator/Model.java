/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * what a learner gives; the host applies it to data.
 */
package com.solrevex.operator;

import com.solrevex.example.ExampleSet;

public interface Model {

	ExampleSet apply(ExampleSet exampleSet) throws OperatorException;
}
