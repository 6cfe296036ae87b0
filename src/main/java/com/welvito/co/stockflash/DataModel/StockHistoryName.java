package com.welvito.co.stockflash.DataModel;

/**
 * Name of the stock in a chart reply: {en, zh, cn}, as Name.
 */
public class StockHistoryName extends Name {
}
