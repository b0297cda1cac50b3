/*
 * Signals a failure during training, with or without a description, through the InsaneException
 * base type.
 */
package insane.training;

import insane.InsaneException;

public final class TrainingException extends InsaneException {
    
    public TrainingException() {
        super();
    }
    
    public TrainingException(String description) {
        super(description);
    }
}
