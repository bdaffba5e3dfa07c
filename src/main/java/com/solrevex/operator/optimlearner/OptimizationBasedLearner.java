/*
 * Fits a weight vector by numerical optimization. learn turns the example set into a data matrix
 * X, a label vector y and starting weights theta, and hands them with every user setting to a
 * PluginConfigurator. That object then builds a cost function and an optimizer; the optimizer
 * runs, and its weights and cost history are wrapped in an OptimizationModel. The configurator
 * fetched in the constructor is the state both halves of the class share: getParameterTypes asks
 * it for the names and indices of optimizers, losses, regularizers and line searches, and learn
 * later writes indices into those same lists back into it. Settings come in three families
 * (smooth, nonsmooth and all-combinations), and learn picks one by the allow-all flag first and
 * the problem type second. Failures in group configuration, configuration creation or optimization
 * each become UserError 904.
 */
package com.solrevex.operator.optimlearner;

import com.solrevex.datatable.DataTableExampleSetAdapter;
import com.solrevex.example.ExampleSet;
import com.solrevex.gui.plotter.SimplePlotterDialog;
import com.solrevex.operator.Model;
import com.solrevex.operator.OperatorCapability;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.learner.AbstractLearner;
import com.solrevex.operator.learner.PredictionModel;
import com.solrevex.operator.learner.SimpleBinaryPredictionModel;
import com.solrevex.optimplugin.OptimPluginUtil;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.conditions.BooleanParameterCondition;
import com.solrevex.parameter.conditions.EqualTypeCondition;
import com.solrevex.parameter.conditions.NonEqualTypeCondition;
import com.solrevex.parameter.conditions.ParameterCondition;

import de.privedex.sfb876.optimplugin.configuration.PluginConfigurator;
import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.optimizers.Optimizer;

