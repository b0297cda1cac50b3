/*
 * Integration tests for the training methods on XOR. Back propagation, resilient propagation and
 * MixedTrainingMethod are run on in-memory arrays and on files, and the trained networks must
 * match XOR within 0.25. CountingLoader pins how many samples the file-based train reads in one
 * epoch for each block count and maxread, and which loaders block mode refuses. Further tests
 * cover pruning after training, restoring the best epoch's weights, the rule behind
 * TrainingResults.valid, and the exceptions expected for unlimited constraints or an empty
 * network. Each test seeds its own Random, so starting weights repeat between runs.
 */
package insane.training.method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import insane.NetworkLayer;
import insane.NetworkLayerProperties;
import insane.NeuralNetwork;
import insane.activation.Sigmoid;
import insane.training.NetworkInitializer;
import insane.training.TrainingConstraints;
import insane.training.TrainingException;
import insane.training.TrainingInformation;
import insane.training.TrainingMethod;
import insane.training.TrainingResults;
import insane.training.distribution.SymmetricalUniformDistribution;
import insane.training.io.DefaultTrainingInformationLoader;
import insane.training.io.DefaultTrainingInformationSaver;
import insane.training.io.TrainingInformationLoader;
import insane.training.method.bp.BackPropagation;
import insane.training.method.bp.BackPropagationConfiguration;
import insane.training.method.mixed.MixedTrainingMethod;
import insane.training.method.mixed.MixedTrainingMethodInformation;
import insane.training.method.rprop.ResilientPropagation;
import insane.training.method.rprop.ResilientPropagationConfiguration;
import insane.training.pruning.NoPruning;
import insane.training.pruning.PruningMethod;
import insane.training.pruning.ThresholdPruning;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrainingMethodTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A caller's loader that counts the samples it hands out.
	 */
	private static final class CountingLoader extends TrainingInformationLoader {
		/**
		 * Parsing is left to the default loader; only samples returned non-null by the
		 * one-argument load are counted, and the in-place load is not counted.
		 */
		private final DefaultTrainingInformationLoader loader = new DefaultTrainingInformationLoader();
		/**
		 * Decides what isSingleTrainingInformationLoadAllowed reports, which lets a test allow or
		 * refuse block mode.
		 */
		private final boolean single;
		private int count;

		CountingLoader(boolean single) {
			this.single = single;
		}

		@Override
		public boolean isSingleTrainingInformationLoadAllowed() {
			return single;
		}

		@Override
		public TrainingInformation load(BufferedReader br) throws IOException {
			TrainingInformation info = loader.load(br);
			if (info != null)
				count++;
			return info;
		}

		@Override
		public boolean load(BufferedReader br, TrainingInformation info) throws IOException {
			return loader.load(br, info);
		}
	}

	/**
	 * A new array of new samples on each call, so no two runs share sample objects.
	 */
	private static TrainingInformation[] xor() {
		return new TrainingInformation[] {
				new TrainingInformation(new double[] { 0, 0 }, new double[] { 0 }),
				new TrainingInformation(new double[] { 0, 1 }, new double[] { 1 }),
				new TrainingInformation(new double[] { 1, 0 }, new double[] { 1 }),
				new TrainingInformation(new double[] { 1, 1 }, new double[] { 0 }) };
	}

	/**
	 * Writes `copies` repetitions of the four XOR samples, in order, to a new temporary file;
	 * xorFile(3) holds 12 samples.
	 */
	private File xorFile(int copies) throws IOException {
		TrainingInformation[] samples = new TrainingInformation[4 * copies];
		for (int i = 0; i < samples.length; i++)
			samples[i] = xor()[i % 4];
		File file = folder.newFile();
		new DefaultTrainingInformationSaver().save(samples, file);
		return file;
	}

	/**
	 * The same 2-3-1 sigmoid network as the example, with weights drawn from rand, so a given seed
	 * always starts from the same weights.
	 */
	private static NeuralNetwork network(Random rand) {
		NeuralNetwork network = new NeuralNetwork(2, new NetworkLayerProperties[] {
				new NetworkLayerProperties(3, new Sigmoid()),
				new NetworkLayerProperties(1, new Sigmoid()) });
		NetworkInitializer.initialize(new SymmetricalUniformDistribution(rand), network);
		return network;
	}

	private static TrainingConstraints constraints(double maxError, int maxEpochs) {
		TrainingConstraints constraints = new TrainingConstraints();
		constraints.setMaxError(maxError);
		constraints.setMaxEpochs(maxEpochs);
		return constraints;
	}

	private static BackPropagation bp(Random rand) {
		return new BackPropagation(rand, new BackPropagationConfiguration());
	}

	private static ResilientPropagation rprop(Random rand) {
		return new ResilientPropagation(rand, new ResilientPropagationConfiguration());
	}

	/**
	 * Checks that the network learnt XOR under the constraints.
	 */
	private static void assertLearnt(TrainingConstraints constraints, TrainingResults results, NeuralNetwork network) {
		// valid compares the reported error with maxError; the loop then requires each output to
		// lie within 0.25 of its target, that is below 0.25 for 0 and above 0.75 for 1.
		assertTrue("mse " + results.getMeanSquareError(), results.valid(constraints));
		for (TrainingInformation sample : xor())
			assertEquals(sample.getExpectedOutputValues()[0], network.evaluate(sample.getInputValues())[0], 0.25);
	}

	@Test
	public void trainsByBackPropagation() throws Exception {
		Random rand = new Random(7);
		NeuralNetwork network = network(rand);
		TrainingConstraints constraints = constraints(0.002, 10000);

		// The Random that set the weights is also handed to the trainer, as in the example.
		assertLearnt(constraints, bp(rand).train(constraints, 0, network, null, xor()), network);
	}

	@Test
	public void trainsByResilientPropagation() throws Exception {
		Random rand = new Random(1);
		NeuralNetwork network = network(rand);
		TrainingConstraints constraints = constraints(0.002, 10000);

		assertLearnt(constraints, rprop(rand).train(constraints, 0, network, null, xor()), network);

		// a weight whose input is always zero has a zero gradient and stays put
		NeuralNetwork single = new NeuralNetwork(2, new NetworkLayerProperties[] {
				new NetworkLayerProperties(1, new Sigmoid()) });
		// Only the second input's weight is set. Every sample gives that input 0, so its gradient
		// is zero, and resilient propagation must leave 0.25 unchanged over the 20 epochs.
		single.getLayers()[0].getWeights()[0][1] = 0.25;
		rprop(rand).train(constraints(0, 20), 0, single, null,
				new TrainingInformation(new double[] { 0, 0 }, new double[] { 0 }),
				new TrainingInformation(new double[] { 1, 0 }, new double[] { 1 }));
		assertEquals(0.25, single.getLayers()[0].getWeights()[0][1], 0);
	}

	@Test
	public void trainsFromFileAtOnceAndInBlocks() throws Exception {
		File file = xorFile(1);
		TrainingConstraints constraints = constraints(0.002, 10000);

		// Count 0 trains on the whole file; count 2 trains in blocks of two samples.
		for (int count : new int[] { 0, 2 }) {
			Random rand = new Random(7);
			NeuralNetwork network = network(rand);
			TrainingResults results = bp(rand).train(file, count, 0, new DefaultTrainingInformationLoader(),
					constraints, network, null);
			assertLearnt(constraints, results, network);
		}
	}

	@Test
	public void readsBlocksUpToMaxread() throws Exception {
		File file = xorFile(3);
		// count, maxread, samples read in one epoch
		int[][] cases = { { 4, 10, 10 }, { 4, 8, 8 }, { 4, 0, 12 }, { 0, 0, 12 }, { 5, 5, 5 } };
		for (int[] c : cases) {
			CountingLoader loader = new CountingLoader(true);
			Random rand = new Random(1);
			// constraints(0, 1) allows a single epoch, so the count is for one pass over the file.
			bp(rand).train(file, c[0], c[1], loader, constraints(0, 1), network(rand), null);
			assertEquals("count " + c[0] + ", maxread " + c[1], c[2], loader.count);
		}

		// block mode needs a loader that loads one sample at a time
		Random rand = new Random(1);
		// A loader that refuses single loads still reads all 12 samples with count 0, but count 4
		// must raise TrainingException, both for bp alone and for bp wrapped in a mixed method.
		CountingLoader loader = new CountingLoader(false);
		bp(rand).train(file, 0, 0, loader, constraints(0, 1), network(rand), null);
		assertEquals(12, loader.count);
		for (TrainingMethod method : new TrainingMethod[] { bp(rand), new MixedTrainingMethod(
				new MixedTrainingMethodInformation[] { new MixedTrainingMethodInformation(constraints(0, 1), bp(rand)) }) }) {
			try {
				method.train(file, 4, 0, loader, constraints(0, 1), network(rand), null);
				fail("block mode with " + method);
			} catch (TrainingException expected) {
			}
		}
	}

	@Test
	public void trainsWithMixedMethods() throws Exception {
		File file = xorFile(1);
		TrainingConstraints rpropConstraints = constraints(0.002, 300);
		for (int count : new int[] { 0, 2 }) {
			Random rand = new Random(1);
			NeuralNetwork network = network(rand);
			// Back propagation first runs for at most 200 epochs with a max error of 0, then
			// resilient propagation runs under rpropConstraints.
			MixedTrainingMethod mixed = new MixedTrainingMethod(new MixedTrainingMethodInformation[] {
					new MixedTrainingMethodInformation(constraints(0, 200), bp(rand)),
					new MixedTrainingMethodInformation(rpropConstraints, rprop(rand)) });

			// each method runs under its own constraints, not the outer ones
			TrainingResults results = count == 0
					? mixed.train(new TrainingConstraints(), 0, network, null, xor())
					: mixed.train(file, count, 0, new DefaultTrainingInformationLoader(), new TrainingConstraints(), network, null);
			// The result is judged against the last method's constraints, because the outer
			// constraints set no limit.
			assertLearnt(rpropConstraints, results, network);
		}
	}

	@Test(timeout = 10000)
	public void mixedStopsAfterFirstMethodReachingMaxError() throws Exception {
		File file = xorFile(1);
		// the second method has no limit, so it throws if it runs
		for (boolean reached : new boolean[] { true, false }) {
			for (int count : new int[] { 0, 2 }) {
				Random rand = new Random(7);
				// With max error 0.2 the first method should reach it, and the mixed run must stop
				// there. With 1e-9 in one epoch it cannot, so the unlimited second method runs and
				// its TrainingException is expected. The timeout catches a run that never ends.
				TrainingConstraints first = reached ? constraints(0.2, 10000) : constraints(1e-9, 1);
				MixedTrainingMethod mixed = new MixedTrainingMethod(new MixedTrainingMethodInformation[] {
						new MixedTrainingMethodInformation(first, bp(rand)),
						new MixedTrainingMethodInformation(new TrainingConstraints(), bp(rand)) });
				try {
					TrainingResults results = count == 0
							? mixed.train(new TrainingConstraints(), 0, network(rand), null, xor())
							: mixed.train(file, count, 0, new DefaultTrainingInformationLoader(), new TrainingConstraints(), network(rand), null);
					assertTrue(reached);
					assertTrue(results.valid(first));
				} catch (TrainingException exception) {
					assertFalse(reached);
				}
			}
		}
	}

	@Test
	public void prunesAfterTraining() throws Exception {
		double[][][] weights = new double[3][][];
		// null, NoPruning and ThresholdPruning(0.5) are applied to identical runs from seed 2, so
		// their weights can differ only through pruning.
		PruningMethod[] pruners = { null, new NoPruning(), new ThresholdPruning(0.5) };
		for (int i = 0; i < pruners.length; i++) {
			Random rand = new Random(2);
			NeuralNetwork network = network(rand);
			bp(rand).train(constraints(0, 20), 0, network, pruners[i], xor());
			NetworkLayer layer = network.getLayers()[0];
			// The hidden layer's three weight rows, one per neuron with two weights each, plus its
			// biases.
			weights[i] = new double[][] { layer.getWeights()[0], layer.getWeights()[1], layer.getWeights()[2], layer.getBiases() };
		}

		boolean pruned = false;
		for (int j = 0; j < weights[0].length; j++) {
			// null must leave exactly what NoPruning leaves.
			assertArrayEquals(weights[0][j], weights[1][j], 0);
			for (int k = 0; k < weights[0][j].length; k++) {
				double value = weights[0][j][k];
				pruned |= Math.abs(value) < 0.5;
				// The threshold run must zero exactly the values, biases included, under 0.5 in
				// magnitude and keep the rest; pruned makes sure at least one value was under 0.5,
				// so the check is not empty.
				assertEquals(Math.abs(value) < 0.5 ? 0 : value, weights[2][j][k], 0);
			}
		}
		assertTrue(pruned);
	}

	@Test
	public void restoresBestEpochWithoutMaxError() throws Exception {
		Random rand = new Random(2);
		NeuralNetwork network = network(rand);
		TrainingResults results = bp(rand).train(constraints(0, 100), 0, network, null, xor());
		// A best epoch strictly before the last means later epochs did worse; the comparison below
		// shows the network ends with that epoch's weights, not the last epoch's.
		int best = results.getBestEpoch();
		assertTrue("best epoch " + best, best > 1 && best < 100);

		// the same run stopped at the best epoch leaves the same weights
		rand = new Random(2);
		NeuralNetwork stopped = network(rand);
		// With the same seed, a run capped at the best epoch repeats the first one up to that
		// point, so equal errors, biases and weights show the earlier run was restored.
		TrainingResults again = bp(rand).train(constraints(0, best), 0, stopped, null, xor());
		assertEquals(best, again.getBestEpoch());
		assertEquals(results.getMeanSquareError(), again.getMeanSquareError(), 0);
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(stopped.getLayers()[i].getBiases(), network.getLayers()[i].getBiases(), 0);
			assertArrayEquals(stopped.getLayers()[i].getWeights(), network.getLayers()[i].getWeights());
		}
	}

	@Test(timeout = 10000)
	public void judgesAndGuardsTraining() throws Exception {
		TrainingConstraints constraints = new TrainingConstraints();
		// Default constraints accept any error, 5 here. Once maxError is 0.1 the check is
		// inclusive: 0.1 passes and 0.11 fails.
		assertTrue(new TrainingResults(5, 1).valid(constraints));
		constraints.setMaxError(0.1);
		assertTrue(new TrainingResults(0.1, 1).valid(constraints));
		assertFalse(new TrainingResults(0.11, 1).valid(constraints));

		Random rand = new Random(1);
		// Case 0 is a real network under default constraints with no limit; case 1 is a network
		// with no layers under a zero epoch cap. Both methods must throw TrainingException for
		// each case, and the timeout catches a run that never ends.
		NeuralNetwork[] networks = { network(rand), new NeuralNetwork(2, new NetworkLayerProperties[0]) };
		TrainingConstraints[] limits = { new TrainingConstraints(), constraints(0.1, 0) };
		for (int i = 0; i < 2; i++) {
			for (TrainingMethod method : new TrainingMethod[] { bp(rand), rprop(rand) }) {
				try {
					method.train(limits[i], 0, networks[i], null, xor());
					fail(method + " trained " + i);
				} catch (TrainingException expected) {
				}
			}
		}
	}
}
