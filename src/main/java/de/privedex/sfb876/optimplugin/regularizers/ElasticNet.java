/*
 * Combines an L1 and an L2 regularizer by adding their costs and their gradients entry by entry,
 * so the penalty is the sum of both held instances.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElasticNet implements Regularizer {
	L1Regularizer l1;
	L2Regularizer l2;

	public ElasticNet(L1Regularizer l1, L2Regularizer l2) {
		this.l1 = l1;
		this.l2 = l2;
	}

	@Override
	public double addtoCost(RealVector theta) {
		return l1.addtoCost(theta) + l2.addtoCost(theta);
	}

	@Override
	public RealVector getGradient(RealVector theta) {
		return l1.getGradient(theta).add(l2.getGradient(theta));
	}

	/**
	 * Logs the L2 settings before the L1 settings.
	 */
	public void logConfiguration() {
		Logger logger = LoggerFactory.getLogger(ElasticNet.class);
		logger.info("Configuration for elastic net");
		l2.logConfiguration();
		l1.logConfiguration();
	}
}