import java.util.List;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptimizationBasedLearner extends AbstractLearner{
	
/**
 * Each string is the key a parameter type is registered under in getParameterTypes and the key
 * learn reads its value back by, so both sides must use the same constant. The smooth and
 * all-combinations line-search selectors use two distinct keys.
 */
public static final String PARAMETER_OPTIMIZATION_PROBLEM_TYPE="problem type";
public static final String PARAMETER_ALLOW_ALL="Allow all combinations";
public static final String PARAMETER_SMOOTH_OPTIMIZATION_METHOD="Smooth optimization method";
public static final String PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD="Nonsmooth optimization method";
public static final String PARAMETER_OPTIMIZATION_METHOD="optimization method";
public static final String PARAMETER_SMOOTH_LOSS_FUNCTION="Smooth loss function";
public static final String PARAMETER_NONSMOOTH_LOSS_FUNCTION="NonSmooth loss function";
public static final String PARAMETER_LOSS_FUNCTION="loss function";
public static final String PARAMETER_SMOOTH_REGULARIZATION_TYPE="Smooth regularization type";
public static final String PARAMETER_NONSMOOTH_REGULARIZATION_TYPE="NonSmooth regularization type";
public static final String PARAMETER_REGULARIZATION_TYPE="regularization type";
public static final String PARAMETER_SHOW_COST_PLOT="Convergence plot";
public static final String PARAMETER_LEARNING_RATE="Learning rate";
public static final String PARAMETER_NUM_ITERATIONS="Number of Iterations";
public static final String PARAMETER_MINI_BATCH_SIZE="Mini Batch Size";
public static final String PARAMETER_NUM_EPOCHS="Number of Epochs (iterations = epochs * num of examples)";
public static final String PARAMETER_REGULARIZATION_CONST_L1="L1 Regularization constant";
public static final String PARAMETER_REGULARIZATION_CONST_L2="L2 Regularization constant";
public static final String PARAMETER_REGULARIZATION_CONST_MIX_L1="Mixed L1 Regularization constant";
public static final String PARAMETER_REGULARIZATION_CONST_MIX_L2="Mixed L2 Regularization constant";
public static final String PARAMETER_L1RDA_LAMBDA="L1(RDA) Regularization Constant";
public static final String PARAMETER_L1RDA_GAMMA="gamma";
public static final String PARAMETER_SMOOTH_LINE_SEARCH_TYPE="linesearch type";
public static final String PARAMETER_LINE_SEARCH_TYPE="line search";
public static final String PARAMETER_ALPHA_MIN="Alpha min";
public static final String PARAMETER_ALPHA_MAX="Alpha max";
public static final String PARAMETER_RHO="rho(rate of descrease of step size)";
public static final String PARAMETER_C1="C1";
public static final String PARAMETER_C2="C2";
public static final String PARAMETER_MAX_LINESEARCH_ITER="Maximum no of line search iterations";
public static final String PARAMETER_TOLERANCE="Tolerance";
public static final String PARAMETER_GROUPL1="GroupL1 config";
public static final String PARAMETER_SGD_STEP_SIZE_TYPE="Step size";
	
	/**
	 * Null until learn has finished once and replaced on every later call; showIterationCostPlot
	 * reads it, so that method can only follow a completed learn.
	 */
	private OptimizationModel model = null;
	/**
	 * Taken from the configurator after the create call in learn and overwritten on every run.
	 */
	private CostFunction costFunction;
	/**
	 * Also overwritten on each run; its cost history is passed into the model learn returns.
	 */
	private Optimizer optimizer;	
	 /**
	  * Fetched once in the constructor. The name lists it supplies to getParameterTypes are the
	  * lists the indices written by learn point into.
	  */
	 private PluginConfigurator pluginConfigurator;	

	public OptimizationBasedLearner(OperatorDescription description) {
		super(description);

		 // Has to be set here because getParameterTypes reads option names and indices from it,
		 // and learn writes data and settings into this same object.
		 pluginConfigurator=PluginConfigurator.getInstance();

	}
	
	@Override
	public Class<? extends PredictionModel> getModelClass() {
		return SimpleBinaryPredictionModel.class;
	}

	/**
	 * Rebuilds the whole configuration on each call in a fixed order: data first, then the chosen
	 * family's indices, then the tuning values, then the create call, then optimization. The
	 * returned model holds the example set, the optimized theta, the cost function and the
	 * optimizer's cost history.
	 */
	@Override
	public Model learn(ExampleSet exampleSet) throws OperatorException {

		Logger logger=LoggerFactory.getLogger(OptimizationBasedLearner.class);
		 // X and y come from OptimPluginUtil's conversion of the example set; theta is only the
		 // starting vector, and the optimizer's result is assigned over it.
		 RealMatrix X = OptimPluginUtil.exampleSet2DataMatrix(exampleSet);
		 RealVector y = OptimPluginUtil.getLabelVector(exampleSet);
		 RealVector theta= OptimPluginUtil.initializeTheta(exampleSet);

			 
		  // All three are set on every call, before the create call further down, so the
		  // configuration made in this run is created after this run's data is in place.
		  pluginConfigurator.setX(X);
		  pluginConfigurator.setY(y);
		  pluginConfigurator.setTheta(theta);
		  //setting up parameters in the pluginConfigurator
		  pluginConfigurator.setAllowAllCombinations(getParameterAsBoolean(PARAMETER_ALLOW_ALL));
		  // The problem type is stored even when allow-all is on, but the branches below test the
		  // allow-all flag first, so in that case it chooses no lists.
		  pluginConfigurator.setProblemTypeIndex(getParameterAsInt(PARAMETER_OPTIMIZATION_PROBLEM_TYPE));
		 
		  // Example: allow-all on with problem type Nonsmooth (1) still takes this first branch
		  // and reads the four all-combinations keys. With allow-all off and problem type 0, the
		  // smooth keys are read instead. Each index points into the name list its selector was
		  // built from in getParameterTypes.
		  if(pluginConfigurator.isAllowAllCombinations()){
			  pluginConfigurator.setCostFunctionIndex(getParameterAsInt(PARAMETER_LOSS_FUNCTION));
				
			  pluginConfigurator.setOptimizerIndex(getParameterAsInt(
						PARAMETER_OPTIMIZATION_METHOD));
			  
			  pluginConfigurator.setRegularizerIndex(getParameterAsInt(PARAMETER_REGULARIZATION_TYPE));
			  pluginConfigurator.setLineSearchIndex(getParameterAsInt(PARAMETER_LINE_SEARCH_TYPE));

		  }else if(pluginConfigurator.getProblemTypeIndex()==0){
			  pluginConfigurator.setCostFunctionIndex(getParameterAsInt(PARAMETER_SMOOTH_LOSS_FUNCTION));
				
			  pluginConfigurator.setOptimizerIndex(getParameterAsInt(
					  PARAMETER_SMOOTH_OPTIMIZATION_METHOD));
			  
			  pluginConfigurator.setRegularizerIndex(getParameterAsInt(PARAMETER_SMOOTH_REGULARIZATION_TYPE));
			  pluginConfigurator.setLineSearchIndex(getParameterAsInt(PARAMETER_SMOOTH_LINE_SEARCH_TYPE));


		  }else if(pluginConfigurator.getProblemTypeIndex()==1){
			  // This branch sets no line-search index, so no line-search choice from the
			  // parameters reaches the configurator for nonsmooth problems.
			  pluginConfigurator.setCostFunctionIndex(getParameterAsInt(PARAMETER_NONSMOOTH_LOSS_FUNCTION));
				
			  pluginConfigurator.setOptimizerIndex(getParameterAsInt(
						PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD));
			  
			  pluginConfigurator.setRegularizerIndex(getParameterAsInt(PARAMETER_NONSMOOTH_REGULARIZATION_TYPE));
		  }
		  // Every tuning value below is read and stored on every run, whether or not its parameter
		  // is currently shown. For example, the L1 and L2 constants are both set whatever
		  // regularizer was chosen.
		  pluginConfigurator.setLearningRate(getParameterAsDouble(PARAMETER_LEARNING_RATE));
		  pluginConfigurator.setNumberOfIterations(getParameterAsInt(PARAMETER_NUM_ITERATIONS));
		  pluginConfigurator.setNumberOfEpochs(getParameterAsInt(PARAMETER_NUM_EPOCHS));
		  pluginConfigurator.setLambda(getParameterAsDouble(PARAMETER_REGULARIZATION_CONST_L1));
		  pluginConfigurator.setSigma(getParameterAsDouble(PARAMETER_REGULARIZATION_CONST_L2));
		  pluginConfigurator.setMiniBatchSize(getParameterAsInt(PARAMETER_MINI_BATCH_SIZE));
		  pluginConfigurator.setL1RDALambda(getParameterAsDouble(PARAMETER_L1RDA_LAMBDA));
		  pluginConfigurator.setL1RDAgamma(getParameterAsDouble(PARAMETER_L1RDA_GAMMA));
		  pluginConfigurator.setAlphaMin(getParameterAsDouble(PARAMETER_ALPHA_MIN));
		  pluginConfigurator.setAlphaMax(getParameterAsDouble(PARAMETER_ALPHA_MAX));
		  pluginConfigurator.setRho(getParameterAsDouble(PARAMETER_RHO));
		  pluginConfigurator.setC1(getParameterAsDouble(PARAMETER_C1));
		  pluginConfigurator.setC2(getParameterAsDouble(PARAMETER_C2));
		  pluginConfigurator.setMaxLineSearchIterations(getParameterAsInt(PARAMETER_MAX_LINESEARCH_ITER));
		  pluginConfigurator.setTolerance(getParameterAsDouble(PARAMETER_TOLERANCE));
		  
		  // The group string is read and passed on each run, not only when Group L1 is chosen, so
		  // an exception from setGroupConf for any value is logged and ends learning with
		  // UserError 904.
		  try{
		  pluginConfigurator.setGroupConf(getParameterAsString(PARAMETER_GROUPL1));
		  }
		  catch(Exception e){
			  logger.error("Error in group L1 configuration");
			  throwUserError("Error in group L1 configuration", e);

		  }
		  // These two settings are written straight to public fields of the configurator rather
		  // than through setters, still before the create call below.
		  pluginConfigurator.isPlotConvergence=getParameterAsBoolean(PARAMETER_SHOW_COST_PLOT);

		  // In the step-size list defined in getParameterTypes, index 1 is "Decreasing" and is
		  // also the default, so with the default this becomes true; choosing "Fixed" (index 0)
		  // makes it false.
		  pluginConfigurator.isDecreasingStepsize=(getParameterAsInt(PARAMETER_SGD_STEP_SIZE_TYPE)==1);

		  
		  
			// Repeats the branch test used above, so the create method called matches the family
			// whose indices were just stored: createConfiguration for allow-all,
			// createSmoothConfiguration for type 0 and createNonSmoothConfiguration for type 1.
			try {
				if (pluginConfigurator.isAllowAllCombinations()) {
					logger.debug("configuration for all comibations");

					pluginConfigurator.createConfiguration();

				} else if (pluginConfigurator.getProblemTypeIndex() == 0) {
					logger.debug("configuration for smooth comibations");

					pluginConfigurator.createSmoothConfiguration();

				} else if (pluginConfigurator.getProblemTypeIndex() == 1) {
					logger.debug("configuration for Nonsmooth comibations");

					pluginConfigurator.createNonSmoothConfiguration();
				}
			} catch (Exception e) {
				
				throwUserError("Error in creating configuration", e);
			}
		  
		  // Both are fetched only after the create call; a failed create never gets here because
		  // throwUserError always throws.
		  costFunction=pluginConfigurator.getCostFunction();
		  optimizer=pluginConfigurator.getOptimizer();
		  try{
			 // If optimize throws, learning stops here with UserError 904, as a failed
			 // configuration does, instead of giving a model of the initial weights.
			 theta= optimizer.optimize();
		  }catch(Exception e){
			  throwUserError("Error in optimization", e);
		  }
		  
		
		//create the model from the example set and the theta weights vector
		
		model = new OptimizationModel(exampleSet, theta, costFunction,optimizer.getCostHistory());

		// The model is also kept in the field so that showIterationCostPlot can read its cost
		// history.
		return model;
	}
	
	/**
	 * Only delegates to the superclass, so this override changes no behaviour.
	 */
	@Override
	public void doWork() throws OperatorException {
		super.doWork();
	}
	  /**
	   * Shows the cost history of the last learned model in a 500 by 500 dialog, with column 0 as
	   * the x axis and column 1 plotted against it. model must be non-null when this runs.
	   */
	  private void showIterationCostPlot()  { 
	    	 SimplePlotterDialog plotter = new SimplePlotterDialog(
	                 new DataTableExampleSetAdapter(model.getCostHistory(),null));
	         plotter.setTitle("iteration-obj Plot");  
	         plotter.setXAxis(0);
	         plotter.plotColumn(1, true);
	         plotter.setPointType(1);     
	         plotter.setSize(500,500);
	         plotter.setLocationRelativeTo(plotter.getOwner());
	         plotter.setVisible(true);
	    }
	  
	/**
	 * Builds the settings in three families that mirror the branches in learn (smooth, nonsmooth
	 * and all-combinations), each with its own method, loss and regularization selector, plus a
	 * line-search selector where one is used. Option lists come from the configurator, and the
	 * indices used in conditions are looked up by the display strings written here. The tuning
	 * values are mostly My* types, shown when any one of their conditions holds.
	 */
	@Override
	public List<ParameterType> getParameterTypes(){
		
		List<ParameterType> types= super.getParameterTypes();
		 ParameterType type;
		 
		// Flag to combine all

		 type = new ParameterTypeBoolean(PARAMETER_ALLOW_ALL, "Allow on combinations", false, true);
		 // Marked expert. When it is on, learn ignores the problem type and uses the
		 // all-combinations keys.
		 type.setExpert(true);
		 types.add(type);
		 
		 
		 // "Smooth" sits at index 0 and "Nonsmooth" at 1, and learn compares the problem type
		 // index against exactly 0 and 1, so reordering this array would swap the smooth and
		 // nonsmooth branches.
		 String[] availableOptimizationtypes= {"Smooth","Nonsmooth"};
		 type = new ParameterTypeCategory(PARAMETER_OPTIMIZATION_PROBLEM_TYPE, "Optimization Problem type",availableOptimizationtypes , 0);		
		 type.setExpert(false);
		 // The condition compares the allow-all flag with false, so this selector belongs to the
		 // non-allow-all path; the same flag compared with true gates the all-combinations
		 // selectors below.
		 type.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_ALLOW_ALL, true, false));
		 types.add(type);
				
		// Smooth optimization method	

		 String[] availableSmoothOptimizationMethods=pluginConfigurator.getSmoothOptimizerNames();
		 type = new ParameterTypeCategory(PARAMETER_SMOOTH_OPTIMIZATION_METHOD, "Smooth Optimization method to be used by the Learner",availableSmoothOptimizationMethods , 0);		
		 type.setExpert(false);
		 // Index 0 is "Smooth", and the nonsmooth selector below uses 1, matching the two
		 // problem-type tests in learn.
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, true,0));
		 types.add(type);
		//NonSmooth optimization method	

		 String[] availableNonSmoothOptimizationMethods=pluginConfigurator.getNonSmoothOptimizerNames();
		 type = new ParameterTypeCategory(PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD, "Nonsmooth Optimization method to be used by the Learner",availableNonSmoothOptimizationMethods , 0);		
		 type.setExpert(false);
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, true,1));
		 types.add(type);
		 
		 
		//Optimization Method 
		 String[] availableOptimizationMethods=pluginConfigurator.getOptimizerNames();
		 // Gated on allow-all; learn stores its index straight into the configurator, so it must
		 // index the same getOptimizerNames list.
		 type = new ParameterTypeCategory(PARAMETER_OPTIMIZATION_METHOD, "Optimization method to be used by the Learner",availableOptimizationMethods , 0);
		 type.setExpert(false);
		 type.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_ALLOW_ALL, true, true));
		 types.add(type);
		 
		//SGD Step size
		 String[] stepSizeSGD={"Fixed","Decreasing"};
		 ParameterType dependentType;
		 // The default of 1 selects "Decreasing". Conditions exist only for the all-combinations
		 // and nonsmooth method selectors, each matching Stochastic or Mini Batch Gradient
		 // Descent; under this type's any-condition rule, either one met is enough to show it.
		 dependentType = new MyParameterTypeCategory(PARAMETER_SGD_STEP_SIZE_TYPE, "SGD Step size", stepSizeSGD, 1);		 
		 
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD,availableOptimizationMethods  , false, pluginConfigurator.getOptimizerindex("Stochastic Gradient Descent"),pluginConfigurator.getOptimizerindex("Mini Batch Gradient Descent")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD,availableNonSmoothOptimizationMethods  , false,pluginConfigurator.getNonSmoothOptimizerindex("Stochastic Gradient Descent"),pluginConfigurator.getNonSmoothOptimizerindex("Mini Batch Gradient Descent")));
		 
		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		 //This is a condition dependent parameter
		 dependentType = new MyParameterTypeInt(PARAMETER_NUM_ITERATIONS, "The number of iterations for the optimization",1, Integer.MAX_VALUE,10);		
		 // Iterations range from 1 to Integer.MAX_VALUE with a default of 10. They are tied to
		 // Gradient Descent and Newton's Method choices in the all-combinations and smooth
		 // selectors, and to Gradient Descent in the nonsmooth selector; one met condition shows
		 // the field.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD,availableOptimizationMethods  , false,pluginConfigurator.getOptimizerindex("Gradient Descent"),pluginConfigurator.getSmoothOptimizerindex("Newton's Method")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_OPTIMIZATION_METHOD, availableSmoothOptimizationMethods, false, pluginConfigurator.getSmoothOptimizerindex("Gradient Descent"),pluginConfigurator.getSmoothOptimizerindex("Newton's Method") ));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD,availableNonSmoothOptimizationMethods  , false, pluginConfigurator.getNonSmoothOptimizerindex("Gradient Descent")));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		//plots the convergence 
		 type = new ParameterTypeBoolean(PARAMETER_SHOW_COST_PLOT, "Display a plot of cost on each iteration", true, false);
		 type.setExpert(false);
		 types.add(type);

		 //No of epochs for sgd / mini batch / L1 RDA
		 dependentType = new MyParameterTypeInt(PARAMETER_NUM_EPOCHS, " The number of epochs (Iterations = epochs * no. of examples)",1, Integer.MAX_VALUE,100);		
		 // Epochs apply to Stochastic, Mini Batch and L1 Regularized Dual Averaging in both the
		 // all-combinations and nonsmooth selectors. Per the parameter's own text, iterations
		 // equal epochs times the number of examples, so 100 epochs over 50 examples means 5000
		 // iterations.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD,availableOptimizationMethods  , false,pluginConfigurator.getOptimizerindex("Stochastic Gradient Descent"),pluginConfigurator.getOptimizerindex("Mini Batch Gradient Descent"),pluginConfigurator.getOptimizerindex("L1 Regularized Dual Averaging")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD, availableNonSmoothOptimizationMethods, false, pluginConfigurator.getNonSmoothOptimizerindex("Stochastic Gradient Descent"),pluginConfigurator.getNonSmoothOptimizerindex("Mini Batch Gradient Descent"),pluginConfigurator.getNonSmoothOptimizerindex("L1 Regularized Dual Averaging") ));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		//L1 RDA REGULARIZATION 
		 dependentType = new MyParameterTypeDouble(PARAMETER_L1RDA_LAMBDA, "L1(RDA) Regularization Constant",0.0, Double.POSITIVE_INFINITY, 0.01);		
		 // The RDA lambda shows only when L1 Regularized Dual Averaging is picked in either
		 // selector; gamma below is also shown for stochastic and mini-batch descent.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD,availableOptimizationMethods  , false,pluginConfigurator.getOptimizerindex("L1 Regularized Dual Averaging")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD,availableNonSmoothOptimizationMethods  , false,pluginConfigurator.getNonSmoothOptimizerindex("L1 Regularized Dual Averaging")));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		//L1 RDA gamma
		 dependentType = new MyParameterTypeDouble(PARAMETER_L1RDA_GAMMA, "L1(RDA) gamma",0.0, Double.POSITIVE_INFINITY, 2.0);		
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD,availableOptimizationMethods  , false,pluginConfigurator.getOptimizerindex("Stochastic Gradient Descent"),pluginConfigurator.getOptimizerindex("Mini Batch Gradient Descent"),pluginConfigurator.getOptimizerindex("L1 Regularized Dual Averaging")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD,availableNonSmoothOptimizationMethods  , false,pluginConfigurator.getNonSmoothOptimizerindex("L1 Regularized Dual Averaging"),pluginConfigurator.getNonSmoothOptimizerindex("Stochastic Gradient Descent"),pluginConfigurator.getNonSmoothOptimizerindex("Mini Batch Gradient Descent")));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		//mini batch for mini batch gradient descent 
		 dependentType = new MyParameterTypeInt(PARAMETER_MINI_BATCH_SIZE, " Mini Batch size",1, Integer.MAX_VALUE,10);		
		 // Batch size (1 to Integer.MAX_VALUE, default 10) shows only for Mini Batch Gradient
		 // Descent in the all-combinations or nonsmooth selector.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD,availableOptimizationMethods  , false,pluginConfigurator.getOptimizerindex("Mini Batch Gradient Descent")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD,availableNonSmoothOptimizationMethods  , false,pluginConfigurator.getNonSmoothOptimizerindex("Mini Batch Gradient Descent")));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		 //Loss function
		 String[] availableSmoothLossFunctions=pluginConfigurator.getSmoothCostFunctionNames();
		 type = new ParameterTypeCategory(PARAMETER_SMOOTH_LOSS_FUNCTION, "Smooth Loss function to be used by the Learner",availableSmoothLossFunctions , 0);		
		 type.setExpert(false);
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, true,0));
		 types.add(type);
		 
		 // The nonsmooth loss choices come from getCostFunctionNames, the same list the
		 // all-combinations loss selector uses, so learn's nonsmooth loss index is an index into
		 // that full list.
		 String[] availableNonSmoothLossFunctions=pluginConfigurator.getCostFunctionNames();
		 type = new ParameterTypeCategory(PARAMETER_NONSMOOTH_LOSS_FUNCTION, "NonSmooth Loss function to be used by the Learner",availableNonSmoothLossFunctions , 0);		
		 type.setExpert(false);
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, true,1));
		 types.add(type);
		 
		 String[] availableLossFunctions=pluginConfigurator.getCostFunctionNames();
		 type = new ParameterTypeCategory(PARAMETER_LOSS_FUNCTION, "Loss function to be used by the Learner",availableLossFunctions , 0);		
		 type.setExpert(false);
		 
		 type.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_ALLOW_ALL, true, true));

		 types.add(type);
		// Regularization type
		 
		 String[] availableSmoothRegularizationMethods=pluginConfigurator.getSmoothRegularizerNames();
		 type = new ParameterTypeCategory(PARAMETER_SMOOTH_REGULARIZATION_TYPE, "Regularization to be used by the Learner",availableSmoothRegularizationMethods  , 0);		
		 // Tied to the smooth problem type, as the smooth method and loss selectors are.
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, false,0));
		 type.setExpert(false);

		 types.add(type);

		 String[] availableNonSmoothRegularizationMethods=pluginConfigurator.getNonSmoothRegularizerNames();
		 type = new ParameterTypeCategory(PARAMETER_NONSMOOTH_REGULARIZATION_TYPE, "Regularization to be used by the Learner",availableNonSmoothRegularizationMethods  , 0);		
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, true,1));
		 // A second condition, a non-equal test against L1 Regularized Dual Averaging, is added to
		 // the nonsmooth regularization selector; the all-combinations selector gets the same kind
		 // of test below. Both are plain category types, so their base class decides how the two
		 // conditions combine.
		 type.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD, availableNonSmoothOptimizationMethods, true, pluginConfigurator.getNonSmoothOptimizerindex("L1 Regularized Dual Averaging")));

		 type.setExpert(false);
		 types.add(type);
		 
		 String[] availableRegularizationMethods=pluginConfigurator.getRegularizerNames();
		 type = new ParameterTypeCategory(PARAMETER_REGULARIZATION_TYPE, "Regularization to be used by the Learner",availableRegularizationMethods  , 0);
		 type.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_ALLOW_ALL, true, true));
		 type.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD, availableOptimizationMethods, false, pluginConfigurator.getOptimizerindex("L1 Regularized Dual Averaging")));

		 type.setExpert(false);

		 types.add(type);
		 
		 //Lamda - L1 Regularization Constant
		 dependentType = new MyParameterTypeDouble(PARAMETER_REGULARIZATION_CONST_L1, "Lamda - L1 Regularization Constant",0.0, Double.POSITIVE_INFINITY, 0.001);		
		 // Lambda (default 0.001) shows for L1, ElasticNet or Group L1 in the all-combinations
		 // list, for L1 or ElasticNet in the nonsmooth list, and for Group L1 in the smooth list.
		 // Each list has its own lookup method because each selector indexes a different name
		 // list.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_REGULARIZATION_TYPE, availableRegularizationMethods, false, pluginConfigurator.getRegularizerindex("L1"),pluginConfigurator.getRegularizerindex("ElasticNet"),pluginConfigurator.getRegularizerindex("Group L1")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_REGULARIZATION_TYPE, availableNonSmoothRegularizationMethods, false, pluginConfigurator.getNonSmoothRegularizerindex("L1"),pluginConfigurator.getNonSmoothRegularizerindex("ElasticNet")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_REGULARIZATION_TYPE, availableSmoothRegularizationMethods, false,pluginConfigurator.getSmoothRegularizerindex("Group L1")));

		 types.add(dependentType);
		 
		//Sigma - L2 Regularization Constant
		 dependentType = new MyParameterTypeDouble(PARAMETER_REGULARIZATION_CONST_L2, "Sigma - L2 Regularization Constant",0.0, Double.POSITIVE_INFINITY, 0.001);		
		 // Sigma shows for L2 or ElasticNet in the all-combinations list, for L2 in the smooth
		 // list and for ElasticNet in the nonsmooth list, so ElasticNet shows lambda and sigma
		 // together.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_REGULARIZATION_TYPE, availableRegularizationMethods, false,pluginConfigurator.getRegularizerindex("L2")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_REGULARIZATION_TYPE, availableSmoothRegularizationMethods, false, pluginConfigurator.getSmoothRegularizerindex("L2")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_REGULARIZATION_TYPE, availableNonSmoothRegularizationMethods, false, pluginConfigurator.getNonSmoothRegularizerindex("ElasticNet")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_REGULARIZATION_TYPE, availableRegularizationMethods, false,pluginConfigurator.getRegularizerindex("ElasticNet")));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
		//GroupL1 configuration
		 dependentType = new MyParameterTypeString(PARAMETER_GROUPL1,"format:1-100,101-200,201-300,... (or) file: <config_id>,<group_id>","");		 
		 // The text follows the format in its description, either index ranges such as
		 // 1-100,101-200 or a file reference, and shows only for Group L1 in the all-combinations
		 // or smooth list.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_REGULARIZATION_TYPE, availableRegularizationMethods, false,pluginConfigurator.getRegularizerindex("Group L1")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_REGULARIZATION_TYPE, availableSmoothRegularizationMethods, false, pluginConfigurator.getSmoothRegularizerindex("Group L1")));
		dependentType.setExpert(false);
		 types.add(dependentType);
		//Line search
		 String[] lineSearchMethods=pluginConfigurator.getLineSearchNames();
		 // Both line-search selectors share one name list from getLineSearchNames, so the Manual,
		 // Armijo and Wolfe Strong indices looked up below are valid for either key. The smooth
		 // selector is tied to problem type 0 and to Gradient Descent or Newton's Method.
		 type = new ParameterTypeCategory(PARAMETER_SMOOTH_LINE_SEARCH_TYPE, "line search type",lineSearchMethods  , 0);		
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_PROBLEM_TYPE, availableOptimizationtypes, false, 0));
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_OPTIMIZATION_METHOD, availableSmoothOptimizationMethods, false,pluginConfigurator.getSmoothOptimizerindex("Gradient Descent"),pluginConfigurator.getSmoothOptimizerindex("Newton's Method")));
		 type.setExpert(false);
		 
		 types.add(type);
		 // The all-combinations selector is gated by the allow-all flag and by the chosen method.
		 type = new ParameterTypeCategory(PARAMETER_LINE_SEARCH_TYPE, "line search type",lineSearchMethods  , 0);
		 type.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_ALLOW_ALL, true, true));
		 type.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD, availableOptimizationMethods, false,pluginConfigurator.getOptimizerindex("Gradient Descent"),pluginConfigurator.getSmoothOptimizerindex("Newton's Method")));
		 type.setExpert(false);
		 
		 types.add(type);
		 
		//Learning rate
		 dependentType = new MyParameterTypeDouble(PARAMETER_LEARNING_RATE, "The learning rate",0.0, Double.POSITIVE_INFINITY, 0.001);		 
		 // The learning rate is offered when either line-search selector is Manual, or when the
		 // nonsmooth method is Gradient Descent, a family with no line-search selector of its own.
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD, availableNonSmoothOptimizationMethods, false,pluginConfigurator.getNonSmoothOptimizerindex("Gradient Descent")));

		 dependentType.setExpert(false);
		 types.add(dependentType);
		 
	
		 // Tolerance is bounded to 1.0E-16 through 1.0, defaults to 1e-06 and follows the same
		 // method choices as the iteration count.
		 dependentType = new MyParameterTypeDouble(PARAMETER_TOLERANCE, "Tolerance for stopping criteria",1.0E-16, 1.0, 1e-06);		 
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_OPTIMIZATION_METHOD, availableOptimizationMethods, false,pluginConfigurator.getOptimizerindex("Gradient Descent"),pluginConfigurator.getSmoothOptimizerindex("Newton's Method")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_SMOOTH_OPTIMIZATION_METHOD, availableSmoothOptimizationMethods, false,pluginConfigurator.getSmoothOptimizerindex("Gradient Descent"),pluginConfigurator.getSmoothOptimizerindex("Newton's Method")));
		 dependentType.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_NONSMOOTH_OPTIMIZATION_METHOD, availableNonSmoothOptimizationMethods, false,pluginConfigurator.getNonSmoothOptimizerindex("Gradient Descent")));
		 types.add(dependentType);

		 
		// Maximum no of Line Search iterations
		 dependentType = new MyParameterTypeInt(PARAMETER_MAX_LINESEARCH_ITER, "Max number of line search iterations allowed",1, Integer.MAX_VALUE,1000);					 
		 // The maximum line-search iterations, C1 and both alpha bounds share
		 // addDependencyForLineSearch, so all four show as soon as either line-search selector
		 // holds something other than Manual.
		 addDependencyForLineSearch(dependentType);
		 types.add(dependentType);

		// rho (rate of descrease of step size) 
		 
		 dependentType = new MyParameterTypeDouble(PARAMETER_RHO, "rate of decrease of learning rate",0.0, 1.0, 0.8);	
		 // Rho has its own pair of non-equal tests that exclude both Manual and Wolfe Strong; its
		 // range is 0 to 1 with a default of 0.8.
		 dependentType.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual"),pluginConfigurator.getLineSearchindex("Wolfe Strong")));
		 dependentType.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_SMOOTH_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual"),pluginConfigurator.getLineSearchindex("Wolfe Strong")));
		 
		 types.add(dependentType);
		 
		// Alpha Min 
		 
		 dependentType = new MyParameterTypeDouble(PARAMETER_ALPHA_MIN, "Min value for learning rate",0.0, 1.0, 1e-16);	 
		 // Alpha min defaults to 1e-16 with a maximum of 1.0; alpha max defaults to 0.001 with a
		 // maximum of 10.0.
		 addDependencyForLineSearch(dependentType);
		 types.add(dependentType);

		// Alpha Max
		 dependentType = new MyParameterTypeDouble(PARAMETER_ALPHA_MAX, "Max value for learning rate",0.00, 10.0, 0.001);					 
		 addDependencyForLineSearch(dependentType);
		 types.add(dependentType);
		 
		// C1 
		 dependentType = new MyParameterTypeDouble(PARAMETER_C1, "constant C1 in Armijo Condition",0.0, 1.0, 0.1);							 
		 addDependencyForLineSearch(dependentType);
		 types.add(dependentType);
		// C2 
		 dependentType = new MyParameterTypeDouble(PARAMETER_C2, "constant C2 in wolfe Condition",0.0, 1.0, 0.9);							 
		 // C2 is excluded for Manual and Armijo, so it shows only for the remaining line searches;
		 // C1 is excluded only for Manual.
		 dependentType.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual"),pluginConfigurator.getLineSearchindex("Armijo")));
		 dependentType.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_SMOOTH_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual"),pluginConfigurator.getLineSearchindex("Armijo")));
		 types.add(dependentType);
		return types;
	}

	/**
	 * Adds two non-equal tests against Manual, one per line-search key, and clears the expert
	 * flag. It fetches the name list again on each call, and the any-condition rule of the My*
	 * types then shows the parameter when either selector holds a non-Manual choice.
	 */
	public void addDependencyForLineSearch(ParameterType type){
		 String[] lineSearchMethods=pluginConfigurator.getLineSearchNames();
				 
		 type.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual")));
		 type.registerDependencyCondition(new NonEqualTypeCondition(this, PARAMETER_SMOOTH_LINE_SEARCH_TYPE, lineSearchMethods, false,pluginConfigurator.getLineSearchindex("Manual")));
		 type.setExpert(false);

	}
	
	/**
	 * Accepts numerical attributes with a numerical or binominal label; any other capability
	 * returns false.
	 */
	@Override  
    public boolean supportsCapability(OperatorCapability capability) {  
        switch (capability) {  
            case NUMERICAL_ATTRIBUTES:  
            case NUMERICAL_LABEL:  
            case BINOMINAL_LABEL:  
                return true;  
            default:  
                return false;  
        }  
    } 
    
	/**
	 * Always throws. The given text and the exception's message become the two arguments of
	 * UserError 904, so control never continues past a call.
	 */
	public void throwUserError(String parameter,Exception e) throws UserError {  
		  
		throw new UserError(this, 904, new Object[] { parameter,e.getMessage()});  
	}  

	
	 /**
	  * Integer parameter whose visibility uses the any-condition rule; it backs iterations,
	  * epochs, batch size and the line-search iteration limit.
	  */
	 private class MyParameterTypeInt extends ParameterTypeInt{

		private static final long serialVersionUID = -174005382197658611L;

		public MyParameterTypeInt(String key, String description, int min,
				int max, int defaultValue) {
			super(key, description, min, max, defaultValue);
		}

		@Override
		    public boolean isHidden() {   
			// hidden unless at least one dependency condition is met
                boolean conditionsMet = false;
                // Example: conditions that give false and then true produce false | true = true,
                // so isHidden returns false and the field shows. Every condition is evaluated with
                // no early exit, and a type with no conditions stays hidden because the flag never
                // turns true.
                for (ParameterCondition condition : getConditions()) {
                    conditionsMet |= condition.dependencyMet();
                    }
                return !conditionsMet;
            }

	 }
	 
	 /**
	  * The same any-condition visibility, applied to the real-valued constants; min and max go to
	  * the base type.
	  */
	 private class MyParameterTypeDouble extends ParameterTypeDouble{

		private static final long serialVersionUID = 7417904746889488190L;

		public MyParameterTypeDouble(String key, String description,
				double min, double max, double defaultValue) {
			super(key, description, min, max, defaultValue);
			
		}
		@Override
		    public boolean isHidden() {   
			// hidden unless at least one dependency condition is met
                boolean conditionsMet = false;
                for (ParameterCondition condition : getConditions()) {
                    conditionsMet |= condition.dependencyMet();
                    }
                return !conditionsMet;
            }
	 }
	 
	 /**
	  * String counterpart, used for the group configuration text.
	  */
	 private class MyParameterTypeString extends ParameterTypeString{

		private static final long serialVersionUID = -2244273329769378189L;

		public MyParameterTypeString(String key, String description,
				String defaultValue) {
			super(key, description, defaultValue);
		}

		
		@Override
		    public boolean isHidden() {   
			// hidden unless at least one dependency condition is met
                boolean conditionsMet = false;
                for (ParameterCondition condition : getConditions()) {
                    conditionsMet |= condition.dependencyMet();
                    }
                return !conditionsMet;
            }
	 }

	 /**
	  * Category counterpart, used for the step-size selector.
	  */
	 private class MyParameterTypeCategory extends ParameterTypeCategory{

		private static final long serialVersionUID = 7378070160186643427L;

		public MyParameterTypeCategory(String key, String description,
				String[] categories, int defaultValue) {
			super(key, description, categories, defaultValue);
		}
		
		@Override
		    public boolean isHidden() {   
			// hidden unless at least one dependency condition is met
                boolean conditionsMet = false;
                for (ParameterCondition condition : getConditions()) {
                    conditionsMet |= condition.dependencyMet();
                    }
                return !conditionsMet;
            }
		
	 }
}
