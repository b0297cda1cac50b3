/*
 * Reads XOR samples from the file named by the first argument and trains a 2-3-1 sigmoid network
 * on them. It then writes the network to the file named by the second argument, reads it back, and
 * prints both networks' outputs so they can be compared sample by sample. One Random seeded with 7
 * is used first by the weight initializer and then by the trainer, so both draw from a single
 * repeatable sequence.
 */
import insane.NetworkLayerProperties;
import insane.NeuralNetwork;
import insane.activation.Sigmoid;
import insane.io.DefaultNeuralNetworkLoader;
import insane.io.DefaultNeuralNetworkSaver;
import insane.training.NetworkInitializer;
import insane.training.TrainingConstraints;
import insane.training.TrainingInformation;
import insane.training.TrainingResults;
import insane.training.distribution.SymmetricalUniformDistribution;
import insane.training.io.DefaultTrainingInformationLoader;
import insane.training.io.TrainingInformationManager;
import insane.training.method.bp.BackPropagation;
import insane.training.method.bp.BackPropagationConfiguration;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * Trains a 2-3-1 network on XOR by back propagation, saves it and loads it back.
 */
public class Xor {

	public static void main(String[] args) throws Exception {
		// Both file paths are required; with fewer arguments it prints the usage line and returns
		// before any file is read or written.
		if (args.length < 2) {
			System.out.println("usage: java -cp target/classes example/Xor.java <samples file> <network file>");
			return;
		}

		// load the samples
		List<TrainingInformation> samples = new DefaultTrainingInformationLoader().load(new File(args[0]));

		// build a network of 2 inputs, 3 hidden neurons and 1 output, with random weights
		Random random = new Random(7);
		// The properties describe only the hidden and output layers; the input count 2 is given
		// separately, so every sample must carry two input values, which print reads as input[0]
		// and input[1].
		NeuralNetwork network = new NeuralNetwork(2, new NetworkLayerProperties[] {
				new NetworkLayerProperties(3, new Sigmoid()),
				new NetworkLayerProperties(1, new Sigmoid()) });
		// Weights are drawn before training, and the same Random then goes to BackPropagation,
		// which continues the sequence after these draws.
		NetworkInitializer.initialize(new SymmetricalUniformDistribution(random), network);

		// train it until its mean square error is small enough
		TrainingConstraints constraints = new TrainingConstraints();
		// valid(constraints) below counts a result as reaching the goal when its mean square error
		// is at most 0.002; the epoch cap bounds the run if that is never reached.
		constraints.setMaxError(0.002);
		constraints.setMaxEpochs(10000);
		// Passing null where a pruning method goes leaves the trained weights as they are, as
		// NoPruning does; the samples are handed over as an array.
		TrainingResults results = new BackPropagation(random, new BackPropagationConfiguration())
				.train(constraints, 0, network, null, TrainingInformationManager.toArray(samples));
		// The suffix is printed only when the reported error is above the 0.002 limit.
		System.out.println("trained: mse " + results.getMeanSquareError() + " at epoch " + results.getBestEpoch()
				+ (results.valid(constraints) ? "" : " (max error not reached)"));
		print("trained", network, samples);

		// save it and load it back
		File file = new File(args[1]);
		// Printing the reloaded network with the same samples lets its outputs be checked against
		// the trained ones line by line.
		new DefaultNeuralNetworkSaver().save(network, file);
		print("loaded", new DefaultNeuralNetworkLoader().load(file), samples);
	}

	private static void print(String name, NeuralNetwork network, List<TrainingInformation> samples) {
		for (TrainingInformation sample : samples) {
			double[] input = sample.getInputValues();
			// Only output 0 is printed because the network has one output neuron; %.3f rounds it
			// to three decimals, while the inputs use Double's default text.
			System.out.printf("%s: %s xor %s -> %.3f%n", name, input[0], input[1], network.evaluate(input)[0]);
		}
	}
}
