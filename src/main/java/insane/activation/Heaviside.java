/*
 * Step activation returning 0 or 1, with two thresholds that default to -0.1 and +0.1; the
 * loader's shared instance uses the defaults.
 */
package insane.activation;

public final class Heaviside extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "heaviside";

	//----------------------------------------------------------------------------------------------
	public static final double DEFAULT_DELTA_MIN = -0.1d;
	/**
	 * With the defaults the step sits at deltaMax: 0.05 gives 0 and 0.1 gives 1.
	 */
	public static final double DEFAULT_DELTA_MAX = +0.1d;

	//----------------------------------------------------------------------------------------------
	private double deltaMin;
	private double deltaMax;

	//----------------------------------------------------------------------------------------------
	public Heaviside ()
	{
		this (Heaviside.DEFAULT_DELTA_MIN, Heaviside.DEFAULT_DELTA_MAX);
	}

	//----------------------------------------------------------------------------------------------
	public Heaviside (double deltaMin, double deltaMax)
	{
		// No order is enforced; if deltaMin is at or above deltaMax, values up to deltaMin still
		// give 0 even past deltaMax.
		this.deltaMin = deltaMin;
		this.deltaMax = deltaMax;
	}

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		// Values up to deltaMin and inside the open band give 0; deltaMax and above give 1.
		return value <= this.deltaMin || value < this.deltaMax ? 0d : 1d;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		return Heaviside.IDENTIFIER;
	}
}
