/*
 * Fixed power values and integer ids for each kind of burner; the ids run from 1 to 7, and CUSTOM
 * is the only id with no matching power constant here.
 */
package nl.lanvoro.easyblue.app.model;

/**
 * Basic heat settings.
 */
public class Burner {
	public static final float FRIDGE_POWER = 0.15f;
	public static final float HEATER_POWER = 3.5f;
	public static final float COOKING_PLATE_POWER = 4.5f;
	/**
	 * BBQ_POWER and PLANCHA_POWER hold the same value, 5.
	 */
	public static final float BBQ_POWER = 5f;
	public static final float WATER_HEATER_POWER = 10f;
	public static final float PLANCHA_POWER = 5f;

	public static final int FRIDGE = 1;
	public static final int HEATER = 2;
	public static final int COOKING_PLATE = 3;
	public static final int BBQ = 4;
	public static final int WATER_HEATER = 5;
	public static final int CUSTOM = 6;
	public static final int PLANCHA = 7;
}
