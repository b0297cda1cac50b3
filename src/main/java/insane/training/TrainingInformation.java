/*
 * Pairs one training sample's input vector with the output vector the network is expected to
 * produce for it.
 */
package insane.training;

public final class TrainingInformation {
    
    private double[] inputValues;
    private double[] expectedOutputValues;
    
    /**
     * The arrays are stored and returned as given, so the in-place load of the default loader
     * overwrites the values every holder of these arrays sees.
     */
    public TrainingInformation(double[] inputValues, double[] expectedOutputValues) {
        this.inputValues = inputValues;
        this.expectedOutputValues = expectedOutputValues;
    }

    public double[] getInputValues() {
        return inputValues;
    }

    public double[] getExpectedOutputValues() {
        return expectedOutputValues;
    }
}
