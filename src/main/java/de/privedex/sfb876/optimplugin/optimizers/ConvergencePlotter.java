/*
 * Shows a Swing window that charts an optimizer's progress per iteration and redraws it from its
 * own thread. The constructor builds one of three layouts from its flags, then shows the frame at
 * once: objective, step size and both relative changes for smooth runs; objective and step size
 * for SGD; or the objective alone otherwise. The optimizer thread appends points through the add
 * method that matches the layout, and each add also raises currentIter. run, started on a separate
 * thread, calls refresh every refreshInterval seconds until isStopRefresh is set or currentIter
 * equals iterCount.
 */
package de.privedex.sfb876.optimplugin.optimizers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plots Cost vs Iteration curve. Can Plot cost,step size etc.
 *
 *
 */
public class ConvergencePlotter extends ApplicationFrame implements Runnable {

    private static final long serialVersionUID = 6150230703931490439L;
    /**
     * Together with isSGD this picks the layout; isSmooth wins when both are true, for the series,
     * the subplots and the window size alike.
     */
    private boolean isSmooth = true;

    private boolean isSGD = false;
    private XYSeries alphaHistory;
    private XYSeries objHistory;
    private XYSeries objRelChgHistory;
    private XYSeries weightsRelChgHistory;
    private XYSeriesCollection alphaHistoryDataset;
    private XYSeriesCollection objHistoryDataset;
    private XYSeriesCollection objRelChgHistoryDataset;
    private XYSeriesCollection weightsRelChgHistoryDataset;
    XYPlot objPlot;
    XYPlot alphaPlot;
    XYPlot objRelChgPlot;
    XYPlot weightsRelChgPlot;

    /**
     * Built only when isSmooth or isSGD is true; in the objective-only layout it stays null.
     */
    private CombinedDomainXYPlot convergencePlot;

    /**
     * Expected last iteration number: run stops once currentIter equals it, and it also caps the
     * visible x-axis.
     */
    private int iterCount;

    /**
     * The visible x-axis upper bound grows in steps of ten past the latest iteration, and the axis
     * is capped at iterCount, unless that is 1: the axis from 1 to 1 would have no length.
     */
    private int currentXaxisRange = 10;

    /**
     * Highest iteration added so far; volatile because the optimizer thread writes it while the
     * refresh thread reads it.
     */
    private volatile int currentIter = 0;
    private ChartPanel panel;

    /**
     * Seconds between redraws; run multiplies it by 1000 for Thread.sleep.
     */
    private int refreshInterval;

    /**
     * Set this attribute true if convergence plot must be stopped
     */
    public volatile boolean isStopRefresh = false;

    private Logger logger = LoggerFactory.getLogger(ConvergencePlotter.class);

    /**
     * 
     * @param isSmooth
     * @param isSGD           : true if this plot is for SGD; assumed sgd is
     *                        non-smoth
     * @param iterCount
     * @param refreshInterval
     */
    public ConvergencePlotter(boolean isSmooth, boolean isSGD, int iterCount, int refreshInterval) {
        super("Convergence Plot");
        this.isSmooth = isSmooth;
        this.isSGD = isSGD;
        this.iterCount = iterCount;
        this.refreshInterval = refreshInterval;

        // common cost
        objHistory = new XYSeries("Obj");
        objHistoryDataset = new XYSeriesCollection();
        objHistoryDataset.addSeries(objHistory);

        // for sgd and gd
        if (isSmooth || isSGD) {
            alphaHistory = new XYSeries("Alpha");
            alphaHistoryDataset = new XYSeriesCollection();
            alphaHistoryDataset.addSeries(alphaHistory);
        }

        // for gd
        if (this.isSmooth) {
            objRelChgHistory = new XYSeries("Obj Rel Chg");
            objRelChgHistoryDataset = new XYSeriesCollection();
            objRelChgHistoryDataset.addSeries(objRelChgHistory);

            weightsRelChgHistory = new XYSeries("Weights Rel Chg");
            weightsRelChgHistoryDataset = new XYSeriesCollection();
            weightsRelChgHistoryDataset.addSeries(weightsRelChgHistory);

        }

        // createChartPanel also stores the panel in the field that refresh repaints, and it
        // returns a ChartPanel, so the cast holds. Window size grows with the number of subplots:
        // four, two or one.
        ChartPanel chartpanel = (ChartPanel) createChartPanel();
        if (isSmooth) {
            chartpanel.setPreferredSize(new Dimension(800, 600));
        } else if (isSGD) {
            chartpanel.setPreferredSize(new Dimension(700, 400));
        } else {
            chartpanel.setPreferredSize(new Dimension(500, 300));
        }
        chartpanel.setDomainZoomable(true);
        chartpanel.setRangeZoomable(true);
        setContentPane(chartpanel);
        // The frame becomes visible inside the constructor; redrawing only starts once a caller
        // runs this object on its own thread.
        display();
    }

