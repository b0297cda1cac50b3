/*
 * Adds no behavior and only passes the random generator to the base class.
 */
package insane.training.method;

import java.util.Random;

public abstract class SequentialTrainingMethod extends AbstractTrainingMethod {

	public SequentialTrainingMethod(Random rand) {
		super(rand);
	}

}
