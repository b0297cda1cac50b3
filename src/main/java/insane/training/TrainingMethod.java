package insane.training;

import insane.NeuralNetwork;
import insane.training.io.TrainingInformationLoader;
import insane.training.io.TrainingInformationManager;
import insane.training.pruning.PruningMethod;

import java.io.File;
import java.io.IOException;

/**
 * Represents a method for training a neural network
 */
public interface TrainingMethod {
    /**
     * Zero; as a count, it means read every item.
     */
    public static final int ALL_ITEMS = TrainingInformationManager.ALL_ITEMS;
    
    public TrainingResults train(TrainingConstraints constraints, int count, NeuralNetwork net, PruningMethod pruning, TrainingInformation... info) throws TrainingException;
    
    /**
     * Reads the samples from the file with the loader, in blocks of count items and at most maxread
     * items in all.
     */
    public TrainingResults train(File input, int count, int maxread, TrainingInformationLoader loader, TrainingConstraints constraints, NeuralNetwork network, PruningMethod pruning) throws IOException, TrainingException;
}
