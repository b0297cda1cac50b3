package insane.training.method;

import insane.NetworkLayer;

/**
 * This is an internal class designed to store information of the training
 * process.
 * 
 */
public final class TrainingMethodInformation {

	private boolean hasNoMaxError, hasNoMaxEpochs;

	private double[][][] bestWeights;
	private double[][] bestBiases;
	private double bestMse;
	private int bestEpoch;

	/**
	 * Creates a training information instance for a training method with the
	 * given configuration for a given network layer.
	 */
	public TrainingMethodInformation(
			// if the training method has no maximum error
			boolean hasNoMaxError, 
			// if the training method has no maximum epochs
			boolean hasNoMaxEpochs,
			// the network layers
			NetworkLayer[] layers) {

		this.hasNoMaxError = hasNoMaxError;
		this.hasNoMaxEpochs = hasNoMaxEpochs;

		// best parameters
		bestWeights = new double[layers.length][][];
		bestBiases = new double[layers.length][];

		// Buffers take the layer shapes at construction time. w_src[0] requires every layer to
		// have at least one weight row.
		for (int i = 0; i < layers.length; i++) {
			NetworkLayer layer = layers[i];
			double[][] w_src = layer.getWeights();
			bestWeights[i] = new double[w_src.length][w_src[0].length];
			bestBiases[i] = new double[layer.getBiases().length];
		}

		// Starts at the largest double so that the first finite epoch MSE is always saved.
		bestMse = Double.MAX_VALUE;
		bestEpoch = 0;
	}

	/**
	 * Returns the best biases
	 * 
	 * @return the bestBiases
	 */
	public double[][] getBestBiases() {
		return bestBiases;
	}

	/**
	 * Returns the best epoch
	 * 
	 * @return the bestEpoch
	 */
	public int getBestEpoch() {
		return bestEpoch;
	}

	/**
	 * Sets the best epoch
	 * 
	 * @param bestEpoch
	 *            the bestEpoch to set
	 */
	public void setBestEpoch(int bestEpoch) {
		this.bestEpoch = bestEpoch;
	}

	/**
	 * Returns the best mean-square-error
	 * 
	 * @return the bestMse
	 */
	public double getBestMse() {
		return bestMse;
	}

	/**
	 * Sets the best mean-square-error
	 * 
	 * @param bestMse
	 *            the bestMse to set
	 */
	public void setBestMse(double bestMse) {
		this.bestMse = bestMse;
	}

	/**
	 * Returns the best weights
	 * 
	 * @return the bestweights
	 */
	public double[][][] getBestWeights() {
		return bestWeights;
	}

	/**
	 * Returns <code>true</code> if the training constraints specified no
	 * maximum epochs
	 * 
	 * @return <code>true</code> if the training constraints specified no
	 *         maximum epochs.
	 */
	public boolean hasNoMaxEpochs() {
		return hasNoMaxEpochs;
	}

	/**
	 * Returns <code>true</code> if the training constrains specified no maximum
	 * error.
	 * 
	 * @return if the training constrains specified no maximum error.
	 */
	public boolean hasNoMaxError() {
		return hasNoMaxError;
	}
}
