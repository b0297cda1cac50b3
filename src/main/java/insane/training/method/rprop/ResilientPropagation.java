/*
 * Trains a network with batch resilient propagation: per-sample gradients are summed over an
 * epoch, then each weight and bias moves by its own step, whose size depends only on whether its
 * gradient kept its sign since the last epoch. The methods rely on an order: initializeTraining
 * sizes every buffer from the layer shapes, and each epoch needs initializeEpochTraining, then the
 * train calls for its samples, then terminateEpochTraining. The current and previous gradient
 * buffers are swapped at each epoch start, so the last epoch's sums remain available for the sign
 * test. Step sizes and last applied steps persist across epochs in per-parameter arrays.
 */
package insane.training.method.rprop;

import insane.ActivationFunction;
import insane.NetworkLayer;
import insane.NeuralNetwork;
import insane.training.TrainingConstraints;
import insane.training.TrainingException;
import insane.training.TrainingInformation;
import insane.training.TrainingResults;
import insane.training.method.ErrorInformation;
import insane.training.method.SequentialTrainingMethod;

import java.util.Random;

public final class ResilientPropagation extends SequentialTrainingMethod {

	public final static String IDENTIFIER = "rprop";

	private ResilientPropagationConfiguration configuration;
	private NeuralNetwork network;
	private NetworkLayer[] layers;
	/**
	 * False for a single-layer network, where only the output layer gets gradients and it reads
	 * the network inputs directly.
	 */
	private boolean hasManyLayers;
	private int lastLayerIndex;
	/**
	 * Per-layer error terms of the current sample, read by the layer below during
	 * back-propagation.
	 */
	private double[][] deltaErrors;
	/**
	 * Last step applied to each weight, undone when that weight's gradient changes sign.
	 */
	private double[][][] deltaWeights;
	private double[][] deltaBiases;
	/**
	 * Current step size per weight, grown or shrunk each epoch and then clamped to deltaMax or
	 * deltaMin.
	 */
	private double[][][] deltaWeightsUpdates;
	private double[][] deltaBiasesUpdates;
	/**
	 * Gradients summed over the current epoch; the previous arrays hold the last epoch's sums, and
	 * the two sets are swapped rather than copied.
	 */
	private double[][][] weightsGradients;
	private double[][] biasesGradients;
	private double[][][] previousWeightsGradients;
	private double[][] previousBiasesGradients;

	public ResilientPropagation(Random random, ResilientPropagationConfiguration configuration) {
		super(random);
		this.configuration = configuration;
	}

	@Override
	protected void initializeTraining(TrainingConstraints constraints,
			NeuralNetwork network) throws TrainingException {
		this.network = network;
		this.layers = network.getLayers();
		this.lastLayerIndex = this.layers.length - 1;
		this.hasManyLayers = lastLayerIndex != 0;

		this.deltaErrors = new double[layers.length][];
		this.deltaWeights = new double[layers.length][][];
		this.deltaBiases = new double[layers.length][];

		this.deltaWeightsUpdates = new double[layers.length][][];
		this.deltaBiasesUpdates = new double[layers.length][];

		this.weightsGradients = new double[layers.length][][];
		this.biasesGradients = new double[layers.length][];

		this.previousWeightsGradients = new double[layers.length][][];
		this.previousBiasesGradients = new double[layers.length][];

		double initialDelta = configuration.getInitialDelta();
		for (int i = 0; i < layers.length; i++) {
			NetworkLayer layer = layers[i];
			double[][] layerWeights = layer.getWeights();
			int layerNeurons = layer.getNeurons();

			// One weight row per neuron, each as wide as the layer's input; the first row sets the
			// width for all rows, so each layer needs at least one row.
			deltaErrors[i] = new double[layerWeights.length];
			int layerWeightsWidth = layerWeights[0].length;

			deltaWeights[i] = new double[layerWeights.length][layerWeightsWidth];
			deltaBiases[i] = new double[layerNeurons];

			double[][] layerWeightsUpdates = new double[layerWeights.length][layerWeightsWidth];
			for (int j = 0; j < layerWeightsUpdates.length; j++) {
				double[] weightsUpdates = layerWeightsUpdates[j];
				for (int k = 0; k < weightsUpdates.length; k++) {
					weightsUpdates[k] = initialDelta;
				}
			}
			deltaWeightsUpdates[i] = layerWeightsUpdates;

			double[] biasesUpdates = new double[layerNeurons];
			for (int j = 0; j < biasesUpdates.length; j++) {
				biasesUpdates[j] = initialDelta;
			}
			deltaBiasesUpdates[i] = biasesUpdates;

			weightsGradients[i] = new double[layerWeightsUpdates.length][layerWeightsWidth];
			biasesGradients[i] = new double[layerNeurons];
			// Previous gradients start at zero, so in the first epoch every product is zero and
			// each parameter with a nonzero gradient steps by initialDelta.
			previousWeightsGradients[i] = new double[layerWeightsUpdates.length][layerWeightsWidth];
			previousBiasesGradients[i] = new double[layerNeurons];
		}
	}

