/*
 * Stand-in for achartengine's XYMultipleSeriesDataset (served by no registry): the app makes one
 * and uses it for nothing.
 */
package org.achartengine.model;

/**
 * Empty, unlike achartengine's, which holds series.
 */
public class XYMultipleSeriesDataset {
}
