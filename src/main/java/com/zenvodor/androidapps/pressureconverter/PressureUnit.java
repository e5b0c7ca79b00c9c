/*
 * Defines the six supported pressure units with their symbols and display names, and converts
 * values between them by way of pascals. toBasePascals turns a value in any unit into pascals, and
 * fromPascals turns pascals into the target unit, so each conversion is two BigDecimal
 * multiplications. The static map fixes the order that all() returns, and both the input table and
 * the settings lists follow that order.
 */
package com.zenvodor.androidapps.pressureconverter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents a single pressure unit and the logic to convert between units
 * <p>
 * Supported units are included in static collections for easy access.
 */
public class PressureUnit {

    public enum Unit {

        Pa,
        bar,
        at,
        atm,
        Torr,
        psi

    }

    public static final PressureUnit.Unit defaultUnit = PressureUnit.Unit.Pa;

    /**
     * Holds the enum constant names as strings for use as preference defaults. As a HashSet it has
     * no fixed iteration order.
     */
    public static final Set<String> supportedUnits = new HashSet<>(Arrays.asList(
            "Pa",
            "bar",
            "at",
            "atm",
            "Torr",
            "psi"
    ));

    /**
     * Insertion order here is the order that all() returns.
     */
    private static final Map<Unit, PressureUnit> unitsByKey = new LinkedHashMap<>();
    private static final Integer precision = 4;

    static {
        unitsByKey.put(Unit.Pa, new PressureUnit(Unit.Pa, "Pa", "Pascal"));
        unitsByKey.put(Unit.bar, new PressureUnit(Unit.bar, "bar", "Bar"));
        unitsByKey.put(Unit.at, new PressureUnit(Unit.at, "at", "Technical atmosphere"));
        unitsByKey.put(Unit.atm, new PressureUnit(Unit.atm, "atm", "Standard atmosphere"));
        unitsByKey.put(Unit.Torr, new PressureUnit(Unit.Torr, "Torr", "Torr"));
        unitsByKey.put(Unit.psi, new PressureUnit(Unit.psi, "psi", "Pounds per square inch"));
    }

    public static Unit baseUnit = Unit.Pa;

    private Unit unit;
    private String symbol;
    private String displayName;
    private BigDecimal value;

    public PressureUnit(Unit unit, String symbol, String displayName) {
        this.unit = unit;
        this.symbol = symbol;
        this.displayName = displayName;
    }

    /**
     * Carries only a unit and a value for a single conversion; its symbol and display name stay
     * null.
     */
    public PressureUnit(Unit unit) {
        this.unit = unit;
    }


    /**
     * Unit.valueOf throws IllegalArgumentException for a name that isn't an enum constant.
     */
    public static PressureUnit fromName(String name) {
        return unitsByKey.get(Unit.valueOf(name));
    }

    /**
     * Reads the value set through setValue; a Pa value is returned unchanged.
     */
    public static BigDecimal toBasePascals(PressureUnit u) {
        // no change if no other options
        if (u.getUnit().equals(baseUnit)) {
            return u.getValue(); // avoid unnecessary attempts to convert
        }
        // convert the value to Pascal
        return toPascals(u.getValue(), u.getUnit());
    }

    /**
     * Multiplies by the inverse of the factor toPascals uses for the same unit. For example,
     * 101325 Pa to atm gives 101325 × 0.0000098692 = 0.99999669.
     */
    public static BigDecimal fromPascals(BigDecimal converted, Unit unit) {

        //       { Pa, bar, at, atm, Torr, psi }
        switch (unit) {

            case Pa:

                // nothing to do here :)
                break;

            case bar:
                // BigDecimal.valueOf(double) goes through the double's decimal string, giving
                // 0.000010, whose trailing zero MainActivity strips.
                converted = converted.multiply(BigDecimal.valueOf(0.00001));
                break;

            case at:
                converted = converted.multiply(new BigDecimal(".000010197"));
                break;
            case atm:
                converted = converted.multiply(new BigDecimal(".0000098692"));
                break;
            case Torr:
                converted = converted.multiply(new BigDecimal(".0075006"));
                break;
            case psi:
                converted = converted.multiply(new BigDecimal(".0001450377"));
                break;
            // Every constant has a case, so this branch only fires if a constant is added without
            // one.
            default:
                throw new RuntimeException("No unit matched");
        }
        return converted;
    }


    /**
     * Returns values in insertion order (Pa, bar, at, atm, Torr, psi) as a view backed by the
     * static map.
     */
    public static Collection<PressureUnit> all() {
        return unitsByKey.values();
    }

    /**
     * Each case multiplies by the number of pascals in one unit; e.g. 2 atm is 2 × 101325 = 202650
     * Pa.
     */
    private static BigDecimal toPascals(BigDecimal value, Unit from) {

        BigDecimal converted;

        //       { Pa, bar, at, atm, Torr, psi }
        switch (from) {

            case Pa:

                // nothing to do here :)
                converted = value;
                break;

            case bar:
                converted = value.multiply(BigDecimal.valueOf(100000L));
                break;

            case at:
                converted = value.multiply(BigDecimal.valueOf(98066.5));
                break;
            case atm:
                converted = value.multiply(BigDecimal.valueOf(101325));
                break;
            case Torr:
                converted = value.multiply(BigDecimal.valueOf(133.3224));
                break;
            case psi:
                converted = value.multiply(BigDecimal.valueOf(6894.8));
                break;
            default:
                throw new RuntimeException("No unit matched");
        }

        return converted;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDisplayName() {
        return displayName;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }

    /**
     * Returns the enum name, the same string stored in preferences for a unit.
     */
    @Override
    public String toString() {
        return unit.toString();
    }
}
