package insane.training.method.bp;

import insane.ActivationFunction;
import insane.NetworkLayer;
import insane.NeuralNetwork;
import insane.training.TrainingConstraints;
import insane.training.TrainingException;
import insane.training.TrainingInformation;
import insane.training.TrainingResults;
import insane.training.method.ErrorInformation;
import insane.training.method.StochasticTrainingMethod;

import java.util.Random;

/**
 * Back Propagation training algorithm.
 * 
 */
public final class BackPropagation extends StochasticTrainingMethod {

	/**
	 * The default back propagation identifier is <code>bp</code>.
	 */
	public static final String IDENTIFIER = "bp";

	private BackPropagationConfiguration configuration;

	private NeuralNetwork network;
	private NetworkLayer[] layers;

	private boolean hasManyLayers;
	private int lastLayer;

	private double[][] deltaErrors;
	private double[][][] deltaWeights;
	private double[][] deltaBiases;

	/**
	 * Creates a new back propagation training method with the given
	 * configuration and random number generator.
	 * 
	 * @param rand
	 *            the random number generator needed by the permutation of the
	 *            training information.
	 * @param configuration
	 *            the back propagation configuration.
	 */
	public BackPropagation(Random rand,
			BackPropagationConfiguration configuration) {
		super(rand);

		this.configuration = configuration;
	}

	@Override
	protected void initializeTraining(
			// there are no constraints in back propagation
            TrainingConstraints constraints,
			// informations needed by the algorithm
			NeuralNetwork network)
			throws TrainingException {

		// save network instance
		this.network = network;

		// create errors storage
		layers = network.getLayers();
		// With a single layer, lastLayer is 0 and the hidden-layer propagation is skipped.
		lastLayer = layers.length - 1;
		hasManyLayers = lastLayer != 0;
		deltaErrors = new double[layers.length][];
		// deltaWeights and deltaBiases keep the previous step's changes for momentum. They are
		// allocated again on every training run, so momentum starts from zero.
		deltaWeights = new double[layers.length][][];
		deltaBiases = new double[layers.length][];
		for (int i = 0; i < layers.length; i++) {
			NetworkLayer layer = layers[i];
			int neurons = layer.getNeurons();
			deltaErrors[i] = new double[neurons];
			deltaWeights[i] = new double[neurons][layer.getInputs()];
			deltaBiases[i] = new double[neurons];
		}
	}

	@Override
	protected void train(
			// current training information
			TrainingInformation trainingInformation,
			// the accumulated error
			ErrorInformation errorInf)
			throws TrainingException {

		// evaluate the network to get the outputs functions
		double[] inputs = trainingInformation.getInputValues();
		double[] outputs = network.evaluate(inputs);

		// calculate the propagated error gradient
		double mse = 0;

		// the error (delta) for the current layer
		NetworkLayer layer = layers[lastLayer];
		double[] expected = trainingInformation.getExpectedOutputValues();
		double[] propagated_error = deltaErrors[lastLayer];
		for (int i = 0; i < outputs.length; i++) {
			// The output delta is the plain difference between output and expected value. expected
			// must have at least outputs.length entries.
			double err = outputs[i] - expected[i];
			mse += err * err;
			propagated_error[i] = err;
		}

		// number of output errors summed into the mse
		int outputCount = outputs.length;

		// - Hidden layers: do not check for expected values
		if (hasManyLayers) {

			for (int i = lastLayer - 1; i > -1; i--) {

				// Every layer's delta is computed before updateLayers runs, so back-propagation
				// uses the same weights as the forward pass.
				double[] last_propagated_error = propagated_error;

				// weights of the upper layer
				double[][] weights = layer.getWeights();
				propagated_error = deltaErrors[i];

				layer = layers[i];
				// Relies on the per-layer outputs left by the evaluate call above.
				outputs = layer.getOutputs();

				ActivationFunction function = layer.getActivationFunction();

				for (int k = 0; k < outputs.length; k++) {

					double weighted_error = 0;
					for (int l = 0; l < last_propagated_error.length; l++)
						weighted_error += weights[l][k] * last_propagated_error[l];

					// For neuron k, the delta is the sum over upper neurons l of weights[l][k] *
					// upperDelta[l], times the derivative taken at the neuron's output.
					propagated_error[k] = weighted_error
							* function.computeDerivated(outputs[k]);
				}
			}
		}

		// Updates happen after every sample rather than once per block.
		updateLayers(inputs);

		// increase error information
		errorInf.add(mse, outputCount);
	}

	/**
	 * Layers are updated from first to last. Layer i is fed the stored outputs of layer i-1 from
	 * the forward pass, not values recomputed with the new weights.
	 */
	private void updateLayers(double[] inputs) {

		final double rate = configuration.getLearningRate();
		final double moment = configuration.getMomentum();

		for (int i = 0; i < layers.length; i++) {

			NetworkLayer layer = layers[i];

			// get layer propagated error
			double[] propagated_error = deltaErrors[i];
			double[][] last_delta_weights = deltaWeights[i];

			double[][] weights = layer.getWeights();
			double[] biases = layer.getBiases();
			double[] last_delta_biases = deltaBiases[i];

			// for each neuron in the layer
			for (int j = 0; j < weights.length; j++) {

				// get current weights and delta weights (previous)
				double[] current_weights = weights[j];
				double[] single_last_delta_weights = last_delta_weights[j];

				// for each input connected to the neuron
				double value, rate_err = rate * propagated_error[j];
				// Example: rate 0.1, delta 0.5, input 2, momentum 0.9 and previous change 0.01
				// give -0.1 + 0.009 = -0.091. Each weight row must have at least inputs.length
				// entries.
				for (int k = 0; k < inputs.length; k++) {
					// calculate new value to change the weight for the current
					// iteration
					value = -rate_err * inputs[k] + moment
							* single_last_delta_weights[k];
					// save current changed weight value to change the weights
					// of the next iteration
					single_last_delta_weights[k] = value;
					// apply change to the weight
					current_weights[k] += value;
				}
				value = rate_err + moment * last_delta_biases[j];
				last_delta_biases[j] = value;
				biases[j] += value;
			}

			// inputs for the next iteration are the results of the current
			// iteration
			inputs = layer.getOutputs();
		}
	}

	@Override
	protected TrainingResults terminateTraining(double bestMse,
			int bestEpoch) throws TrainingException {
		// Reports the best MSE and epoch chosen in restoreAndPruneBest.
		return new TrainingResults(bestMse, bestEpoch);
	}
}
