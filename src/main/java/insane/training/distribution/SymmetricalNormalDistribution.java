/*
 * Extends the normal strategy's [0, 1] output to [-1, 1] by negating half of the draws at random.
 */
package insane.training.distribution;

import java.util.Random;

public final class SymmetricalNormalDistribution extends AbstractNormalDistribution {
    
    public static final String IDENTIFIER = "symnormal";
    
    private Random rand;
    private NormalDistribution distribution;
    
    public SymmetricalNormalDistribution(Random rand) {
        this(DEFAULT_SIGMA, DEFAULT_PARTS, rand);
    }
    
    public SymmetricalNormalDistribution(double sigma, int parts, Random rand) {
        distribution = new NormalDistribution(sigma, parts, rand);
        
        this.rand = rand;
    }
    
    @Override
    public double generateValue() {
         // The sign is drawn from the shared Random before the inner strategy draws, so one seed
         // fixes the whole sequence; results cluster around 0.5 and -0.5, not around zero.
         return rand.nextBoolean() ? distribution.generateValue() : -distribution.generateValue();
     }
}
