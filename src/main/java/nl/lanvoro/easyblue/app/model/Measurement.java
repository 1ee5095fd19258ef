/*
 * Holds one measurement record: a device id string and thirteen int values covering creation,
 * tare, level, frequency, bottle type, three levels with their part maxima, and two calibration
 * fields. The class only stores and returns these values; nothing here computes them, checks them
 * or relates them to each other.
 */
package nl.lanvoro.easyblue.app.model;

public class Measurement extends BaseObject {
	private String device_id;
	/**
	 * created is a 32-bit int, so it can hold values only up to Integer.MAX_VALUE.
	 */
	private int created;
	private int tare;
	private int level;
	private int frequency;
	private int bottle_type;
	/**
	 * Each of the three levels pairs by name with one of the part_max fields below, but no method
	 * compares a level against its maximum.
	 */
	private int first_level;
	private int second_level;
	private int third_level;
	private int first_part_max;
	private int second_part_max;
	private int third_part_max;
	/**
	 * Both calibration fields are int; calibrated is not a boolean, so callers have to test it as
	 * a number.
	 */
	private int calibrated_100_percent_value;
	private int calibrated;

	public int getTare() {
		return tare;
	}

	public void setTare(int tare) {
		this.tare = tare;
	}

	public int getCreated() {
		return created;
	}

	public void setCreated(int created) {
		this.created = created;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getBottle_type() {
		return bottle_type;
	}

	public void setBottle_type(int bottle_type) {
		this.bottle_type = bottle_type;
	}

	public int getFirst_level() {
		return first_level;
	}

	public void setFirst_level(int first_level) {
		this.first_level = first_level;
	}

	public int getSecond_level() {
		return second_level;
	}

	public void setSecond_level(int second_level) {
		this.second_level = second_level;
	}

	public int getThird_level() {
		return third_level;
	}

	public void setThird_level(int third_level) {
		this.third_level = third_level;
	}

	public int getFirst_part_max() {
		return first_part_max;
	}

	public void setFirst_part_max(int first_part_max) {
		this.first_part_max = first_part_max;
	}

	public int getSecond_part_max() {
		return second_part_max;
	}

	public void setSecond_part_max(int second_part_max) {
		this.second_part_max = second_part_max;
	}

	public int getThird_part_max() {
		return third_part_max;
	}

	public void setThird_part_max(int third_part_max) {
		this.third_part_max = third_part_max;
	}

	public int getCalibrated_100_percent_value() {
		return calibrated_100_percent_value;
	}

	public void setCalibrated_100_percent_value(int calibrated_100_percent_value) {
		this.calibrated_100_percent_value = calibrated_100_percent_value;
	}

	public int getCalibrated() {
		return calibrated;
	}

	public void setCalibrated(int calibrated) {
		this.calibrated = calibrated;
	}

	
}