	@Override
	protected void train(TrainingInformation trainingInformation, ErrorInformation errorInformation) throws TrainingException {
		double[] outputValues;
		double[] expectedOutputValues;
		double[] gradientsToBackPropagate;
		double[] backPropagatedGradients;
		double[][] layerWeightsGradients;
		double[] layerBiasesGradients;

		double[] layerInputs = trainingInformation.getInputValues();
		// Evaluating first leaves each layer's getOutputs holding this sample's activations, which
		// every gradient step below reads.
		outputValues = network.evaluate(layerInputs);

		double errorValue;
		double meanSquareError = 0;

		NetworkLayer outputLayer = layers[lastLayerIndex];
		expectedOutputValues = trainingInformation.getExpectedOutputValues();

		if (hasManyLayers) {
			// The output layer's inputs are the outputs of the layer before it; in a single-layer
			// network they stay the network inputs.
			layerInputs = layers[lastLayerIndex - 1].getOutputs();
		}

		layerWeightsGradients = weightsGradients[lastLayerIndex];
		layerBiasesGradients = biasesGradients[lastLayerIndex];
		gradientsToBackPropagate = deltaErrors[lastLayerIndex];
		for (int j = 0; j < outputValues.length; j++) {
			// The output error term is the plain difference output minus expected. Example: output
			// 0.8, target 1.0 gives -0.2, adds 0.04 to the squared sum and -0.2 times each input
			// to the weight gradients.
			errorValue = outputValues[j] - expectedOutputValues[j];
			meanSquareError += errorValue * errorValue;
			gradientsToBackPropagate[j] = errorValue;
			double[] layerWeightsGradient = layerWeightsGradients[j];
			for (int k = 0; k < layerWeightsGradient.length; k++) {
				layerWeightsGradient[k] += errorValue * layerInputs[k];
			}
			layerBiasesGradients[j] -= errorValue;
		}

		NetworkLayer hiddenLayer1;
		double[] hiddenLayerInputs;
		if (hasManyLayers) {
			// Holds the layer two below the current upper layer, whose outputs are the inputs of
			// layer i; with only two layers the loop below never runs and it stays null.
			hiddenLayer1 = (lastLayerIndex > 1) ? layers[lastLayerIndex - 2] : null;
			// Walks hidden layers from the top down to layer 1; layer 0 is handled after the loop
			// because its inputs are the network inputs. Example: four layers visit i = 2, then i
			// = 1, then layer 0.
			for (int i = lastLayerIndex - 1; i > 0; i--) {
				backPropagatedGradients = gradientsToBackPropagate;
				// Weights of the layer above, used to carry its error terms back into layer i.
				double[][] currentLayerWeights = outputLayer.getWeights();
				gradientsToBackPropagate = deltaErrors[i];
				layerWeightsGradients = weightsGradients[i];
				layerBiasesGradients = biasesGradients[i];
				outputLayer = layers[i];
				hiddenLayerInputs = hiddenLayer1.getOutputs();

				updateValues(layerWeightsGradients,
						layerBiasesGradients, currentLayerWeights, backPropagatedGradients,
						gradientsToBackPropagate, outputLayer, hiddenLayerInputs);

				// layer i feeds the next step back; its inputs come from layer i - 2
				hiddenLayer1 = (i > 1) ? layers[i - 2] : null;
			}
			layerInputs = trainingInformation.getInputValues();

			// After the loop gradientsToBackPropagate holds layer 1's error terms, which layer 1's
			// weights carry back into layer 0.
			double[][] currentWeights = layers[1].getWeights();
			layerWeightsGradients = weightsGradients[0];
			layerBiasesGradients = biasesGradients[0];
			backPropagatedGradients = gradientsToBackPropagate;
			gradientsToBackPropagate = deltaErrors[0];

			updateValues(layerWeightsGradients,
					layerBiasesGradients, currentWeights, backPropagatedGradients,
					gradientsToBackPropagate, layers[0], layerInputs);
		}

		// Reports the sum of squared output errors together with the number of outputs.
		errorInformation.add(meanSquareError, outputValues.length);
	}

