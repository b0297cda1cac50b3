/*
 * Fills the weight matrix of every layer of a network with values drawn from a distribution
 * strategy, and sets each row's bias entry to the layer's single bias value. Layers are visited in
 * the order getLayers returns them, and the weight and bias arrays are written in place.
 */
package insane.training;

import insane.NetworkLayer;
import insane.NeuralNetwork;

public final class NetworkInitializer {

    public static void initialize(DistributionStrategy distribution, NeuralNetwork network) {
        double value;
        
        for(NetworkLayer layer : network.getLayers()) {
            double[][] weights = layer.getWeights();
            
            double bias = layer.getBias();
            double[] biases = layer.getBiases();
            
            for(int i = 0; i < weights.length; i++) {
                double[] weight = weights[i];
                
                for(int j = 0; j < weight.length; j++) {
                    // Values of exactly 0, 1 or -1 are drawn again; the normal strategies clamp to
                    // exactly 0 or 1 at their ends, so those draws are replaced here.
                    do {
                        value = distribution.generateValue();
                    } while(value == 0 || value == 1 || value == -1);
                    
                    weight[j] = value;
                }
                
                // Row i of the weights pairs with biases[i], so the bias array needs at least as
                // many entries as there are weight rows.
                biases[i] = bias;
            }
        }
    }
}