    /**
     * 
     * @param iteration
     * @param alpha
     * @param obj
     * @param objRelChange
     * @param vectorSize
     */
    public void addSmoothConvergenceData(int iteration, double alpha, double obj, double objRelChange,
            double vectorSize) {
        // Only for the smooth layout: the two relative-change series, like alpha, exist only when
        // isSmooth is true.
        alphaHistory.add(iteration, alpha);
        objHistory.add(iteration, obj);
        objRelChgHistory.add(iteration, objRelChange);
        weightsRelChgHistory.add(iteration, vectorSize);
        // Taking the max keeps currentIter from moving back if an iteration number arrives out of
        // order.
        currentIter = currentIter > iteration ? currentIter : iteration;
    }

    /**
     * 
     * @param iteration
     * @param alpha
     * @param obj
     */
    public void addSGDConvergenceData(int iteration, double alpha, double obj) {
        // Needs alphaHistory, which exists only when isSmooth or isSGD is true.
        alphaHistory.add(iteration, alpha);
        objHistory.add(iteration, obj);
        currentIter = currentIter > iteration ? currentIter : iteration;
    }

    public void addNonSmoothConvergenceData(int iteration, double obj) {
        objHistory.add(iteration, obj);
        currentIter = currentIter > iteration ? currentIter : iteration;
    }

    /**
     * Each ChartFactory call is used only to get a preconfigured XYPlot. Its chart is discarded
     * and the plot joins the combined plot, all with weight 1, so the subplots get equal height.
     */
    private JFreeChart createCombinedChart() {

        JFreeChart jfreechart;
        XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer();
        xylineandshaperenderer.setBaseShapesVisible(false);
        xylineandshaperenderer.setSeriesPaint(0, Color.BLUE);

        jfreechart = ChartFactory.createXYLineChart("", "Iteration", "objective", objHistoryDataset,
                PlotOrientation.VERTICAL, true, true, false);
        objPlot = (XYPlot) jfreechart.getPlot();
        objPlot.getRangeAxis().setLabelAngle(45);
        // The objective-only layout returns a single-plot chart without a legend, leaving
        // convergencePlot null.
        if (!isSGD && !isSmooth) {
            jfreechart = new JFreeChart("Converge Plot", null, objPlot, false);
            ChartUtilities.applyCurrentTheme(jfreechart);
            objPlot.setRenderer(xylineandshaperenderer);
            return jfreechart;
        }

        // All subplots share the objective plot's domain axis, so zooming or panning the iteration
        // axis moves them together.
        convergencePlot = new CombinedDomainXYPlot(objPlot.getDomainAxis());
        convergencePlot.add(objPlot, 1);

        if (isSmooth || isSGD) {

            jfreechart = ChartFactory.createXYLineChart("", "", "step size", alphaHistoryDataset,
                    PlotOrientation.VERTICAL, true, true, false);
            alphaPlot = (XYPlot) jfreechart.getPlot();
            alphaPlot.getRangeAxis().setLabelAngle(45);
            convergencePlot.add(alphaPlot, 1);
        }

        // objective and iterate relative change
        if (isSmooth) {

            jfreechart = ChartFactory.createXYLineChart("", "", "objective rel chg", objRelChgHistoryDataset,
                    PlotOrientation.VERTICAL, true, true, false);
            objRelChgPlot = (XYPlot) jfreechart.getPlot();
            objRelChgPlot.getRangeAxis().setLabelAngle(45);
            convergencePlot.add(objRelChgPlot, 1);

            jfreechart = ChartFactory.createXYLineChart("", "", "iterates rel chg", weightsRelChgHistoryDataset,
                    PlotOrientation.VERTICAL, true, true, false);
            weightsRelChgPlot = (XYPlot) jfreechart.getPlot();
            weightsRelChgPlot.getRangeAxis().setLabelAngle(45);
            convergencePlot.add(weightsRelChgPlot, 1);
        }

        convergencePlot.setGap(20D);
        convergencePlot.setBackgroundPaint(Color.white);
        convergencePlot.setDomainGridlinePaint(Color.gray);
        convergencePlot.setDomainGridlinesVisible(true);
        convergencePlot.setDomainPannable(true);
        // Examples: iterCount 5 gives 1 to 5, iterCount 100 gives 1 to 10, and iterCount 1 gives 1
        // to 10.
        convergencePlot.getDomainAxis()
                .setRange(1d, iterCount > 1 && iterCount < currentXaxisRange ? iterCount : currentXaxisRange);

        jfreechart = new JFreeChart("Converge Plot", null, convergencePlot, false);
        ChartUtilities.applyCurrentTheme(jfreechart);
        convergencePlot.setRenderer(xylineandshaperenderer);

        return jfreechart;
    }