	/**
	 * Computes one layer's error terms: for neuron j, the weighted sum of the upper layer's error
	 * terms times the activation derivative, which is given j's output rather than its weighted
	 * input. That factor is stored for the next layer down and multiplied by each input into j's
	 * weight gradients.
	 */
	private void updateValues(double[][] layerWeightsGradients,
			double[] layerBiasesGradients, double[][] currentWeights,
			double[] backPropagatedGradients, double[] gradientsToBackPropagate,
			NetworkLayer outputLayer, double[] layerInputs) {
		double[] outputValues = outputLayer.getOutputs();
		ActivationFunction activationFunction = outputLayer
				.getActivationFunction();

		for (int j = 0; j < outputValues.length; j++) {
			double sum = 0;
			// currentWeights[l][j] is the weight from neuron j of this layer into neuron l of the
			// layer above.
			for (int l = 0; l < backPropagatedGradients.length; l++) {
				sum = sum + (currentWeights[l][j] * backPropagatedGradients[l]);
			}
			double factor = sum
					* activationFunction.computeDerivated(outputValues[j]);
			gradientsToBackPropagate[j] = factor;
			double[] layerWeightsGradient = layerWeightsGradients[j];
			for (int k = 0; k < layerWeightsGradient.length; k++) {
				layerWeightsGradient[k] += factor * layerInputs[k];
			}
			layerBiasesGradients[j] -= factor;
		}
	}

	@Override
	protected void initializeEpochTraining() throws TrainingException {
		// Swapping makes the last epoch's sums the previous ones without copying; the older buffer
		// is then zeroed to collect the new epoch, so no train call may come before this in an
		// epoch.
		double[][][] temporaryWeightsGradients = weightsGradients;
		double[][] temporaryBiasesGradients = biasesGradients;

		weightsGradients = previousWeightsGradients;
		biasesGradients = previousBiasesGradients;

		previousWeightsGradients = temporaryWeightsGradients;
		previousBiasesGradients = temporaryBiasesGradients;

		for (int i = 0; i < weightsGradients.length; i++) {
			double[][] layerWeightsGradients = weightsGradients[i];
			for (int j = 0; j < layerWeightsGradients.length; j++) {
				double[] neuronWeightsGradients = layerWeightsGradients[j];
				for (int k = 0; k < neuronWeightsGradients.length; k++) {
					neuronWeightsGradients[k] = 0;
				}
			}
		}
		for (int i = 0; i < biasesGradients.length; i++) {
			double[] layerBiasesGradients = biasesGradients[i];
			for (int j = 0; j < layerBiasesGradients.length; j++) {
				layerBiasesGradients[j] = 0;
			}
		}
	}

