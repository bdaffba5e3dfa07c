/*
 * Converts example sets into the matrix and vectors the cost functions work on, and supplies the
 * helpers that training code runs on them. exampleSet2DataMatrix and initializeTheta agree on
 * attribute count + 1 columns, with column 0 fixed at 1 so that theta[0] acts as the intercept.
 * getLabelVector yields y aligned row by row with X, because both loops follow the example set's
 * iteration order. shuffleRows permutes X and y in place, and writeProb writes a vector to a text
 * file.
 */
package com.solrevex.optimplugin;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.tools.Ontology;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Random;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class OptimPluginUtil {

	public static RealMatrix exampleSet2DataMatrix(ExampleSet exampleSet) {
		int xrows = exampleSet.size();
		int xcols = exampleSet.getAttributes().size();
		RealMatrix X = MatrixUtils.createRealMatrix(xrows, xcols + 1);

		// Filling the X matrix
		int i = 0;
		for (Example example : exampleSet) {
			// The constant 1 lets theta[0] work as the intercept without a separate bias term.
			X.setEntry(i, 0, 1.0);
			int j = 1;
			for (Attribute attribute : exampleSet.getAttributes()) {				
				X.setEntry(i, j, example.getNumericalValue(attribute));
				j++;
			}

			i++;
		}

		return X;
	}

	public static RealVector getLabelVector(ExampleSet trainingSet) {
		int xrows = trainingSet.size();
		RealVector y = new ArrayRealVector(xrows);

		Attribute label = trainingSet.getAttributes().getLabel();
		
		boolean binominal = label.getValueType() == Ontology.BINOMINAL;

		// Add the labeled data as a column vector
		int i = 0;
		if (binominal) {
			// Binominal
			for (Example example : trainingSet) {
				// Internal value 0.0 becomes -1 and any other value becomes +1, the ±1 coding that
				// HingeLoss and LogisticLoss expect.
				y.setEntry(i, (example.getValue(label) == 0.0) ? -1.0 : 1.0);
				i++;
			}
		} else {
			// Numeric
			for (Example example : trainingSet) {
				y.setEntry(i, example.getValue(label));
				i++;
			}
		}
		
		return y;
	}

	public static RealVector initializeTheta(ExampleSet trainingSet) {
		int xcols = trainingSet.getAttributes().size();
		double[] thetaArray = new double[xcols + 1];
		for (int k = 0; k < xcols + 1; k++) {
			thetaArray[k] = 0.;
		}
		RealVector theta = new ArrayRealVector(thetaArray);
		return theta;
	}

	/**
	 * A Fisher–Yates shuffle that swaps row j with a random row in [0, j]. X and y are swapped
	 * together, so each row keeps its label.
	 */
	public static void shuffleRows(RealMatrix X, RealVector y, Random random) {
		int numInstances = X.getRowDimension();
		for (int j = numInstances-1; j > 0; j--) {
			int randInt = random.nextInt(j+1);
			
			// Swap rows
			RealVector tempRow = X.getRowVector(randInt);
			double tempY = y.getEntry(randInt);
			
			X.setRowVector(randInt, X.getRowVector(j));
			y.setEntry(randInt, y.getEntry(j));
			
			X.setRowVector(j, tempRow);
			y.setEntry(j, tempY);				
		}
	}
	
	public static void writeProb(File file, RealVector vector) throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(file));
		
		// Keeps up to nine fraction digits, drops trailing zeros and uses the default locale's
		// separators.
		DecimalFormat df = new DecimalFormat("#.#########");
		
		try {
			for (int i = 0; i < vector.getDimension(); i++) {
				bw.write(df.format(vector.getEntry(i)) + "\n");
			}
			
			bw.flush();
		} finally {
			bw.close();
		}
	}
	
}
