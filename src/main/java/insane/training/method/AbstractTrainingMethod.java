package insane.training.method;

import insane.NetworkLayer;
import insane.NeuralNetwork;
import insane.training.TrainingConstraints;
import insane.training.TrainingException;
import insane.training.TrainingInformation;
import insane.training.TrainingMethod;
import insane.training.TrainingResults;
import insane.training.io.TrainingInformationLoader;
import insane.training.io.TrainingInformationManager;
import insane.training.pruning.PruningMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Skeletal implementation of a training method.
 * 
 */
public abstract class AbstractTrainingMethod implements TrainingMethod {

	/**
	 * Used by every permute call, so with a fixed seed the order of samples within each block is
	 * reproducible.
	 */
	private Random rand;

	public AbstractTrainingMethod(Random rand) {
		this.rand = rand;
	}

	/**
	 * Returns the random number generator of this training method.
	 * 
	 * @return the random number generator.
	 */
	public final Random getRandom() {
		return rand;
	}

	// ///////////////////////////////////////////////////////////////////////////

	public static final void permute(
	// the random number generator
			Random rand,
			// the array of training information
			TrainingInformation[] infos,
			// the start index (including)
			int from,
			// the end index (excluding)
			int to) {

		// Walks the range downwards and swaps element i with a partner drawn from [from, i], so
		// every order is equally likely. For example, with from=2 and to=5, i=4 swaps with 2, 3
		// or 4, then i=3 swaps with 2 or 3. A range of zero or one element is left unchanged.
		for (int i = to - 1; i > from; i--) {
			TrainingInformation temp = infos[i];
			// pick the swap partner inside the range only
			int rand_index = from + rand.nextInt(i - from + 1);
			infos[i] = infos[rand_index];
			infos[rand_index] = temp;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////

	public final TrainingResults train(File file, int count, int maxread,
			TrainingInformationLoader loader, TrainingConstraints constraints,
			NeuralNetwork network, PruningMethod pruner) throws IOException,
			TrainingException {

		// A maxread of zero or less means the whole file is read. Block mode needs count >= 1 and,
		// when there is a limit, count < maxread. Any other combination loads everything into
		// memory and uses the array overload below.
		boolean limit = maxread > 0;

		// parse information in blocks only if a valid block size is given
		if (count >= 1 && (!limit || count < maxread)) {

			// Block mode pulls a limited number of samples from an open reader, so it only works
			// with a loader that supports this.
			if (!loader.isSingleTrainingInformationLoadAllowed())
				throw new TrainingException(
						"Loader does not allow single training information parsing");

			// setup for training
			TrainingMethodInformation training_info = init(constraints, network);
			double max_error = constraints.getMaxError();
			int max_epochs = constraints.getMaxEpochs();
			boolean no_max_error = training_info.hasNoMaxError();
			boolean no_max_epochs = training_info.hasNoMaxEpochs();
			NetworkLayer[] layers = network.getLayers();
			int epoch = 0;
			double mse;

			// train the network
			do {
				ErrorInformation error_info = new ErrorInformation();

				epoch++;

				TrainingInformation[] train_infos;
				// innerepoch_remaining counts the samples still allowed under maxread for this
				// epoch and is reset at the start of every epoch.
				int innerepoch_count = count, innerepoch_remaining = maxread;
				boolean innerepoch_cont = true;

				// open the file for the current epoch
				BufferedReader reader = TrainingInformationLoader
						.getBufferedReader(file);

				try {
					// initialize the epoch training
					initializeEpochTraining();

					// train until all information is consumed
					do {
						// With maxread=10 and count=4, the blocks have 4, 4 and then 2 samples.
						// When maxread is a multiple of count, for example 8 and 4, the second
						// block of 4 is the last.
						if (limit) {
							if (innerepoch_remaining <= count) {
								// rest count
								innerepoch_cont = false;
								innerepoch_count = innerepoch_remaining;
							} else {
								// load full count
								innerepoch_remaining -= count;
							}
						}

						// Load block
						train_infos = TrainingInformationManager
								.toArray(loader.load(reader, innerepoch_count));

						// An empty block has to stop here, because performPermutedBlockTraining
						// always reads infos[from].
						if (train_infos.length == 0) {
							// stop obtaining information if no more can be parsed
							innerepoch_cont = false;
						} else {
							// train the subset
							performPermutedBlockTraining(train_infos, 0,
									train_infos.length, error_info);
						}
					} while (innerepoch_cont);
				} finally {
					// The file is opened again for every epoch, so each epoch reads the same
					// samples from the start.
					reader.close();
				}

				// terminate the epoch training
				terminateEpochTraining(error_info);

				// compute the MSE of the current network and save its state if
				// its the best so far
				mse = error_info.getMse();
				// Must run after terminateEpochTraining so that the snapshot holds the weights
				// left at the end of the epoch.
				saveBest(training_info, mse, epoch, layers);

			} while ((no_max_error || mse > max_error)
					&& (no_max_epochs || epoch < max_epochs));

			// Training continues while a configured limit is still unmet. init guarantees that at
			// least one limit is configured.
			return restoreAndPruneBest(training_info, mse, epoch, layers,
					pruner);
		}

		// store in memory all information
		return train(constraints, count, network, pruner,
				TrainingInformationManager.toArray(loader.load(file, maxread)));
	}

	/**
	 * Shuffles train_infos in place, one block at a time, so the caller's array order changes on
	 * every epoch. Samples never move between blocks.
	 */
	public final TrainingResults train(TrainingConstraints constraints,
			int count, NeuralNetwork network, PruningMethod pruner,
			TrainingInformation... train_infos) throws TrainingException {

		// performPermutedBlockTraining reads at least one sample
		if (train_infos.length == 0)
			throw new TrainingException("No training information");

		// setup for training
		TrainingMethodInformation training_info = init(constraints, network);
		double max_error = constraints.getMaxError();
		int max_epochs = constraints.getMaxEpochs();
		boolean no_max_error = training_info.hasNoMaxError();
		boolean no_max_epochs = training_info.hasNoMaxEpochs();
		NetworkLayer[] layers = network.getLayers();
		int epoch = 0;
		double mse;

		// normalize count
		if (count < 1 || count > train_infos.length)
			count = train_infos.length;

		// A single instance is reused and reset at the start of each epoch, so the MSE covers only
		// that epoch.
		ErrorInformation error_info = new ErrorInformation();

		// train the network
		do {
			// reset error information
			error_info.reset();

			// new epoch
			epoch++;

			// initialize the epoch training
			initializeEpochTraining();

			// train until all information is consumed (in blocks if specified)
			int block_from = 0;
			// For 10 samples and count=4, the blocks are [0,4) and [4,8), and the final call
			// covers [8,10). For 8 samples, only [0,4) runs here and the final call covers [4,8),
			// so the last block is never empty when there are samples.
			for (int block_to = count; block_to < train_infos.length; block_to += count) {
				// train the subset
				performPermutedBlockTraining(train_infos, block_from, block_to,
						error_info);
				// setup next subset
				block_from = block_to;
			}
			// train the rest of the data set
			performPermutedBlockTraining(train_infos, block_from,
					train_infos.length, error_info);

			// terminate the epoch training
			terminateEpochTraining(error_info);

			// compute the MSE of the current network and save its state if its
			// the best so far
			mse = error_info.getMse();
			saveBest(training_info, mse, epoch, layers);

		} while ((no_max_error || mse > max_error)
				&& (no_max_epochs || epoch < max_epochs));

		return restoreAndPruneBest(training_info, mse, epoch, layers, pruner);
	}

	// ///////////////////////////////////////////////////////////////////////////

	private void performPermutedBlockTraining(
			// the array of training information
			TrainingInformation[] infos,
			// the start index (including)
			int from,
			// the end index (excluding)
			int to,
			// the error information instance
			ErrorInformation errinfo)
			// TrainingExceptions may be thrown
			throws TrainingException {

		// permute training information
		permute(rand, infos, from, to);

		// train at least once
		train(infos[from], errinfo);

		// perform the rest of the training
		for (int i = from + 1; i < to; i++)
			train(infos[i], errinfo);
	}

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Initializes the training method for the given training constraints and
	 * neural network.
	 * 
	 * @param constraints
	 *            the training constraints.
	 * @param network
	 *            the neural network
	 * @return an object carrying temporal information of the training.
	 * @throws TrainingException
	 *             if any error occurs during training (like error calculations,
	 *             etcetera).
	 */
	protected final TrainingMethodInformation init(
			// the user provided training constraints
			TrainingConstraints constraints,
			// training information
			NeuralNetwork network)
			// TrainingExceptions are thrown
			throws TrainingException {

		// read and set constraints
		boolean no_max_error = constraints.getMaxError() <= 0;
		// A max error <= 0 means no error limit. Max epochs < 1 means no epoch limit.
		boolean no_max_epochs = constraints.getMaxEpochs() < 1;
		// With neither limit, the epoch loop could never end.
		if (no_max_epochs && no_max_error)
			throw new TrainingException("Invalid training constraints");

		// load layers
		NetworkLayer[] layers = network.getLayers();
		// Checked before initializeTraining, so subclasses can rely on at least one layer being
		// present.
		if (layers == null || layers.length == 0)
			throw new TrainingException(
					"Neural network must contain at least one layer");

		// create training information instance
		TrainingMethodInformation training_info = new TrainingMethodInformation(
				no_max_error, no_max_epochs, layers);

		// apply constraints
		initializeTraining(constraints, network);

		// done
		return training_info;
	}

	/**
	 * Keeps a snapshot only when no error limit is set. The strict < keeps the earliest epoch when
	 * MSE values tie.
	 */
	private void saveBest(
			// the training information
			TrainingMethodInformation training_info,
			// the current MSE of the network
			double mse, 
			// the current epoch
			int epoch,
			// the layers of the network
			NetworkLayer[] layers) {

		// update the best network and the best properties
		if (training_info.hasNoMaxError() && mse < training_info.getBestMse()) {
			training_info.setBestMse(mse);
			training_info.setBestEpoch(epoch);
			double[][][] best_weights = training_info.getBestWeights();
			double[][] best_biases = training_info.getBestBiases();
			for (int i = 0; i < layers.length; i++) {
				NetworkLayer layer = layers[i];
				updateValues(layer.getWeights(), best_weights[i], layer
						.getBiases(), best_biases[i]);
			}
		}
	}

	/**
	 * Without an error limit, the best snapshot is copied back into the network unless the final
	 * MSE equals the best one. With an error limit, the final epoch is reported as the best.
	 * Pruning runs last, so it acts on the weights that are reported.
	 */
	private TrainingResults restoreAndPruneBest(
			// the training information
			TrainingMethodInformation training_info,
			// the current MSE of the network
			double mse, 
			// the current epoch
			int epoch,
			// the layers of the network
			NetworkLayer[] layers, 
			// the pruning method
			PruningMethod pruner)
			// TrainingExceptions may occur
			throws TrainingException {

		// restore best weights if needed
		if (training_info.hasNoMaxError()) {
			// if best values are not current values
			if (mse != training_info.getBestMse()) {
				// replace values
				double[][][] best_weights = training_info.getBestWeights();
				double[][] best_biases = training_info.getBestBiases();
				for (int i = 0; i < layers.length; i++) {
					NetworkLayer layer = layers[i];
					updateValues(best_weights[i], layer.getWeights(),
							best_biases[i], layer.getBiases());
				}
			}
		} else {
			// just setup the best values without replacing
			training_info.setBestEpoch(epoch);
			training_info.setBestMse(mse);
		}

		// prune network layers if specified
		if (pruner != null)
			pruner.prune(layers);

		// finish training
		return terminateTraining(training_info.getBestMse(), training_info
				.getBestEpoch());
	}

	/**
	 * Copies values element by element into the existing destination arrays. Each destination row
	 * must be at least as long as the matching source row.
	 */
	private static void updateValues(
			// the source weights
			double[][] src_weights, 
			// the destination weights
			double[][] dest_weights, 
			// the source biases
			double[] src_biases,
			// the destination biases
			double[] dest_biases) {

		// weights
		for (int j = 0; j < src_weights.length; j++) {
			double[] src = src_weights[j];
			System.arraycopy(src, 0, dest_weights[j], 0, src.length);
		}
		// biases
		System.arraycopy(src_biases, 0, dest_biases, 0, src_biases.length);
	}

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Applies the specified training constraints to the training method.
	 * 
	 * @param constraints
	 *            the training constraints.
	 * @param network
	 *            the neural network
	 * @throws TrainingException
	 *             if any error occurs during training (like error calculations,
	 *             etcetera).
	 */
	protected abstract void initializeTraining(
			// set the specified constraints
			TrainingConstraints constraints,
			// the network to be trained
			NeuralNetwork network)
			// TrainingExceptions may occur
			throws TrainingException;

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * This is called to initialize the epoch training method events
	 * 
	 * @throws TrainingException
	 *             if any error occurs (e.g. error calculations).
	 */
	protected abstract void initializeEpochTraining()
	// TrainingExceptions may occur
			throws TrainingException;

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Trains this training method with the given training information.
	 * 
	 * @param trainingInformation
	 *            the current training information.
	 * @param errorInf
	 *            the accumulated error information.
	 * @throws TrainingException
	 *             if any error occurs (e.g. error calculations).
	 */
	protected abstract void train(
			// current training information
			TrainingInformation trainingInformation,
			// errors adaptor
			ErrorInformation errorInf)
			// TrainingExceptions may occur
			throws TrainingException;

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * This is called to terminate the epoch training method events
	 * 
	 * @param errorInformation
	 *            the current error information.
	 * @throws TrainingException
	 *             if any error occurs (e.g. error calculations).
	 */
	protected abstract void terminateEpochTraining(
			// the accumulated error of the epoch
			ErrorInformation errorInformation)
			// TrainingExceptions may occur
			throws TrainingException;

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Terminates the training process.
	 * 
	 * @param bestMse
	 *            the best MSE obtained by the training method.
	 * @param bestEpoch
	 *            the epoch of the best MSE.
	 * @return the results after the training execution.
	 * @throws TrainingException
	 *             if any error occurs (e.g. error calculations).
	 */
	protected abstract TrainingResults terminateTraining(
			// the best obtained MSE during the training
			double bestMse,
			// the best epoch during the training
			int bestEpoch)
			// TrainingExceptions may occur
			throws TrainingException;
}
