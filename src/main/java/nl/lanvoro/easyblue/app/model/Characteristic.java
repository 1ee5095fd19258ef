/*
 * Holds one JSON record of bottle data: an id, a bottle type, a tarra, three integer level
 * thresholds, twenty-one readings keyed at steps of five from 0 to 100, two final indexes, and
 * final and warning levels. Each field is bound by @Key to its JSON key, either the field name
 * itself or the snake-case name given. getValues gathers the twenty-one readings into an array in
 * key order, for callers that walk them by index rather than through the separate accessors.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

public class Characteristic extends BaseObject {
	@Key
	private int id;
	
	@Key
	private int bottle_type;
	
	@Key
	private int tarra;
	
	/**
	 * The explicit names map snake-case JSON keys such as first_level onto camel-case fields;
	 * fields like bottle_type and value_0 already match the JSON spelling and need no name.
	 */
	@Key("first_level")
	private int firstLevel;

	@Key("second_level")
	private int secondLevel;

	@Key("third_level")
	private int thirdLevel;

	/**
	 * The value_ fields form a series from 0 to 100 in steps of 5; getValues places value_n at
	 * index n / 5, so value_0 is index 0 and value_100 is index 20.
	 */
	@Key
	private int value_0;

	@Key
	private int value_5;
	
	@Key
	private int value_10;

	@Key
	private int value_15;

	@Key
	private int value_20;

	@Key
	private int value_25;
	
	@Key
	private int value_30;

	@Key
	private int value_35;

	@Key
	private int value_40;

	@Key
	private int value_45;
	
	@Key
	private int value_50;

	@Key
	private int value_55;

	@Key
	private int value_60;

	@Key
	private int value_65;
	
	@Key
	private int value_70;

	@Key
	private int value_75;

	@Key
	private int value_80;

	@Key
	private int value_85;
	
	@Key
	private int value_90;

	@Key
	private int value_95;

	@Key
	private int value_100;
	
	@Key("final_start_index")
	private int finalStartIndex;
	
	@Key("final_end_index")
	private int finalEndIndex;
	
	/**
	 * finalLevel, finalWarningLevel and warningLevel are floats, so unlike the integer thresholds
	 * above they can hold fractional values from JSON.
	 */
	@Key("final_level")
	private float finalLevel;
	
	@Key("final_warning_level")
	private float finalWarningLevel;
	
	@Key("warning_level")
	private float warningLevel;

	/**
	 * getBottle_type/setBottle_type and getBottleType/setBottleType below read and write the same
	 * bottle_type field, so each pair sees the other's changes.
	 */
	public int getBottle_type() {
		return bottle_type;
	}

	public void setBottle_type(int bottle_type) {
		this.bottle_type = bottle_type;
	}

	public int getFirstLevel() {
		return firstLevel;
	}

	public void setFirstLevel(int firstLevel) {
		this.firstLevel = firstLevel;
	}

	public int getSecondLevel() {
		return secondLevel;
	}

	public void setSecondLevel(int secondLevel) {
		this.secondLevel = secondLevel;
	}

	public int getThirdLevel() {
		return thirdLevel;
	}

	public void setThirdLevel(int thirdLevel) {
		this.thirdLevel = thirdLevel;
	}

	public int getFinalStartIndex() {
		return finalStartIndex;
	}

	public void setFinalStartIndex(int finalStartIndex) {
		this.finalStartIndex = finalStartIndex;
	}

	public int getFinalEndIndex() {
		return finalEndIndex;
	}

	public void setFinalEndIndex(int finalEndIndex) {
		this.finalEndIndex = finalEndIndex;
	}

	public float getFinalLevel() {
		return finalLevel;
	}

	public void setFinalLevel(float finalLevel) {
		this.finalLevel = finalLevel;
	}

	public float getFinalWarningLevel() {
		return finalWarningLevel;
	}

	public void setFinalWarningLevel(float finalWarningLevel) {
		this.finalWarningLevel = finalWarningLevel;
	}

	public float getWarningLevel() {
		return warningLevel;
	}

	public void setWarningLevel(float warningLevel) {
		this.warningLevel = warningLevel;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		return false;
	}

	@Override
	public String toString() {
		// Only id, bottle type and tarra appear; the levels, indexes and the twenty-one readings
		// are not printed.
		return "Characteristic [id=" + id + ", bottleType=" + bottle_type + ", tarra=" + tarra + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBottleType() {
		return bottle_type;
	}

	public void setBottleType(int bottleType) {
		this.bottle_type = bottleType;
	}

	public int getTarra() {
		return tarra;
	}

	public void setTarra(int tarra) {
		this.tarra = tarra;
	}

	/**
	 * Each value_ accessor pair below copies a single int in or out with no range check; getValues
	 * reads them all at once.
	 */
	public int getValue_0() {
		return value_0;
	}

	public void setValue_0(int value0) {
		value_0 = value0;
	}

	public int getValue_5() {
		return value_5;
	}

	public void setValue_5(int value5) {
		value_5 = value5;
	}

	public int getValue_10() {
		return value_10;
	}

	public void setValue_10(int value10) {
		value_10 = value10;
	}

	public int getValue_15() {
		return value_15;
	}

	public void setValue_15(int value15) {
		value_15 = value15;
	}

	public int getValue_20() {
		return value_20;
	}

	public void setValue_20(int value20) {
		value_20 = value20;
	}

	public int getValue_25() {
		return value_25;
	}

	public void setValue_25(int value25) {
		value_25 = value25;
	}

	public int getValue_30() {
		return value_30;
	}

	public void setValue_30(int value30) {
		value_30 = value30;
	}

	public int getValue_35() {
		return value_35;
	}

	public void setValue_35(int value35) {
		value_35 = value35;
	}

	public int getValue_40() {
		return value_40;
	}

	public void setValue_40(int value40) {
		value_40 = value40;
	}

	public int getValue_45() {
		return value_45;
	}

	public void setValue_45(int value45) {
		value_45 = value45;
	}

	public int getValue_50() {
		return value_50;
	}

	public void setValue_50(int value50) {
		value_50 = value50;
	}

	public int getValue_55() {
		return value_55;
	}

	public void setValue_55(int value55) {
		value_55 = value55;
	}

	public int getValue_60() {
		return value_60;
	}

	public void setValue_60(int value60) {
		value_60 = value60;
	}

	public int getValue_65() {
		return value_65;
	}

	public void setValue_65(int value65) {
		value_65 = value65;
	}

	public int getValue_70() {
		return value_70;
	}

	public void setValue_70(int value70) {
		value_70 = value70;
	}

	public int getValue_75() {
		return value_75;
	}

	public void setValue_75(int value75) {
		value_75 = value75;
	}

	public int getValue_80() {
		return value_80;
	}

	public void setValue_80(int value80) {
		value_80 = value80;
	}

	public int getValue_85() {
		return value_85;
	}

	public void setValue_85(int value85) {
		value_85 = value85;
	}

	public int getValue_90() {
		return value_90;
	}

	public void setValue_90(int value90) {
		value_90 = value90;
	}

	public int getValue_95() {
		return value_95;
	}

	public void setValue_95(int value95) {
		value_95 = value95;
	}

	public int getValue_100() {
		return value_100;
	}

	public void setValue_100(int value100) {
		value_100 = value100;
	}
	
	/**
	 * Builds a new array on each call from value_0 through value_100 in ascending order, 21
	 * entries in all; for example, index 7 holds value_35. Writing into the returned array leaves
	 * the fields unchanged, since the ints are copied into it, so readings change only through the
	 * setters.
	 */
	public int[] getValues() {
		int[] values = { value_0, value_5, value_10, value_15, value_20, value_25, value_30,
				value_35, value_40, value_45, value_50, value_55, value_60, value_65, value_70,
				value_75, value_80, value_85, value_90, value_95, value_100 };
		return values;
	}

}