	@Override
	protected void terminateEpochTraining(ErrorInformation errorInformation) throws TrainingException {
		double positiveMomentum = configuration.getPositiveMomentum();
		double negativeMomentum = configuration.getNegativeMomentum();
		double deltaMin = configuration.getDeltaMin();
		double deltaMax = configuration.getDeltaMax();

		for (int k = 0; k < layers.length; k++) {
			NetworkLayer layer = layers[k];
			double[][] weights = layer.getWeights();
			double[][] previousGradients = previousWeightsGradients[k];
			double[][] gradients = weightsGradients[k];
			double[][] weightsUpdates = deltaWeightsUpdates[k];
			double[][] weightsDeltas = deltaWeights[k];

			for (int i = 0; i < weights.length; i++) {

				double[] weightArray = weights[i];
				double[] previousGradientArray = previousGradients[i];
				double[] gradientArray = gradients[i];
				double[] weightDeltaArray = weightsDeltas[i];
				double[] weightsUpdateArray = weightsUpdates[i];

				for (int j = 0; j < weightArray.length; j++) {
					// The sign of previous times current gradient picks the rule: same sign grows
					// the step, zero reuses it, opposite sign shrinks it and reverts the last
					// step.
					double gradientsProduct = previousGradientArray[j] * gradientArray[j];
					if (gradientsProduct > 0) {
						// Example: step 0.1 with positiveMomentum 1.2 becomes 0.12, moved against
						// the gradient's sign and capped at deltaMax.
						double newDelta = weightsUpdateArray[j] * positiveMomentum;
						if (newDelta > deltaMax) {
							newDelta = deltaMax;
						}
						weightsUpdateArray[j] = newDelta;
						double step = invSign(gradientArray[j], newDelta);
						weightDeltaArray[j] = step;
						weightArray[j] += step;
					} else if (gradientsProduct == 0.00) {
						double step = invSign(gradientArray[j], weightsUpdateArray[j]);
						weightDeltaArray[j] = step;
						weightArray[j] += step;
					} else {
						// Example: step 0.1 with negativeMomentum 0.5 becomes 0.05, floored at
						// deltaMin.
						double newDelta = weightsUpdateArray[j] * negativeMomentum;
						if (newDelta < deltaMin) {
							newDelta = deltaMin;
						}
						weightsUpdateArray[j] = newDelta;
						// Undoes last epoch's step instead of taking a new one; zeroing the
						// gradient makes the next epoch's product zero, so the step is not shrunk
						// twice in a row.
						weightArray[j] -= weightDeltaArray[j];
						gradientArray[j] = 0;
					}
				}
			}

			double[] biases = layer.getBiases();
			double[] lastBiasesGradients = previousBiasesGradients[k];
			double[] biasesGradients = this.biasesGradients[k];
			double[] biasesUpdateValues = deltaBiasesUpdates[k];
			double[] biasesDeltas = deltaBiases[k];
			// Biases follow the same three rules as the weights, using their own step sizes and
			// last steps.
			for (int i = 0; i < biases.length; i++) {
				final double gradientsProduct = lastBiasesGradients[i] * biasesGradients[i];
				if (gradientsProduct > 0) {
					double newDelta = biasesUpdateValues[i] * positiveMomentum;
					if (newDelta > deltaMax) {
						newDelta = deltaMax;
					}
					biasesUpdateValues[i] = newDelta;
					final double step = invSign(biasesGradients[i], newDelta);
					biasesDeltas[i] = step;
					biases[i] += step;
				} else if (gradientsProduct == 0.0) {
					double step = invSign(biasesGradients[i], biasesUpdateValues[i]);
					biasesDeltas[i] = step;
					biases[i] += step;
				} else {
					double newDelta = biasesUpdateValues[i] * negativeMomentum;
					if (newDelta < deltaMin) {
						newDelta = deltaMin;
					}
					biasesUpdateValues[i] = newDelta;
					biases[i] -= biasesDeltas[i];
					biasesGradients[i] = 0;
				}
			}
		}
	}

	// Returns the step with the sign opposite to the gradient, or 0 for a zero gradient.
	private static double invSign(double gradient, double step) {
		// Example: gradient -3 with step 0.12 gives +0.12; gradient 2 gives -0.12.
		return gradient < 0 ? step : gradient > 0 ? -step : 0;
	}


	/**
	 * Results carry the best mean square error and its epoch.
	 */
	@Override
	protected TrainingResults terminateTraining(double bestMse, int bestEpoch) throws TrainingException {
		return new TrainingResults(bestMse, bestEpoch);
	}
}