    public JPanel createChartPanel() {
        JFreeChart jfreechart = createCombinedChart();
        panel = new ChartPanel(jfreechart);
        return panel;
    }

    public void refresh() {
        // Once the latest iteration passes the visible bound, the bound jumps ten past it. For
        // example, currentIter 23 with range 10 gives 33, which the cap below then cuts to 30 if
        // iterCount is 30.
        if (currentXaxisRange < currentIter) {
            currentXaxisRange = currentIter + 10;
        }

        // In the objective-only layout convergencePlot is null, so the catch sets isStopRefresh
        // and run ends after this pass.
        try {
            convergencePlot.getDomainAxis()
                    .setRange(1d, iterCount > 1 && iterCount < currentXaxisRange ? iterCount : currentXaxisRange);
        } catch (NullPointerException e) {
            logger.info("stopping refresh");
            isStopRefresh = true;

        }

        // The auto-range call that follows overrides this fixed range.
        setRangeToSeries(objPlot, objHistory);
        objPlot.getRangeAxis().setAutoRange(true);
        // For objRelChgPlot, auto-range is switched on before the fixed range is applied, the
        // reverse of the order used for objPlot. The step-size plot gets no range update here.
        if (isSmooth) {
            objRelChgPlot.getRangeAxis().setAutoRange(true);
            setRangeToSeries(objRelChgPlot, objRelChgHistory);
            setRangeToSeries(weightsRelChgPlot, weightsRelChgHistory);
        }

        // revalidate and repaint queue a redraw of the panel with the new axis ranges.
        panel.revalidate();
        panel.repaint();

    }

    /**
     * getMinY and getMaxY give NaN while the series is still empty. A series of one value (one
     * point, or all equal) keeps its axis as it is, since the axis refuses a range of zero length.
     */
    private void setRangeToSeries(XYPlot plot, XYSeries series) {
        if (series.getMaxY() > series.getMinY())
            plot.getRangeAxis().setRange(series.getMinY(), series.getMaxY());
    }

    public void display() {
        this.pack();
        RefineryUtilities.centerFrameOnScreen(this);
        this.setVisible(true);
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Overriding replaces ApplicationFrame's handler, which shuts the application down; here
        // only this window is disposed.
        if (event.getWindow() == this) {
            dispose();
        }
    }

    @Override
    public void run() {

        // Ends when isStopRefresh is set, by the optimizer or by refresh, or when the point for
        // iteration iterCount has been added. A run whose recorded iterations never equal
        // iterCount stops only through isStopRefresh.
        while (!isStopRefresh && currentIter != iterCount) {
            try {
                // The first redraw comes one full interval after start. An interrupt ends this
                // thread with a RuntimeException, so no further refreshes happen.
                Thread.sleep(refreshInterval * 1000);
                refresh();
            } catch (InterruptedException e) {
                logger.error("Error in refreshing the Chart");
                throw new RuntimeException("Error in refreshing the Chart");

            }

        }

    }

}
