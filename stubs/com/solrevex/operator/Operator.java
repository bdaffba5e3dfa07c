/*
 * Stand-in for the host program's API (the data-mining workbench that loads this extension):
 * an operator with parameters. A value set by key is read back as it was set, or as the
 * type's default when none is set; a category's value may be its name or its index.
 */
package com.solrevex.operator;

import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Operator {

	private final Map<String, String> values = new HashMap<>();
	private Map<String, ParameterType> types;

	public Operator(OperatorDescription description) {
	}

	public abstract void doWork() throws OperatorException;

	public List<ParameterType> getParameterTypes() {
		return new ArrayList<>();
	}

	/** Read on first use, not in the constructor: a subclass sets up its fields after it. */
	public ParameterType getParameterType(String key) {
		if (types == null) {
			types = new HashMap<>();
			for (ParameterType type : getParameterTypes()) {
				types.put(type.getKey(), type);
			}
		}
		ParameterType type = types.get(key);
		if (type == null) {
			throw new IllegalArgumentException("Unknown parameter: " + key);
		}
		return type;
	}

	public void setParameter(String key, String value) {
		getParameterType(key);
		values.put(key, value);
	}

	public String getParameterAsString(String key) {
		ParameterType type = getParameterType(key);
		return values.containsKey(key) ? values.get(key) : type.getDefaultValueAsString();
	}

	public boolean getParameterAsBoolean(String key) {
		return Boolean.parseBoolean(getParameterAsString(key));
	}

	public double getParameterAsDouble(String key) {
		return Double.parseDouble(getParameterAsString(key));
	}

	public int getParameterAsInt(String key) {
		ParameterType type = getParameterType(key);
		String value = getParameterAsString(key);
		return type instanceof ParameterTypeCategory ? ((ParameterTypeCategory) type).getIndex(value)
				: Integer.parseInt(value);
	}
}
