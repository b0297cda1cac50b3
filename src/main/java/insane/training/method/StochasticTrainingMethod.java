/*
 * Turns both per-epoch hooks of the base training loop into no-ops.
 */
package insane.training.method;

import insane.training.TrainingException;

import java.util.Random;

/**
 * Training method that select randomly each sample.
 * 
 */
public abstract class StochasticTrainingMethod extends AbstractTrainingMethod {

	public StochasticTrainingMethod(Random rand) {
		super(rand);
	}

	/**
	 * Both hooks are final, so no subclass can run work at epoch start or end.
	 */
	@Override
	protected final void initializeEpochTraining()
			throws TrainingException {}

	@Override
	protected final void terminateEpochTraining(
			ErrorInformation errorInformation)
			throws TrainingException {}
}
