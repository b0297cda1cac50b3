/*
 * Supplies one random double per call, drawn from a distribution the implementation defines.
 */
package insane.training;

public interface DistributionStrategy {
    
    public double generateValue();
}
