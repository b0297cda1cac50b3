/*
 * Returns the Random's next double, uniform over [0, 1), as a distribution strategy.
 */
package insane.training.distribution;

import insane.training.DistributionStrategy;

import java.util.Random;

public final class UniformDistribution implements DistributionStrategy {
    
    public static final String IDENTIFIER = "uniform";
    
    private Random rand;
    
    public UniformDistribution(Random rand) {
        this.rand = rand;
    }

    @Override
    public double generateValue() {
        // A draw of exactly 0.0 is possible, and NetworkInitializer draws again in that case.
        return rand.nextDouble();
    }
}
