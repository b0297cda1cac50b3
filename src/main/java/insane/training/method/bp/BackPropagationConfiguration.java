package insane.training.method.bp;

/**
 * Learning rate and momentum for back propagation, used exactly as given.
 */
public final class BackPropagationConfiguration {

	/**
	 * Each weight moves by the learning rate times its gradient, plus the momentum times its
	 * previous change.
	 */
	public final static double DEFAULT_LEARNING_RATE = 0.3;
	public final static double DEFAULT_MOMENTUM = 0.8;

	private double learningRate;
	private double momentum;

	public BackPropagationConfiguration() {
		this.learningRate = DEFAULT_LEARNING_RATE;
		this.momentum = DEFAULT_MOMENTUM;
	}

	public double getLearningRate() {
		return learningRate;
	}

	public void setLearningRate(double learningRate) {
		this.learningRate = learningRate;
	}

	public double getMomentum() {
		return momentum;
	}

	public void setMomentum(double momentum) {
		this.momentum = momentum;
	}

}
