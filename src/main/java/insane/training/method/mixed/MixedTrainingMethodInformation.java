/*
 * Pairs one training method with the constraints it runs under as a stage of a mixed sequence; the
 * constraints' maximum error also decides whether the stages after it are skipped.
 */
package insane.training.method.mixed;

import insane.training.TrainingConstraints;
import insane.training.TrainingMethod;

public final class MixedTrainingMethodInformation {

	private TrainingConstraints constraints;
	private TrainingMethod trainingMethod;

	public MixedTrainingMethodInformation(TrainingConstraints constraints, TrainingMethod trainingMethod) {
		this.constraints = constraints;
		this.trainingMethod = trainingMethod;
	}

	public TrainingConstraints getConstraints() {
		return constraints;
	}

	public TrainingMethod getTrainingMethod() {
		return trainingMethod;
	}
}
