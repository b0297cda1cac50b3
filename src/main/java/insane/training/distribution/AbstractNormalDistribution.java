/*
 * Shared defaults for the normal strategies: a sigma of 0.5 and 4000 steps.
 */
package insane.training.distribution;

import insane.training.DistributionStrategy;

public abstract class AbstractNormalDistribution implements DistributionStrategy {
    public static final double DEFAULT_SIGMA = 0.5D;
    public static final int DEFAULT_PARTS = 4000;
}
