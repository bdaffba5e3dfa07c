/*
 * Holds one shared, lazily created set of training settings and turns the selected names into a
 * ready cost function, regularizer, line search and optimizer. Static insertion-ordered maps tie
 * display names to implementation classes, and both the name arrays and the index lookups come
 * from that order, so an index is always a position in one specific map. A caller sets the data
 * (X, y, theta), the numeric parameters and the selection indices, then calls one of the three
 * create methods. Those methods build components in a fixed order, because the optimizer
 * constructor receives the cost function, regularizer and line search already stored in fields.
 * Results are read back through the getters, above all getOptimizer.
 */
package de.privedex.sfb876.optimplugin.configuration;

import de.privedex.sfb876.optimplugin.costfunctions.CostFunction;
import de.privedex.sfb876.optimplugin.costfunctions.HingeLoss;
import de.privedex.sfb876.optimplugin.costfunctions.LeastSquares;
import de.privedex.sfb876.optimplugin.costfunctions.LogisticLoss;
import de.privedex.sfb876.optimplugin.optimizers.GradientDescent;
import de.privedex.sfb876.optimplugin.optimizers.L1RDAOptimizer;
import de.privedex.sfb876.optimplugin.optimizers.MiniBatchGradientDescent;
import de.privedex.sfb876.optimplugin.optimizers.NewtonMethod;
import de.privedex.sfb876.optimplugin.optimizers.Optimizer;
import de.privedex.sfb876.optimplugin.optimizers.StochasticGradientDescent;
import de.privedex.sfb876.optimplugin.optimizers.linesearch.Armijo;
import de.privedex.sfb876.optimplugin.optimizers.linesearch.LineSearch;
import de.privedex.sfb876.optimplugin.optimizers.linesearch.WolfeStrongLineSearch;
import de.privedex.sfb876.optimplugin.regularizers.ElasticNet;
import de.privedex.sfb876.optimplugin.regularizers.GroupL1;
import de.privedex.sfb876.optimplugin.regularizers.L1Regularizer;
import de.privedex.sfb876.optimplugin.regularizers.L2Regularizer;
import de.privedex.sfb876.optimplugin.regularizers.NoRegularization;
import de.privedex.sfb876.optimplugin.regularizers.Regularizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are obtained only through getInstance because the constructor is private, so every
 * caller reads and writes the same fields.
 */
public class PluginConfigurator {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * class.
     */
    private static PluginConfigurator _pluginConfigurator = null;
    /**
     * learningRate and numberOfIterations are passed only to GradientDescent and NewtonMethod.
     */
    private double learningRate;
    private int numberOfIterations;
    /**
     * numberOfEpochs is used by the stochastic, mini-batch and L1 RDA optimizers; miniBatchSize
     * only by mini-batch.
     */
    private int numberOfEpochs;
    private int miniBatchSize;
    /**
     * lambda feeds L1Regularizer, ElasticNet and GroupL1; sigma feeds L2Regularizer and
     * ElasticNet.
     */
    private double lambda;
    private double sigma;
    private double mixLambda;
    private double mixSigma;
    private double l1RDALambda;
    /**
     * gamma is shared by the stochastic, mini-batch and L1 RDA optimizers, although its accessors
     * are named after L1 RDA.
     */
    private double gamma;
    /**
     * Starts at -1 and is only stored and returned; none of the create methods read it.
     */
    private int problemTypeIndex = -1;
    /**
     * Stored and returned only; the create methods do not consult it.
     */
    private boolean allowAllCombinations = false;
    private LineSearch lineSearch;
    /**
     * These line search parameters are copied into Armijo or WolfeStrongLineSearch when
     * createLineSearch runs, so changing them later does not affect an already built line search.
     */
    private double alphaMin = 1.0e-16;
    private double alphaMax = 1.0;
    private double c1 = 0.2; //armijo condtion value
    private double c2 = 0.4; // wolfe condition value
    private double rho = 0.8;
    private int maxLineSearchIterations = 1000;
    /**
     * Passed only to GradientDescent and NewtonMethod.
     */
    private double tolerance = 1e-6;
    /**
     * Group id mapped to the component indices in that group; filled by setGroupConfMap and handed
     * to GroupL1.
     */
    private HashMap<Integer, ArrayList<Integer>> groupConfMap;
    /**
     * Either a file path or comma-separated start-end ranges, decided in setGroupConfMap.
     */
    private String groupConf;
    /**
     * Read when an optimizer is constructed, so changing it afterwards does not reach the existing
     * optimizer.
     */
    public boolean isPlotConvergence = true;
    /**
     * Passed only to the stochastic and mini-batch optimizers.
     */
    public boolean isDecreasingStepsize = true;
    Logger logger = LoggerFactory.getLogger(this.getClass());

