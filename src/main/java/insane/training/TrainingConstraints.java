/*
 * Holds two training limits, an epoch count and a mean-square-error target, where zero is the
 * value meaning no limit.
 */
package insane.training;

public final class TrainingConstraints {
    
    public static final int NO_MAX_EPOCHS = 0;
    public static final double NO_MAX_ERROR = 0.0D;
    
    private int maxEpochs = NO_MAX_EPOCHS;
    /**
     * TrainingResults.valid compares against this only when it is above zero, so zero or a
     * negative value accepts any error.
     */
    private double maxError = NO_MAX_ERROR;

    public int getMaxEpochs() {
        return maxEpochs;
    }

    public void setMaxEpochs(int maxEpochs) {
        this.maxEpochs = maxEpochs;
    }

    public double getMaxError() {
        return maxError;
    }

    public void setMaxError(double maxError) {
        this.maxError = maxError;
    }
}
