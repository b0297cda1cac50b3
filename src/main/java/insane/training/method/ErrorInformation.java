package insane.training.method;

/**
 * Provides methods to calculate during the training some error.
 * 
 */
public final class ErrorInformation {

	private double error;
	private long count;

	/**
	 * Constructs an error information instance with an initial error and count
	 * of zero.
	 */
	public ErrorInformation() {
		// Starts from zero so that getMse returns 0.0 before anything has been added.
		reset();
	}

	/**
	 * Increases the error information with the specified amount.
	 * 
	 * @param err
	 *            the total computed error.
	 * @param count
	 *            the total number of computed error.
	 */
    public void add(double err, int count) {
		// err is a sum of squared errors and count is how many values it covers. Two samples with
		// three outputs each give count 6.
		error += err;
		this.count += count;
	}

	/**
	 * Resets the error information to zero.
	 */
    public void reset() {
		error = 0;
		count = 0;
	}

    /**
	 * Returns the Mean-Square-Error of all the accumulated error information.
	 * 
	 * @return the mse
	 */
    public double getMse() {
		// With no samples, the MSE is 0.0, which ends training whenever an error limit is set.
		return count == 0 ? 0.0 : error / count;
	}
}