    private PluginConfigurator() {

    }

    /**
     * Insertion order matters: getNames and getIndex derive positions from it, and
     * costFunctionIndex is a position in whichever loss map the create method uses.
     */
    public static final Map<String, Class<? extends CostFunction>> SMOOTH_LOSS_FUNCTIONS = new LinkedHashMap<>();

    static {
        SMOOTH_LOSS_FUNCTIONS.put("linear regression", LeastSquares.class);
        SMOOTH_LOSS_FUNCTIONS.put("logistic regression", LogisticLoss.class);
    }

    public static final Map<String, Class<? extends CostFunction>> NONSMOOTH_LOSS_FUNCTIONS = new LinkedHashMap<>();

    static {
        NONSMOOTH_LOSS_FUNCTIONS.put("hinge loss", HingeLoss.class);
    }

    /**
     * Smooth entries are copied first, then nonsmooth, giving linear regression 0, logistic
     * regression 1, hinge loss 2.
     */
    public static final Map<String, Class<? extends CostFunction>> LOSS_FUNCTIONS = new LinkedHashMap<>();

    static {
        for (final String lossFunction : SMOOTH_LOSS_FUNCTIONS.keySet()) {
            LOSS_FUNCTIONS.put(lossFunction, SMOOTH_LOSS_FUNCTIONS.get(lossFunction));
        }

        for (final String lossFunction : NONSMOOTH_LOSS_FUNCTIONS.keySet()) {
            LOSS_FUNCTIONS.put(lossFunction, NONSMOOTH_LOSS_FUNCTIONS.get(lossFunction));
        }
    }

    public static final Map<String, Class<? extends Optimizer>> SMOOTH_OPTIMIZATION_METHODS = new LinkedHashMap<>();

    static {
        SMOOTH_OPTIMIZATION_METHODS.put("Gradient Descent", GradientDescent.class);
        SMOOTH_OPTIMIZATION_METHODS.put("Newton's Method", NewtonMethod.class);
    }

    /**
     * Gradient Descent appears in both smooth and nonsmooth maps with the same class.
     */
    public static final Map<String, Class<? extends Optimizer>> NONSMOOTH_OPTIMIZATION_METHODS = new LinkedHashMap<>();

    static {
        NONSMOOTH_OPTIMIZATION_METHODS.put("Gradient Descent", GradientDescent.class);
        NONSMOOTH_OPTIMIZATION_METHODS.put("Stochastic Gradient Descent", StochasticGradientDescent.class);
        NONSMOOTH_OPTIMIZATION_METHODS.put("Mini Batch Gradient Descent", MiniBatchGradientDescent.class);
        NONSMOOTH_OPTIMIZATION_METHODS.put("L1 Regularized Dual Averaging", L1RDAOptimizer.class);

    }

    /**
     * Putting Gradient Descent a second time keeps its first position in a LinkedHashMap, so the
     * merged map has five entries: Gradient Descent 0, Newton's Method 1, Stochastic 2, Mini Batch
     * 3, L1 Regularized Dual Averaging 4.
     */
    public static final Map<String, Class<? extends Optimizer>> OPTIMIZATION_METHODS = new LinkedHashMap<>();

    static {
        for (final String optimizationMethod : SMOOTH_OPTIMIZATION_METHODS.keySet()) {
            OPTIMIZATION_METHODS.put(optimizationMethod, SMOOTH_OPTIMIZATION_METHODS.get(optimizationMethod));
        }

        for (final String optimizationMethod : NONSMOOTH_OPTIMIZATION_METHODS.keySet()) {
            OPTIMIZATION_METHODS.put(optimizationMethod, NONSMOOTH_OPTIMIZATION_METHODS.get(optimizationMethod));
        }
    }

