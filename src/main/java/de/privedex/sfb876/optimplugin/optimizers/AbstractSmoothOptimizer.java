package de.privedex.sfb876.optimplugin.optimizers;

import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Wrapper class containing common logic for all smooth optimizers
 *
 */
public abstract class AbstractSmoothOptimizer implements Optimizer {

	/**
	 * Computes objective relative change and iterate relative change. The stop flag is true if either of these is below the tolerance value, otherwise false
	 * @param cost
	 * @param prevIterCost
	 * @param theta
	 * @param prevIterTheta
	 * @param tolerance
	 * @return Object[]:{objRelChg:double,weightsRelChg:double,stop:boolean}
	 */
public Object[] checkForTermination(double cost,double prevIterCost,RealVector theta,RealVector prevIterTheta,double tolerance){

			Logger logger=LoggerFactory.getLogger(AbstractSmoothOptimizer.class);
			logger.trace("Check for Termination");
			// Both ratios divide by the previous cost or the current norm, so a zero there gives
			// Infinity or NaN. NaN compares false against the tolerance and never triggers a stop.
			double objRelChg = Math.abs(cost - prevIterCost) / prevIterCost;
			double weightsRelChg=(theta.subtract(prevIterTheta)
					.getNorm())/(theta.getNorm());
			logger.trace("obj rel chg :{}",objRelChg);
			logger.trace("weights rel chg:{}",weightsRelChg);
			
			boolean stopCO = objRelChg <= tolerance;
			boolean stopVS= weightsRelChg<=tolerance;
			// Either criterion alone stops the run, so a flat objective ends it even while the
			// weights still move.
			boolean stop=stopCO||stopVS;
			logger.debug("Termination criteria: cost criteria:{}, vectorsize:{}",stopCO,stopVS);
		// Callers cast by position: index 0 and 1 are boxed Double, index 2 is a boxed Boolean.
		return new Object[]{objRelChg,weightsRelChg,stop};
			
	}

}
