package de.privedex.sfb876.optimplugin.optimizers;

import com.solrevex.optimplugin.OptimPluginUtil;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;

import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Non-smooth Optimizer that employs Regularized Dual Averaging (can be used, if cost function contains non-smooth L1 Regularizer)
 *
 */
public class L1RDAOptimizer implements Optimizer {

    private RealMatrix X;
    private RealVector y;
    private RealVector theta;
    private double lambda;
    private double gamma;
    private int numEpochs;
    private ArrayList<Double> costHistory;
    private CostFunction costFunction;

    private RealVector runningAvgTheta;
    private RealVector dualAvgGradient;
    
    private boolean isPlotConvergence = true;
	private Logger logger;
    
    /**
     * Prepare RDA
     */
	public L1RDAOptimizer(RealMatrix X, RealVector y, RealVector theta,
			double lambda, double gamma, int numEpochs,
			CostFunction costFunction,boolean isPlotConvergence) {

		this.X = X;
		this.y = y;
		this.theta = theta;
		this.lambda = lambda;
		this.gamma = gamma;
		this.numEpochs = numEpochs;
		this.costFunction = costFunction;
		// Both averages start at zero with theta's dimension. Entry 0 is treated as the bias.
		dualAvgGradient = new ArrayRealVector(this.theta.getDimension(), 0d);
		runningAvgTheta = new ArrayRealVector(this.theta.getDimension(), 0d);
		this.isPlotConvergence = isPlotConvergence;
		costHistory = new ArrayList<Double>();
		logger = LoggerFactory.getLogger(L1RDAOptimizer.class);
	}

	/**
	 * Optimize theta using RDA
	 * @return {@link RealVector} optimal weights
	 */
	@Override
    public RealVector optimize() {
        logConfiguration();
        ConvergencePlotter plotter=null;
        int numInstances = X.getRowDimension();
        //here, no of iterations is no of epochs * no of data instances
        if (isPlotConvergence) {
            // The expected count is epochs times rows, because each row is one update.
            plotter = new ConvergencePlotter(false,false,numEpochs*numInstances, 3);
            new Thread(plotter, "Plot Refresh Thread").start();
        }
        int currentIteration = 1;
        // Blocks run on across epochs, so the sum is not reset when an epoch starts.
        double cost = 0;
        
        for (int epoch = 1; epoch <= numEpochs; epoch++) {
            // Shuffle data, so that same specific patterns won't be repeated even if data is supplied in same order
        	OptimPluginUtil.shuffleRows(X, y, new Random());
            for (int i = 0; i < numInstances; i++) {
            	RealMatrix xRow = X.getRowMatrix(i);
            	RealVector yRow = y.getSubVector(i, 1);
            	
            	// Calculate gradient of cost function at i-th data instance
            	
            	RealVector thetaGrad = costFunction.getGradient(xRow, yRow, theta).mapMultiply(gamma);
            	
            	// Accumulate data gradients (using Dual Average method)
            	// Weight old average and new gradient by the number of updates, so far
            	dualAvgGradient = dualAvgGradient.mapMultiply((currentIteration-1) /
            			(double)(currentIteration)).add(thetaGrad.mapMultiply(1.0 / currentIteration));
            	
            	// Set multiplier according to current no. of updates and gamma
                double multiplier = -1d *Math.sqrt(currentIteration) / gamma;
                
                // Update the bias (does not have to be regularized)
                double biasTerm = dualAvgGradient.getEntry(0);
                // The bias gets no shrinkage.
                theta.setEntry(0, multiplier * biasTerm);
                
                // Update weights
                for (int j=1;j<dualAvgGradient.getDimension();j++)
                {
                	// Use Soft-thresholding
                	if (Math.abs(dualAvgGradient.getEntry(j)) <= lambda){
                		theta.setEntry(j,0d);
                	}
                	else{
                		double g_k = dualAvgGradient.getEntry(j);
                		// Shrinks the magnitude by lambda and keeps the sign. For example, g=0.5
                		// and lambda=0.2 give 0.3·multiplier.
                		double entry=(g_k-lambda*Math.signum(g_k)) * multiplier;
                		theta.setEntry(j,entry );
                	}
                    
                }
                
                // Update Running Average of theta
                runningAvgTheta = runningAvgTheta.add(theta);
                
                // Accumulate cost of the current running average
                cost += costFunction.computeCost(xRow, yRow, runningAvgTheta.mapDivide(currentIteration));
                // From here on currentIteration is one more than the number of updates done.
                currentIteration++;
                
                // Save current cost for convergence plot data
                // Costs are averaged over blocks of min(100, rows) updates. A trailing partial
                // block is never recorded.
                int blockSize = (100 > numInstances ? numInstances : 100);
                if (currentIteration % blockSize == 0)
                {
                	cost=cost/blockSize;
                	costHistory.add(cost);
                	if (isPlotConvergence)
                	{
                		// Costs are logged only when plotting is on, but costHistory is filled
                		// either way.
                		logger.info("iteration: {} cost: {}", currentIteration, cost);
                		plotter.addNonSmoothConvergenceData(currentIteration, cost);
                		
                	}
                	cost=0;
                }
               
            }
            
           
            
        }
        if (isPlotConvergence) {
			plotter.isStopRefresh = true;
		}
        // currentIteration is one past the number of updates, so the average divides by one less.
        final RealVector averagedTheta = runningAvgTheta.mapDivide(currentIteration - 1);
        final double[] weights = averagedTheta.toArray();
        int nonzeros=0;
        for (int i=0;i<weights.length;i++){
        	// The count is exact: only entries that are exactly zero are skipped.
        	if(weights[i]!=0) nonzeros++; 
        }
        logger.info("NonZeros :{}",nonzeros);
        
        return averagedTheta;
    }
    
    @Override
	public ArrayList<Double> getCostHistory() {
		return costHistory;
	}

	@Override
	public void logConfiguration() {
		logger.info("training data matrix Dimension: {} x {}", X.getRowDimension(), X.getColumnDimension());
		logger.info("loss function: {}", costFunction.getClass().getCanonicalName());
		logger.info("No of epochs: {}", numEpochs );
		logger.info("gamma: {}" , gamma );
		logger.info("lambda: {}" , lambda );
	}


}
