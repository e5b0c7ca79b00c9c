package com.zenvodor.androidapps.pressureconverter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;

public class PressureUnitTest {

    /**
     * The to- and from-pascal factors of each unit must be inverses, or one of them is wrong.
     */
    @Test
    public void everyUnitRoundTripsThroughPascals() {
        for (PressureUnit unit : PressureUnit.all()) {
            PressureUnit one = new PressureUnit(unit.getUnit());
            one.setValue(BigDecimal.ONE);
            BigDecimal back = PressureUnit.fromPascals(PressureUnit.toBasePascals(one), unit.getUnit());
            assertEquals(unit.toString(), 1.0, back.doubleValue(), 1e-4);
        }
    }
}
