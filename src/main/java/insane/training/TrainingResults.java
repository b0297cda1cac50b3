/*
 * Records the outcome of a training run, its mean square error and best epoch, and checks it
 * against the error limit in TrainingConstraints.
 */
package insane.training;

public final class TrainingResults {
    
    private double meanSquareError;
    private int bestEpoch;
    
    public TrainingResults(double meanSquareError, int bestEpoch) {
        this.meanSquareError = meanSquareError;
        this.bestEpoch = bestEpoch;
    }

    public int getBestEpoch() {
        return bestEpoch;
    }

    public double getMeanSquareError() {
        return meanSquareError;
    }
    
    /**
     * With maxError 0.01, a result of 0.005 is valid and 0.02 is not; a limit of zero or below
     * accepts any error.
     */
    public boolean valid(TrainingConstraints constraints) {
        double maxError = constraints.getMaxError();
        
        if(maxError > 0.0D) {
            return this.meanSquareError <= maxError;
        }
        
        return true;
    }
}
