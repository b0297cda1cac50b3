/*
 * Produces values in [0, 1] clustered around 0.5 by walking a half Gaussian curve step by step.
 * pick turns a uniform draw into a distance from the centre, getMaxValue computes the longest
 * distance the same walk can reach, and generateValue divides by twice that maximum, picks a side
 * at random and clamps. The constructor computes the ratio that generateValue divides by, and
 * every draw comes from the one Random passed in.
 */
package insane.training.distribution;

import java.util.Random;

public final class NormalDistribution extends AbstractNormalDistribution {
    
    public static final String IDENTIFIER = "normal";
    
   /**
    * Default sigma * sqrt(2*pi)
    */
    private static final double DEFAULT_SIGMA_SQRT_TWO_PI = DEFAULT_SIGMA * Math.sqrt(2D * Math.PI);
    
    // Minimum fractional part that triggers the partial increment
    private static final double MIN_OFFSET = 0.01D;
    
    private double sigma;
    private int parts;
    private Random rand;
    
    private double ratio;
    
    public NormalDistribution(Random rand) {
        this(DEFAULT_SIGMA, DEFAULT_PARTS, rand);
    }
    
    public NormalDistribution(double sigma, int parts, Random rand) {
        this.sigma = sigma;
        this.parts = parts;
        this.rand = rand;
        
        // ratio is twice the full walk length, so pick/ratio lies in [0, 0.5] and 0.5 plus or
        // minus it stays within [0, 1].
        ratio = 2*getMaxValue(sigma, parts);
    }
    
    @Override
    public double generateValue() {
         double r = pick(sigma, parts, rand) / ratio;
         
         // 50% chance to be a positive number
         r = rand.nextBoolean() ? 0.5 + r : 0.5 - r;
         
         // At the edges the clamp returns exactly 0 or 1.
         return r > 1 ? 1 : r < 0 ? 0 : r;
     }
     
    /**
     * Each step adds partOffset times exp(cur²/(2σ²)), so the area under exp(-x²/(2σ²)) gained per
     * step stays near partOffset; the step count, uniform over [0, parts), is thus mapped through
     * the inverse of that cumulative area, and larger offsets come out more rarely.
     */
    public static double pick(double sigma, int parts, Random rand) {
        if(sigma == 0.0D) {
            return 0.0D;
        }
        
        double r = rand.nextDouble();
        // Because DEFAULT_SIGMA is 0.5, parts steps cover an area of sigma·√(π/2), which is the
        // area of the half curve from 0 to infinity; for sigma 0.5 and 4000 parts each step is
        // about 0.0001567.
        double partOffset = sigma*DEFAULT_SIGMA_SQRT_TWO_PI/parts;
        
        r *= parts;
        
        // at most parts
        int iterations = (int)Math.floor(r);
        double cur = 0;
        
        double twoSigmaSquared = 2*sigma*sigma;
        
        for(int i = 0; i < iterations; i++) {
            cur += partOffset / Math.exp(-cur*cur/twoSigmaSquared);
        }
        
        // Partial increment
        double fraction = r - iterations;
        
        // Fractions of 0.01 or less add nothing, so r = 1234.005 gives exactly the 1234-step
        // value.
        if(fraction > MIN_OFFSET) {
            cur += fraction * partOffset / Math.exp(-cur*cur/twoSigmaSquared);
        }
        
        return cur;
    }
    
    /**
     * Runs all parts full steps, the walk pick approaches as its draw nears parts; a partial step
     * is never longer than a full one, so pick never exceeds this value.
     */
    public static double getMaxValue(double sigma, int parts) {
        if(sigma == 0.0D) {
            return 0.0D;
        }
        
        double offset = sigma*DEFAULT_SIGMA_SQRT_TWO_PI/parts;
        double cur = 0;
        double twoSigmaSquared = 2*sigma*sigma;
        
        for(int i = 0; i < parts; i++) {
            cur += offset / Math.exp(-cur*cur/twoSigmaSquared);
        }
        
        return cur;
    }
}
