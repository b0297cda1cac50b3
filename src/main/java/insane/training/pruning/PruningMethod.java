/*
 * Contract for strategies that prune the parameters of an array of network layers.
 */
package insane.training.pruning;

import insane.NetworkLayer;

public interface PruningMethod {

	public void prune(NetworkLayer[] layers);
}
