/*
 * Draws uniformly from [-1, 1).
 */
package insane.training.distribution;

import insane.training.DistributionStrategy;

import java.util.Random;

public final class SymmetricalUniformDistribution implements DistributionStrategy {
    
    public static final String IDENTIFIER = "symuniform";
    
    private Random rand;
    
    public SymmetricalUniformDistribution(Random rand) {
        this.rand = rand;
    }

    @Override
    public double generateValue() {
        // nextDouble gives [0, 1); doubling and shifting maps 0 to -1 and values near 1 to just
        // under 1.
        return (rand.nextDouble() * 2D) - 1D;
    }
}