    public static final Map<String, Class<? extends Regularizer>> SMOOTH_REGULARIZATION_TYPES = new LinkedHashMap<>();

    static {
        SMOOTH_REGULARIZATION_TYPES.put("None", NoRegularization.class);
        SMOOTH_REGULARIZATION_TYPES.put("L2", L2Regularizer.class);
        SMOOTH_REGULARIZATION_TYPES.put("Group L1", GroupL1.class);

    }

    public static final Map<String, Class<? extends Regularizer>> NONSMOOTH_REGULARIZATION_TYPES = new LinkedHashMap<>();

    static {
        NONSMOOTH_REGULARIZATION_TYPES.put("None", NoRegularization.class);
        NONSMOOTH_REGULARIZATION_TYPES.put("L1", L1Regularizer.class);
        NONSMOOTH_REGULARIZATION_TYPES.put("ElasticNet", ElasticNet.class);
    }

    /**
     * None is in both lists, so the merged map has five entries: None 0, L2 1, Group L1 2, L1 3,
     * ElasticNet 4. An index depends on the map it refers to: L1 is 1 in the nonsmooth list but 3
     * here.
     */
    public static final Map<String, Class<? extends Regularizer>> REGULARIZATION_TYPES = new LinkedHashMap<>();

    static {
        for (final String regularizationType : SMOOTH_REGULARIZATION_TYPES.keySet()) {
            REGULARIZATION_TYPES.put(regularizationType, SMOOTH_REGULARIZATION_TYPES.get(regularizationType));
        }

        for (final String regularizationType : NONSMOOTH_REGULARIZATION_TYPES.keySet()) {
            REGULARIZATION_TYPES.put(regularizationType, NONSMOOTH_REGULARIZATION_TYPES.get(regularizationType));
        }
    }

    public static final Map<String, Class<? extends LineSearch>> LINE_SEARCH_TYPES = new LinkedHashMap<>();

    static {
        // Manual maps to the LineSearch base type; the create methods treat index 0 by setting
        // lineSearch to null instead of building anything.
        LINE_SEARCH_TYPES.put("Manual", LineSearch.class);
        LINE_SEARCH_TYPES.put("Armijo", Armijo.class);
        LINE_SEARCH_TYPES.put("Wolfe Strong", WolfeStrongLineSearch.class);
    }

    /**
     * Each name getter returns a fresh array in map order, so positions match the indices the
     * create methods expect for that same map.
     */
    public String[] getSmoothCostFunctionNames() {
        return getNames(SMOOTH_LOSS_FUNCTIONS);
    }

    public String[] getNonSmoothCostFunctionNames() {
        return getNames(NONSMOOTH_LOSS_FUNCTIONS);
    }

    public String[] getCostFunctionNames() {
        return getNames(LOSS_FUNCTIONS);
    }

    public String[] getSmoothOptimizerNames() {
        return getNames(SMOOTH_OPTIMIZATION_METHODS);
    }

    public String[] getNonSmoothOptimizerNames() {
        return getNames(NONSMOOTH_OPTIMIZATION_METHODS);
    }

    public String[] getOptimizerNames() {
        return getNames(OPTIMIZATION_METHODS);
    }

    public String[] getSmoothRegularizerNames() {
        return getNames(SMOOTH_REGULARIZATION_TYPES);
    }

    public String[] getNonSmoothRegularizerNames() {
        return getNames(NONSMOOTH_REGULARIZATION_TYPES);
    }

    public String[] getRegularizerNames() {
        return getNames(REGULARIZATION_TYPES);
    }

    public String[] getLineSearchNames() {
        return getNames(LINE_SEARCH_TYPES);
    }

    private String[] getNames(final Map<String, ?> configMap) {

        // Sizing the array to the key count lets toArray fill it directly in insertion order.
        return configMap.keySet().toArray(new String[configMap.size()]);
    }

