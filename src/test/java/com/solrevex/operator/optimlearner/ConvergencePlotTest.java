/*
 * Checks the convergence plot from two sides: a full learner run with the plot turned on, and a
 * plotter driven directly with one data point. The learner run must leave a displayable window
 * whose first subplot holds one objective point per iteration. Both tests create real Swing
 * windows and dispose of them in a finally block, so a failed assertion leaves no displayable
 * frame for a later search of Frame.getFrames to pick up.
 */
package com.solrevex.operator.optimlearner;

import static com.solrevex.operator.optimlearner.LearnerFixture.learner;
import static com.solrevex.operator.optimlearner.LearnerFixture.regression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.solrevex.operator.OperatorException;

import de.privedex.sfb876.optimplugin.optimizers.ConvergencePlotter;

import java.awt.Frame;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.Test;

/** Opens a window: runs under a display, or Xvfb as the README's test command does. */
class ConvergencePlotTest {

	@Test
	void learningOpensThePlotWithOnePointPerIteration() throws OperatorException {
		// Tolerance 1e-12 keeps the change above the stopping threshold, so all 20 iterations run
		// and each adds a point to the plot.
		OptimizationBasedLearner learner = learner("Convergence plot=true", "Learning rate=0.1",
				"Number of Iterations=20", "Tolerance=1e-12");
		learner.setTrainingSet(regression(50, 0));
		learner.doWork();
		JFrame window = null;
		// Frame.getFrames also returns frames that were already disposed, and isDisplayable
		// filters those out; if several frames match, the last one found is used.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isDisplayable() && frame.getTitle().equals("Convergence Plot")) {
				window = (JFrame) frame;
			}
		}
		assertNotNull(window);
		try {
			// The content pane is cast to a ChartPanel and its plot to a combined plot with a
			// shared x axis; subplot 0 is taken as the objective, and series 0 of its dataset must
			// hold 20 items.
			CombinedDomainXYPlot plot = (CombinedDomainXYPlot) ((ChartPanel) window.getContentPane()).getChart()
					.getPlot();
			XYPlot objective = (XYPlot) plot.getSubplots().get(0);
			assertEquals(20, objective.getDataset().getItemCount(0));
		} finally {
			window.dispose();
		}
	}

	@Test
	void refreshTakesASeriesOfOnePoint() {
		// Exactly one point is added before refresh, so refresh has to cope with a series of a
		// single point; the test passes as long as nothing throws.
		ConvergencePlotter plotter = new ConvergencePlotter(true, false, 10, 3);
		try {
			plotter.addSmoothConvergenceData(1, 0.1, 2.0, 0, 0);
			plotter.refresh();
		} finally {
			plotter.dispose();
		}
	}
}
