/*
 * Checks three helpers of the plugin utility: turning an example set into a data matrix and a
 * label vector, shuffling a matrix and its labels together, and writing a vector to a text file
 * one entry per line.
 */
package com.solrevex.optimplugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solrevex.example.ExampleSet;
import com.solrevex.operator.optimlearner.LearnerFixture;
import com.solrevex.tools.Ontology;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptimPluginUtilTest {

	@Test
	void dataMatrixHasTheInterceptColumnFirstAndLabelsBecomeMinusOneAndOne() {
		// The labels 1 and 0 are the class indices of pos and neg, and the label vector must hold
		// 1 for pos and -1 for neg; the matrix gets a column of ones ahead of x1 and x2.
		ExampleSet data = LearnerFixture.exampleSet(List.of(new double[] { 2, 3, 1 }, new double[] { 4, 5, 0 }),
				Ontology.BINOMINAL);
		RealMatrix x = OptimPluginUtil.exampleSet2DataMatrix(data);
		assertArrayEquals(new double[][] { { 1, 2, 3 }, { 1, 4, 5 } }, x.getData());
		assertArrayEquals(new double[] { 1, -1 }, OptimPluginUtil.getLabelVector(data).toArray());
	}

	@Test
	void shuffleRowsKeepsEachRowWithItsLabel() {
		// Row i holds i and 10 i, with label 100 + i, so after the shuffle each row and its label
		// can be checked against the row's own first entry.
		RealMatrix x = MatrixUtils.createRealMatrix(20, 2);
		RealVector y = new ArrayRealVector(20);
		for (int i = 0; i < 20; i++) {
			x.setRow(i, new double[] { i, 10 * i });
			y.setEntry(i, 100 + i);
		}
		// Seeding with Random(3) makes the shuffle the same on every run.
		OptimPluginUtil.shuffleRows(x, y, new Random(3));
		double sum = 0;
		for (int i = 0; i < 20; i++) {
			assertEquals(10 * x.getEntry(i, 0), x.getEntry(i, 1));
			assertEquals(100 + x.getEntry(i, 0), y.getEntry(i));
			sum += x.getEntry(i, 0);
		}
		// The first entries must still add up to 0 + 1 + ... + 19 = 190, a total that a lost or
		// repeated row would usually change.
		assertEquals(190, sum);
	}

	@Test
	void writeProbWritesOneEntryALineWithUpToNineDecimals(@TempDir Path dir) throws Exception {
		File file = dir.resolve("prob.txt").toFile();
		OptimPluginUtil.writeProb(file, new ArrayRealVector(new double[] { 0.5, 1.0 / 3, 2 }));
		// 1/3 is cut to nine decimals, and values that need fewer digits drop trailing zeros, so
		// the file holds 0.5 and 2, not 0.500000000 or 2.0.
		assertEquals(List.of("0.5", "0.333333333", "2"), Files.readAllLines(file.toPath()));
	}
}
