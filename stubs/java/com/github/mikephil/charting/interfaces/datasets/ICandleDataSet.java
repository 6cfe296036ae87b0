// Stand-in for MPAndroidChart's ICandleDataSet: a data set of a candle chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.CandleEntry;

public interface ICandleDataSet extends IDataSet<CandleEntry> {
}
