/*
 * Holds the resilient propagation tuning values: factors that grow or shrink a parameter's step
 * size, the starting step and the bounds applied after each change. Defaults grow a step by 1.2
 * when the gradient keeps its sign, shrink it by 0.5 when the sign flips, start at 0.1, and keep
 * results between 0.000001 and 1. Setters accept any value.
 */
package insane.training.method.rprop;

public final class ResilientPropagationConfiguration {

	public final static double DEFAULT_NEGATIVE_MOMENUM = 0.5;
	public final static double DEFAULT_POSITIVE_MOMENUM = 1.2;
	public final static double DEFAULT_DELTA = 0.1;
	public final static double DEFAULT_DELTA_MIN = 0.000001;
	public final static double DEFAULT_DELTA_MAX = 1;

	private double negativeMomentum;
	private double positiveMomentum;

	/**
	 * Starting step for every weight and bias; read only when training initializes, so later
	 * changes do not affect a training already started.
	 */
	private double initialDelta;
	/**
	 * Floor for a step after shrinking; deltaMax is the cap after growing. Neither is applied to
	 * initialDelta itself.
	 */
	private double deltaMin;
	private double deltaMax;

	public ResilientPropagationConfiguration() {
		this.negativeMomentum = DEFAULT_NEGATIVE_MOMENUM;
		this.positiveMomentum = DEFAULT_POSITIVE_MOMENUM;
		this.initialDelta = DEFAULT_DELTA;
		this.deltaMin = DEFAULT_DELTA_MIN;
		this.deltaMax = DEFAULT_DELTA_MAX;
	}

	public double getDeltaMax() {
		return deltaMax;
	}

	public void setDeltaMax(double deltaMax) {
		this.deltaMax = deltaMax;
	}

	public double getDeltaMin() {
		return deltaMin;
	}

	public void setDeltaMin(double deltaMin) {
		this.deltaMin = deltaMin;
	}

	public double getInitialDelta() {
		return initialDelta;
	}

	public void setInitialDelta(double initialDelta) {
		this.initialDelta = initialDelta;
	}

	public double getNegativeMomentum() {
		return negativeMomentum;
	}

	public void setNegativeMomentum(double negativeMomentum) {
		this.negativeMomentum = negativeMomentum;
	}

	public double getPositiveMomentum() {
		return positiveMomentum;
	}

	public void setPositiveMomentum(double positiveMomentum) {
		this.positiveMomentum = positiveMomentum;
	}

}
