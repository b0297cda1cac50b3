/*
 * Runs a sequence of training methods one after another on the same network, each stage under its
 * own constraints, and stops early once a stage reaches its own error target. Both train overloads
 * walk the stage array in order, delegate to each stage's method and return the results of the
 * last stage that ran, not the best one. The file-based overload either loads the whole dataset
 * into memory and hands it to the array overload, or passes the file, block size and loader to
 * each stage. The network is shared and changed by every stage, so each stage starts from the
 * weights the previous one left.
 */
package insane.training.method.mixed;

import insane.NeuralNetwork;
import insane.training.TrainingConstraints;
import insane.training.TrainingException;
import insane.training.TrainingInformation;
import insane.training.TrainingMethod;
import insane.training.TrainingResults;
import insane.training.io.TrainingInformationLoader;
import insane.training.io.TrainingInformationManager;
import insane.training.pruning.PruningMethod;

import java.io.File;
import java.io.IOException;

public final class MixedTrainingMethod implements TrainingMethod {

	public final static String IDENTIFIER = "mixed";

	/**
	 * Stages run in array order; an empty array makes both train methods return null.
	 */
	private MixedTrainingMethodInformation[] trainingMethodsInformation;

	public MixedTrainingMethod(MixedTrainingMethodInformation[] trainingMethodsInformation) {
		this.trainingMethodsInformation = trainingMethodsInformation;
	}

	public MixedTrainingMethodInformation[] getTrainingMethodsInformation() {
		return trainingMethodsInformation;
	}

	@Override
	public TrainingResults train(File datasetFile, int count, int maxread, TrainingInformationLoader loader,
			TrainingConstraints constraints, NeuralNetwork network, PruningMethod pruningMethod) throws IOException, TrainingException {
		// With no block size, or one equal to maxread, the dataset is loaded into memory once and
		// handed to the in-memory overload, with count forwarded as its block size.
		if (count < 1 || count == maxread) {
			return train(constraints, count, network, pruningMethod, TrainingInformationManager.toArray(loader.load(datasetFile, maxread)));
		} else if (loader.isSingleTrainingInformationLoadAllowed()) {
			TrainingResults trainingResults = null;
			for (MixedTrainingMethodInformation trainingMethodInformation : trainingMethodsInformation) {
				TrainingConstraints trainingMethodConstraints = trainingMethodInformation.getConstraints();
				trainingResults = trainingMethodInformation.getTrainingMethod().train(datasetFile, count,
						maxread, loader, trainingMethodConstraints, network, pruningMethod);
				// A stage whose maxError is zero or negative never ends the sequence. Example:
				// maxError 0.01 and a stage mean square error of 0.008 skips all later stages and
				// returns 0.008.
				double maxError = trainingMethodConstraints.getMaxError();
				if (maxError > 0) {
					if (trainingResults.getMeanSquareError() <= maxError)
						break;
				}
			}
			return trainingResults;
		} else {
			// Thrown before any stage runs, so the network is left untouched.
			throw new TrainingException("Loader does not allow single training information parsing");
		}
	}

	@Override
	public TrainingResults train(TrainingConstraints constraints, int count, NeuralNetwork network,
			PruningMethod pruningMethod, TrainingInformation... trainingInformations) throws TrainingException {
		// Stays null with no stages; otherwise it is overwritten by each stage in turn.
		TrainingResults trainingResults = null;
		for (MixedTrainingMethodInformation trainingMethodInformation : trainingMethodsInformation) {
			TrainingConstraints trainingMethodConstraints = trainingMethodInformation.getConstraints();
			trainingResults = trainingMethodInformation.getTrainingMethod().train(trainingMethodConstraints,
					count, network, pruningMethod, trainingInformations);
			// Same early-stop rule as the streaming overload: only a positive maxError that the
			// stage meets ends the loop.
			double maxError = trainingMethodConstraints.getMaxError();
			if (maxError > 0) {
				if (trainingResults.getMeanSquareError() <= maxError)
					break;
			}
		}
		return trainingResults;
	}


}