    /**
     * Linear scan over the map's names; name must be non-null because equals is called on it.
     * Returns -9999 when absent, e.g. getSmoothOptimizerindex("L1 Regularized Dual Averaging")
     * gives -9999 since that method exists only in the nonsmooth map.
     */
    private int getIndex(final String name, final Map<String, ?> configMap) {
        final String[] names = getNames(configMap);
        for (int i = 0; i < names.length; i++) {
            if (name.equals(names[i])) {
                return i;
            }
        }
        return -9999;
    }

    /**
     * Each lookup must use the map matching the create method that will consume the index; an
     * index from another map selects a different entry.
     */
    public int getSmoothOptimizerindex(final String name) {
        return getIndex(name, SMOOTH_OPTIMIZATION_METHODS);
    }

    public int getNonSmoothOptimizerindex(final String name) {
        return getIndex(name, NONSMOOTH_OPTIMIZATION_METHODS);
    }

    public int getOptimizerindex(final String name) {
        return getIndex(name, OPTIMIZATION_METHODS);
    }

    public int getSmoothLossindex(final String name) {
        return getIndex(name, SMOOTH_LOSS_FUNCTIONS);
    }

    public int getNonSmoothLossindex(final String name) {
        return getIndex(name, NONSMOOTH_LOSS_FUNCTIONS);
    }

    public int getLossindex(final String name) {
        return getIndex(name, LOSS_FUNCTIONS);
    }

    public int getSmoothRegularizerindex(final String name) {
        return getIndex(name, SMOOTH_REGULARIZATION_TYPES);
    }

    public int getNonSmoothRegularizerindex(final String name) {
        return getIndex(name, NONSMOOTH_REGULARIZATION_TYPES);
    }

    public int getRegularizerindex(final String name) {
        return getIndex(name, REGULARIZATION_TYPES);
    }

    public int getLineSearchindex(final String name) {
        return getIndex(name, LINE_SEARCH_TYPES);
    }

    public LineSearch getLineSearch() {
        return lineSearch;
    }

    public void setLineSearch(final LineSearch lineSearch) {
        this.lineSearch = lineSearch;
    }

    /**
     * 0 means Manual, which makes the create methods set lineSearch to null.
     */
    public int getLineSearchIndex() {
        return lineSearchIndex;
    }

    public void setLineSearchIndex(final int lineSearchIndex) {
        this.lineSearchIndex = lineSearchIndex;
    }

    public double getAlphaMin() {
        return alphaMin;
    }

    public void setAlphaMin(final double alphaMin) {
        this.alphaMin = alphaMin;
    }

    public double getAlphaMax() {
        return alphaMax;
    }

    public void setAlphaMax(final double alphaMax) {
        this.alphaMax = alphaMax;
    }

    public double getC1() {
        return c1;
    }

    public void setC1(final double c1) {
        this.c1 = c1;
    }

    public double getC2() {
        return c2;
    }

    public void setC2(final double c2) {
        this.c2 = c2;
    }

    public double getRho() {
        return rho;
    }

    public void setRho(final double rho) {
        this.rho = rho;
    }

    /**
     * Returns the int setting widened to double.
     */
    public double getMaxLineSearchIterations() {
        return maxLineSearchIterations;
    }

    public void setMaxLineSearchIterations(final int maxLineSearchIterations) {
        this.maxLineSearchIterations = maxLineSearchIterations;
    }

    public double getTolerance() {
        return tolerance;
    }

