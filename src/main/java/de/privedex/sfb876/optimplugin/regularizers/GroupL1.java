/*
 * Penalizes parameters group by group: the cost is lambda times the sum of each group's Euclidean
 * norm, and the gradient gives each member its entry times lambda divided by its group's norm.
 * groupMap maps a group key to the parameter indices in that group. Indices in no group add no
 * cost and get a zero gradient.
 */
package de.privedex.sfb876.optimplugin.regularizers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupL1 implements Regularizer {
	private double lambda;
	/**
	 * Indices are positions in theta; entry 0 is penalized too if it is listed, unlike in the L1
	 * and L2 regularizers.
	 */
	private HashMap<Integer, ArrayList<Integer>> groupMap;

	public GroupL1(double lambda, HashMap<Integer, ArrayList<Integer>> groupMap) {
		this.lambda = lambda;
		this.groupMap = groupMap;
	}

	/**
	 * With one group holding entries 3 and 4, the norm is 5, so the cost is 5 times lambda.
	 */
	public double addtoCost(RealVector theta) {
		double cost = 0;
		for (Integer group : groupMap.keySet()) {			
			double groupL2 = getGroupL2Norm(groupMap.get(group), theta);
			cost += groupL2;
		}
		return lambda * cost;
	}

	public RealVector getGradient(RealVector theta) {
		RealVector gradient = new ArrayRealVector(theta.getDimension());
		for (Integer group : groupMap.keySet()) {
			double groupL2 = getGroupL2Norm(groupMap.get(group), theta);
			for (Integer groupMember : groupMap.get(group)) {
				// A zero norm has no derivative, so the members get 0; an index listed in two
				// groups keeps the value from the group visited last.
				if (groupL2 == 0) {
					gradient.setEntry(groupMember, 0);
				} else {
					// Entries 3 and 4 with norm 5 give 0.6 and 0.8 times lambda.
					gradient.setEntry(groupMember,
							((theta.getEntry(groupMember) * lambda) / groupL2));
				}
			}
		}
		return gradient;

	}

	/**
	 * 
	 * @param groupMembers
	 * @param theta
	 * @return L2 norm for the input groupMembers
	 */
	public double getGroupL2Norm(ArrayList<Integer> groupMembers,
			RealVector theta) {
		double groupL2 = 0;
		for (Integer groupMember : groupMembers) {
			groupL2 = groupL2 + (Math.pow((theta.getEntry(groupMember)), 2));
		}
		groupL2 = Math.sqrt(groupL2);
		return groupL2;
	}

	@Override
	public void logConfiguration() {
		Logger logger = LoggerFactory.getLogger(L1Regularizer.class);
		logger.info("lambda: {}", lambda);
		logger.info("Group configuration");
		// Keys and member lists are sorted for readable logs; the lists are sorted in place, so
		// the order inside groupMap changes too.
		ArrayList<Integer> keylist = new ArrayList<Integer>(groupMap.keySet());
		Collections.sort(keylist);
		for (Integer group : keylist) {
			StringBuffer bf = new StringBuffer();
			ArrayList<Integer> valuelist = groupMap.get(group);
			Collections.sort(valuelist);
			for (Integer groupMember : valuelist) {
				bf.append(groupMember).append(",");

			}
			// Drops the trailing comma; a group with no members would leave the buffer empty, and
			// this call would throw.
			bf.deleteCharAt(bf.length() - 1);
			logger.info("Members for the Group-{}: {}", group, bf.toString());
		}
	}

}
