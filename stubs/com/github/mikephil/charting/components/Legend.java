// Stands in for MPAndroidChart (not served): the chart's legend; this plain chart draws none, so only its switch is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