    public void setTolerance(final double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Each index is a position in the name array of the map chosen by the create method that runs;
     * ints default to 0.
     */
    private int costFunctionIndex;
    private CostFunction costFunction;

    private int optimizerIndex;
    private Optimizer optimizer;

    private int regularizerIndex;
    private Regularizer regularizer;

    /**
     * Must be set before createConfiguration or createSmoothConfiguration: the default -1 is not
     * 0, so it takes the lookup branch, and -1 is not a valid array position.
     */
    private int lineSearchIndex = -1;

    /**
     * Training data and starting parameters; must be set before any create method, since the
     * optimizer constructors receive them and GroupL1 setup reads theta's dimension.
     */
    private RealMatrix X;
    private RealVector y;
    private RealVector theta;

    /**
     * Builds components from the merged maps: cost function and regularizer first, then line
     * search, then optimizer, because createOptimizer passes the current costFunction, regularizer
     * and lineSearch fields. An out-of-range index throws before later components are built, while
     * earlier ones have already been replaced.
     */
    public void createConfiguration() throws Exception {

        final String[] costFunctions = getCostFunctionNames();
        final String[] optimizers = getOptimizerNames();
        final String[] regularizers = getRegularizerNames();

        final Class<? extends CostFunction> costFunctionClass = LOSS_FUNCTIONS.get(costFunctions[costFunctionIndex]);
        createCostFunction(costFunctionClass);
        logger.debug("created cost function successfully");
        final Class<? extends Regularizer> regularizerClass =
                REGULARIZATION_TYPES.get(regularizers[regularizerIndex]);
        createRegularizer(regularizerClass);
        logger.debug("created Regularizer function successfully");
        if (lineSearchIndex != 0) {
            final String[] lineSearchNames = getLineSearchNames();
            final Class<? extends LineSearch> lineSearchClass =
                    LINE_SEARCH_TYPES.get(lineSearchNames[lineSearchIndex]);
            createLineSearch(lineSearchClass);
            logger.debug("created Line search successfully");
        } else {
            // Clearing is needed because the instance is shared: otherwise a line search from an
            // earlier configuration would be passed to the new optimizer.
            setLineSearch(null);
        }
        final Class<? extends Optimizer> optimizerClass = OPTIMIZATION_METHODS.get(optimizers[optimizerIndex]);
        createOptimizer(optimizerClass);
        logger.debug("created optimizer function successfully");
    }

    /**
     * Same sequence as createConfiguration, but every index is a position in the smooth-only maps,
     * e.g. costFunctionIndex 1 is logistic regression and regularizerIndex 2 is Group L1.
     */
    public void createSmoothConfiguration() throws Exception {
        final String[] costFunctions = getSmoothCostFunctionNames();
        final String[] optimizers = getSmoothOptimizerNames();
        final String[] regularizers = getSmoothRegularizerNames();

        final Class<? extends CostFunction> costFunctionClass =
                SMOOTH_LOSS_FUNCTIONS.get(costFunctions[costFunctionIndex]);
        createCostFunction(costFunctionClass);
        logger.debug("created smooth cost function successfully");
        final Class<? extends Regularizer> regularizerClass =
                SMOOTH_REGULARIZATION_TYPES.get(regularizers[regularizerIndex]);
        createRegularizer(regularizerClass);
        logger.debug("created smooth regularizer function successfully");
        if (lineSearchIndex != 0) {
            final String[] lineSearchNames = getLineSearchNames();
            final Class<? extends LineSearch> lineSearchClass =
                    LINE_SEARCH_TYPES.get(lineSearchNames[lineSearchIndex]);

            createLineSearch(lineSearchClass);
            logger.debug("created smooth line search successfully");
        } else {
            setLineSearch(null);
        }
        final Class<? extends Optimizer> optimizerClass =
                SMOOTH_OPTIMIZATION_METHODS.get(optimizers[optimizerIndex]);
        createOptimizer(optimizerClass);
        logger.debug("created smooth optimizer function successfully");
    }

    /**
     * The cost function comes from the merged loss list, while the optimizer and regularizer
     * indices refer to the nonsmooth lists, e.g. regularizerIndex 1 gives L1 and optimizerIndex 3
     * gives L1 Regularized Dual Averaging. No line search step runs, so GradientDescent receives
     * whatever lineSearch the shared instance last held.
     */
    public void createNonSmoothConfiguration() throws Exception {
        final String[] costFunctions = getCostFunctionNames();
        final String[] optimizers = getNonSmoothOptimizerNames();
        final String[] regularizers = getNonSmoothRegularizerNames();
        final Class<? extends CostFunction> costFunctionClass =
                LOSS_FUNCTIONS.get(costFunctions[costFunctionIndex]);
        createCostFunction(costFunctionClass);
        logger.debug("created nonsmooth cost function successfully");
        final Class<? extends Regularizer> regularizerClass =
                NONSMOOTH_REGULARIZATION_TYPES.get(regularizers[regularizerIndex]);
        createRegularizer(regularizerClass);
        logger.debug("created nonsmooth regularizer function successfully");
        final Class<? extends Optimizer> optimizerClass =
                NONSMOOTH_OPTIMIZATION_METHODS.get(optimizers[optimizerIndex]);
        createOptimizer(optimizerClass);
        logger.debug("created nonsmooth optimizer function successfully");

    }

    private void createCostFunction(final Class<? extends CostFunction> costFunctionClass) throws Exception {
        // Compares exact classes, so anything but the three listed classes, subclasses included,
        // ends in "Invalid Cost Function".
        if (costFunctionClass.equals(LeastSquares.class)) {
            setCostFunction(new LeastSquares());
        } else if (costFunctionClass.equals(LogisticLoss.class)) {
            setCostFunction(new LogisticLoss());
        } else if (costFunctionClass.equals(HingeLoss.class)) {
            setCostFunction(new HingeLoss());
        } else {
            throw new Exception("Invalid Cost Function");
        }
    }

    /**
     * Each optimizer takes a different subset of settings: the full-batch ones take lineSearch,
     * learningRate, numberOfIterations and tolerance; stochastic and mini-batch take gamma,
     * numberOfEpochs and isDecreasingStepsize; L1 RDA takes l1RDALambda, gamma and numberOfEpochs
     * but no regularizer.
     */
    private void createOptimizer(final Class<? extends Optimizer> optimizerClass) throws Exception {
        if (optimizerClass.equals(GradientDescent.class)) {
            setOptimizer(
                    new GradientDescent(X, y, theta, costFunction, regularizer, lineSearch, learningRate, numberOfIterations,
                            tolerance, isPlotConvergence));
        } else if (optimizerClass.equals(NewtonMethod.class)) {
            setOptimizer(
                    new NewtonMethod(X, y, theta, costFunction, regularizer, lineSearch, learningRate, numberOfIterations, tolerance,
                            isPlotConvergence));
        } else if (optimizerClass.equals(StochasticGradientDescent.class)) {
            setOptimizer(
                    new StochasticGradientDescent(X, y, theta, costFunction, regularizer, gamma, numberOfEpochs,
                            isPlotConvergence, isDecreasingStepsize));
        } else if (optimizerClass.equals(MiniBatchGradientDescent.class)) {
            setOptimizer(
                    new MiniBatchGradientDescent(X, y, theta, costFunction, regularizer, gamma, numberOfEpochs,
                            miniBatchSize, isPlotConvergence, isDecreasingStepsize));
        } else if (optimizerClass.equals(L1RDAOptimizer.class)) {
            setOptimizer(new L1RDAOptimizer(X, y, theta, l1RDALambda, gamma, numberOfEpochs, costFunction,
                    isPlotConvergence));
        } else {
            throw new Exception("Invalid Optimizer");
        }
    }

    /**
     * An unrecognized class falls through without an exception, so the regularizer field keeps its
     * previous value.
     */
    private void createRegularizer(final Class<? extends Regularizer> regularizerClass) throws Exception {
        if (regularizerClass.equals(L1Regularizer.class)) {
            setRegularizer(new L1Regularizer(lambda));
        } else if (regularizerClass.equals(L2Regularizer.class)) {
            setRegularizer(new L2Regularizer(sigma));
        } else if (regularizerClass.equals(NoRegularization.class)) {
            setRegularizer(new NoRegularization());
        } else if (regularizerClass.equals(ElasticNet.class)) {
            // Both parts reuse lambda and sigma, the same values as the standalone L1 and L2
            // options; mixLambda and mixSigma are not read here.
            setRegularizer(new ElasticNet(new L1Regularizer(lambda), new L2Regularizer(sigma)));
        } else if (regularizerClass.equals(GroupL1.class)) {
            // The group map is rebuilt from groupConf on each creation, so groupConf and theta
            // must be set beforehand, and any parse or size error aborts the configuration.
            setGroupConfMap();
            setRegularizer(new GroupL1(lambda, groupConfMap));
        }
    }

    /**
     * Only Armijo and Wolfe Strong build objects; any other class, including the base type used
     * for Manual, leaves lineSearch as it was.
     */
    private void createLineSearch(final Class<? extends LineSearch> lineSearchClass) {

        if (lineSearchClass.equals(Armijo.class)) {
            // The two constructors take their arguments in different orders, and Armijo takes no
            // c2.
            setLineSearch(new Armijo(alphaMin, alphaMax, rho, c1, maxLineSearchIterations));
        } else if (lineSearchClass.equals(WolfeStrongLineSearch.class)) {
            setLineSearch(new WolfeStrongLineSearch(c1, c2, rho, alphaMin, alphaMax, maxLineSearchIterations));
        }

    }

    public double getLearningRate() {
        return learningRate;
    }

    public void setLearningRate(final double learningRate) {
        this.learningRate = learningRate;
    }

    public int getNumberOfIterations() {
        return numberOfIterations;
    }

    public void setNumberOfIterations(final int numberOfIterations) {
        this.numberOfIterations = numberOfIterations;
    }

    public int getNumberOfEpochs() {
        return numberOfEpochs;
    }

    public void setNumberOfEpochs(final int numberOfEpochs) {
        this.numberOfEpochs = numberOfEpochs;
    }

    public int getMiniBatchSize() {
        return miniBatchSize;
    }

    public void setMiniBatchSize(final int miniBatchSize) {
        this.miniBatchSize = miniBatchSize;
    }

    public double getLambda() {
        return lambda;
    }

    public void setLambda(final double lambda) {
        this.lambda = lambda;
    }

    public double getSigma() {
        return sigma;
    }

    public void setSigma(final double sigma) {
        this.sigma = sigma;
    }

    public double getMixLambda() {
        return mixLambda;
    }

    public void setMixLambda(final double mixLambda) {
        this.mixLambda = mixLambda;
    }

    public double getMixSigma() {
        return mixSigma;
    }

    public double getL1RDALambda() {
        return l1RDALambda;
    }

    public void setL1RDALambda(final double l1rdaLambda) {
        this.l1RDALambda = l1rdaLambda;
    }

    public double getL1RDAgamma() {
        return gamma;
    }

    public void setL1RDAgamma(final double l1rdAgamma) {
        this.gamma = l1rdAgamma;
    }

    public void setMixSigma(final double mixSigma) {
        this.mixSigma = mixSigma;
    }

    /**
     * Builds groupConfMap from groupConf, which must be non-null. The comma count decides the
     * format: "0-2,3-4" gives group 0 = {0,1,2} and group 1 = {3,4}, while a single range such as
     * "0-5" splits into one piece and is opened as a file path.
     */
    public void setGroupConfMap() throws Exception {
        final HashMap<Integer, Integer> conf = new HashMap<>();
        final String[] groups = groupConf.split(",");

        // a single entry is treated as the path of a <component_id>,<group_id> file, otherwise as start-end ranges
        if (groups.length < 2) {
            logger.info("group configuration file: {}", groupConf);
            final File configFile = new File(groupConf);
            try (final BufferedReader bf = new BufferedReader(new FileReader(configFile))) {
                String line;
                // Each line needs at least two comma fields; extra fields are ignored, and a
                // component listed twice keeps the group from its last line.
                while ((line = bf.readLine()) != null) {
                    final String[] str = line.split(",");
                    if (str.length < 2) {
                        logger.error("The specified group configuration file: {} is not in valid format. \n "
                                + "The valid format is <component_id>,<group_id>", groupConf);
                        throw new Exception("Invalid group configuration");
                    }
                    // Non-numeric fields throw NumberFormatException, which propagates unchanged.
                    final Integer component = Integer.parseInt(str[0]);
                    final Integer group = Integer.parseInt(str[1]);

                    conf.put(component, group);
                }
            } catch (final FileNotFoundException e) {
                logger.error("The specified group configuration file: {} is not found", groupConf);
                throw new Exception("group configuration file not found");
            }
        }

        else {
            logger.info("No of regularization groups: {}", groups.length);
            // Group ids follow the position of each range in the list, starting at 0.
            int groupId = 0;
            for (final String range : groups) {
                // Each piece must contain a '-'; both ends are inclusive, so "3-3" is a
                // one-element group.
                final String[] boundary = range.split("-");
                final int start = Integer.parseInt(boundary[0]);
                final int end = Integer.parseInt(boundary[1]);
                if (start > end) {
                    logger.error("The start range is greater than the end range in the config: {}", range);
                    throw new Exception("Invalid group configuration");
                }

                // Rejecting a component already in conf keeps each component in exactly one group;
                // e.g. "0-2,2-4" fails on 2.
                for (int i = start; i <= end; i++) {
                    if (conf.containsKey(i)) {
                        logger.error("overlapping items in groups, invalid configuration");
                        throw new Exception("overlapping items in groups, invalid configuration");
                    }
                    conf.put(i, groupId);
                }
                groupId++;
            }
        }
        // Only a lower bound is checked: with theta of dimension 6, at least 5 distinct components
        // must be configured, and extra or out-of-range ids still pass.
        if (conf.keySet().size() < theta.getDimension() - 1) {
            logger.error("invalid configuration, the no of elements in the configuration do not "
                    + "match the no of attributes");
            throw new Exception("invalid configuration");
        }

        // Inverts component-to-group into group-to-components; the first loop creates one empty
        // list per distinct group so the second can append without checks.
        final HashMap<Integer, ArrayList<Integer>> groupConfig = new HashMap<>();

        for (final int grp : conf.values()) {
            if (!groupConfig.containsKey(grp)) {
                groupConfig.put(grp, new ArrayList<Integer>());
            }
        }

        for (final Map.Entry<Integer, Integer> entry : conf.entrySet()) {
            groupConfig.get(entry.getValue()).add(entry.getKey());
        }

        // Assigned only after all checks pass, so a failed call leaves the previous map in place.
        this.groupConfMap = groupConfig;
        logger.info("group map configured successfully");
    }

    public String getGroupConf() {
        return groupConf;
    }

    /**
     * Only stores the string; parsing happens later in setGroupConfMap.
     */
    public void setGroupConf(final String groupConf) throws Exception {
        this.groupConf = groupConf;
    }

    public HashMap<Integer, ArrayList<Integer>> getGroupConfMap() {
        return groupConfMap;
    }

    public boolean isAllowAllCombinations() {
        return allowAllCombinations;
    }

    public void setAllowAllCombinations(final boolean allowAllCombinations) {
        this.allowAllCombinations = allowAllCombinations;
    }

    public int getProblemTypeIndex() {
        return problemTypeIndex;
    }

    public void setProblemTypeIndex(final int problemTypeIndex) {
        this.problemTypeIndex = problemTypeIndex;
    }

    public int getCostFunctionIndex() {
        return costFunctionIndex;
    }

    public void setCostFunctionIndex(final int costFunctionIndex) {
        this.costFunctionIndex = costFunctionIndex;
    }

    public int getOptimizerIndex() {
        return optimizerIndex;
    }

    public void setOptimizerIndex(final int optimizerIndex) {
        this.optimizerIndex = optimizerIndex;
    }

    public int getRegularizerIndex() {
        return regularizerIndex;
    }

    public void setRegularizerIndex(final int regularizerIndex) {
        this.regularizerIndex = regularizerIndex;
    }

    public CostFunction getCostFunction() {
        return costFunction;
    }

    public void setCostFunction(final CostFunction costFunction) {
        this.costFunction = costFunction;
    }

    public Optimizer getOptimizer() {
        return optimizer;
    }

    public void setOptimizer(final Optimizer optimizer) {
        this.optimizer = optimizer;
    }

    public Regularizer getRegularizer() {
        return regularizer;
    }

    public void setRegularizer(final Regularizer regularizer) {
        this.regularizer = regularizer;
    }

    public RealMatrix getX() {
        return X;
    }

    public void setX(final RealMatrix x) {
        this.X = x;
    }

    public RealVector getY() {
        return y;
    }

    public void setY(final RealVector y) {
        this.y = y;
    }

    public RealVector getTheta() {
        return theta;
    }

    public void setTheta(final RealVector theta) {
        this.theta = theta;
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object with
     * whatever state earlier callers left.
     */
    public static PluginConfigurator getInstance() {

        if (_pluginConfigurator == null) {
            _pluginConfigurator = new PluginConfigurator();
        }

        return _pluginConfigurator;
    }

}
