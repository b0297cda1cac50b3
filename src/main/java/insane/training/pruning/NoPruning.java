/*
 * Pruning strategy that leaves every layer's weights and biases untouched.
 */
package insane.training.pruning;

import insane.NetworkLayer;

public final class NoPruning implements PruningMethod {
	
	
	@Override
	public void prune(NetworkLayer[] layers) {}
}
