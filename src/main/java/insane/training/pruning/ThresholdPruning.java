/*
 * Zeroes small-magnitude weights and biases layer by layer, writing into the arrays each layer
 * returns, using one fixed threshold.
 */
package insane.training.pruning;

import insane.NetworkLayer;

public final class ThresholdPruning implements PruningMethod {
	
	// Constants
	public static final double NO_THRESHOLD = 0d;
	
	// Private
	private double threshold = .0d;

	/**
	 * A threshold of zero prunes nothing, since no magnitude is below zero.
	 */
	public ThresholdPruning(double threshold) {
		this.threshold = threshold;
	}

	@Override
	public void prune(NetworkLayer[] layers) {
		for (int i = 0; i < layers.length; i++)
			this.prune(layers[i].getWeights(), layers[i].getBiases());
	}

	// Zeroes every weight and bias whose magnitude is below the threshold
	private void prune(double[][] weights, double[] biases) {
		for (int current = 0; current < weights.length; current++) {
			double[] row = weights[current];
			
			// With threshold 0.1, a weight of -0.05 becomes 0, while exactly 0.1 is kept because
			// the comparison is strict.
			for (int inner = 0; inner < row.length; inner ++)
				if (Math.abs(row[inner]) < this.threshold)
					row[inner] = .0d;
		}
		
		for (int current = 0; current < biases.length; current ++)
			if (Math.abs(biases[current]) < this.threshold)
				biases[current] = .0d;
	}
}
