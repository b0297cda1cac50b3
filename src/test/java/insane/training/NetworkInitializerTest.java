/*
 * Tests for NetworkInitializer. Each distribution must fill every weight of a fresh network
 * strictly inside its range, the symmetrical ones producing some negatives and the plain ones
 * none, while every bias stays at its layer's value. Another test checks that the normal
 * distribution centres on 0.5 and seldom reaches 0 or 1. A scripted distribution shows that draws
 * of exactly 0, 1 or −1 are skipped in favour of later ones.
 */
package insane.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import insane.NetworkLayer;
import insane.NetworkLayerProperties;
import insane.NeuralNetwork;
import insane.activation.Sigmoid;
import insane.training.distribution.NormalDistribution;
import insane.training.distribution.SymmetricalNormalDistribution;
import insane.training.distribution.SymmetricalUniformDistribution;
import insane.training.distribution.UniformDistribution;

import java.util.Random;

import org.junit.Test;

public class NetworkInitializerTest {
    
    private static NeuralNetwork network() {
        // The hidden layer gets the extra value 0.25; the bias check below expects every bias to
        // equal the layer's getBias, so biases are not drawn from the distribution.
        return new NeuralNetwork(3, new NetworkLayerProperties[] {
                new NetworkLayerProperties(4, new Sigmoid(), 0.25),
                new NetworkLayerProperties(2, new Sigmoid()) });
    }
    
    @Test
    public void fillsWeightsFromEachDistribution() {
        Random rand = new Random(42);
        // Each case pairs a distribution with the exclusive lower bound of its weights, 0 for the
        // plain ones and −1 for the symmetrical ones; the exclusive upper bound is 1 for all.
        Object[][] cases = {
                { new UniformDistribution(rand), 0D },
                { new SymmetricalUniformDistribution(rand), -1D },
                { new NormalDistribution(rand), 0D },
                { new SymmetricalNormalDistribution(rand), -1D } };
        
        for(Object[] c : cases) {
            NeuralNetwork network = network();
            NetworkInitializer.initialize((DistributionStrategy) c[0], network);
            double min = (Double) c[1];
            boolean negative = false;
            
            for(NetworkLayer layer : network.getLayers()) {
                for(double[] row : layer.getWeights()) {
                    for(double w : row) {
                        // Both bounds are strict, so a weight equal to min or 1 fails.
                        assertTrue(w + " from " + c[0], w > min && w < 1);
                        negative |= w < 0;
                    }
                }
                for(double bias : layer.getBiases()) {
                    assertEquals(layer.getBias(), bias, 0);
                }
            }
            // Over 3·4 + 4·2 = 20 weights, a symmetrical distribution has to produce at least one
            // negative and a plain one none.
            assertEquals(min < 0, negative);
        }
    }
    
    @Test
    public void normalDistributionRarelyHitsItsBounds() {
        NormalDistribution normal = new NormalDistribution(new Random(3));
        int bounds = 0;
        double sum = 0;
        
        // 1000 draws from seed 3: fewer than 10 may land at or beyond 0 or 1, and the mean must
        // lie within 0.05 of 0.5.
        for(int i = 0; i < 1000; i++) {
            double value = normal.generateValue();
            if(value <= 0 || value >= 1) {
                bounds++;
            }
            sum += value;
        }
        
        assertTrue(bounds + " draws at 0 or 1", bounds < 10);
        assertEquals(0.5, sum / 1000, 0.05);
    }
    
    @Test
    public void neverLeavesZeroOrOneAsWeight() {
        // Hands out 0, 1, -1, 0.5, 0, 1, -1, -0.5, ...
        double[] values = { 0, 1, -1, 0.5, 0, 1, -1, -0.5 };
        // A one-element array holds the counter, because a lambda can only capture effectively
        // final locals.
        int[] next = { 0 };
        NeuralNetwork network = new NeuralNetwork(2, new NetworkLayerProperties[] {
                new NetworkLayerProperties(1, new Sigmoid()) });
        
        // The distribution is given as a lambda, so it is a single-method interface; each call
        // hands out the next scripted value.
        NetworkInitializer.initialize(() -> values[next[0]++ % values.length], network);
        
        // The first weight skips 0, 1 and −1 and takes 0.5; the second skips the next three and
        // takes −0.5, so values strictly between are kept as drawn.
        assertEquals(0.5, network.getLayers()[0].getWeights()[0][0], 0);
        assertEquals(-0.5, network.getLayers()[0].getWeights()[0][1], 0);
    }
}
